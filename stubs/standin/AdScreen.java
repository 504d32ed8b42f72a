package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in helper shared by the ad SDK stand-ins in stubs/ (no ad service is reached): answers on
 * the main looper, draws a plain labelled ad view and shows a full-screen ad on a dialog, where a
 * tap is a click and closing it (back) is the dismissal.
 */
public final class AdScreen {

    public interface Listener {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private AdScreen() {
    }

    public static void post(String tag, String message, Runnable answer) {
        Log.i(tag, message);
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static TextView label(Context context, String text, int color) {
        return style(new TextView(context), text, color);
    }

    public static TextView style(TextView view, String text, int color) {
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    public static void show(Activity activity, String text, final Listener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOwnerActivity(activity);
        TextView view = label(activity, text, Color.rgb(0x1A, 0x23, 0x7E));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onClosed();
            }
        });
        dialog.show();
        listener.onShown();
    }
}
