/*
 * Callback that tells its implementer a configuration download has finished, so it can act on the
 * loaded data.
 */
package com.cyvitra.call.video.simulator.callbacks;

public interface ConfigLoadedListener {

    public void onConfigLoaded();
}
