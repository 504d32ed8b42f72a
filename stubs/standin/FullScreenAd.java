package standin;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in base of the Google Mobile Ads full-screen ads in stubs/: shows the ad through AdScreen
 * and reports to its FullScreenContentCallback.
 */
public abstract class FullScreenAd {

    private final String text;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String text) {
        this.text = text;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Calls on callback here are unchecked, so set it before show; the Google SDK shows ads with
     * no callback set.
     */
    public void show(Activity activity) {
        if (activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad on"));
            return;
        }
        AdScreen.show(activity, text, new AdScreen.Listener() {
            @Override
            public void onShown() {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }

            @Override
            public void onClicked() {
                callback.onAdClicked();
            }

            @Override
            public void onClosed() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
