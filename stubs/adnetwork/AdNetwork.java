package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's SDK, which is not rebuilt here. Ads load at once, and a plain
 * view stands for each ad.
 */
public final class AdNetwork {
    private AdNetwork() {
    }

    public static TextView createBanner(Context context, String placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad: " + placement);
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        banner.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        banner.setTextColor(Color.BLACK);
        return banner;
    }

    public static final class Interstitial {
        private boolean loaded;

        public void load() {
            loaded = true;
        }

        public boolean isLoaded() {
            return loaded;
        }

        /** Shows the ad as a dialog; closing it calls onClosed. */
        public void show(Activity activity, final Runnable onClosed) {
            loaded = false;
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(createBanner(activity, "INTERSTITIAL"));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    onClosed.run();
                }
            });
            dialog.show();
        }
    }
}
