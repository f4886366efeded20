/*
 * Shows a test-mode popup over an Activity for trying ads by hand. addTestButton places a button
 * on the Activity's content view, and its click calls showPanel. showPanel builds a PopupWindow
 * showing the app key and stored device id, plus either a web page or four test buttons.
 * bindTestButton wires those buttons by choosing the action from each button's label, so labels
 * and dispatch strings must match. The interstitial test hides the panel once the ad shows and
 * reopens it when the ad closes, while the video test only refreshes the text.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

/**
 * Static state: one popupWindow is built for the Activity that calls showPanel and rebuilt when
 * a different Activity calls it.
 */
public class DebugPanel {
    private static PopupWindow popupWindow;
    private static Activity panelActivity;

    /**
     * Dispatch goes by the button's current text, so a label set in showPanel must equal one of
     * the four strings below or the click does nothing.
     */
    private static void bindTestButton(final Activity activity, final Button button, final TextView textView) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("InterstitialAd".equals(button.getText())) {
                    showInterstitialTest(activity, textView);
                } else if ("VideoAd".equals(button.getText())) {
                    showVideoTest(activity, textView);
                } else if ("BannerAd".equals(button.getText())) {
                    showBannerTest(activity);
                } else if ("HideBannerAd".equals(button.getText())) {
                    Yodo1Advert.hideBanner(activity);
                }
            }
        });
    }

    /**
     * All banner callbacks are empty, so the panel shows no result and stays open while the banner
     * is shown.
     */
    private static void showBannerTest(Activity activity) {
        Yodo1Advert.showBanner(activity, new BannerCallback() {
            @Override
            public void onBannerShow() {

            }

            @Override
            public void onBannerShowFailed(AdErrorCode code) {

            }

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerClosed() {

            }
        });
    }

    /**
     * Acts on the static popupWindow rather than a passed reference, so it affects whichever popup
     * showPanel last built.
     */
    private static void showInterstitialTest(final Activity activity, final TextView textView) {
        Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
            @Override
            public void onInterstitialShowSucceeded() {
                // View work is posted through runOnUiThread so the popup is touched only on the UI
                // thread, whatever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onInterstitialShowFailed(AdErrorCode code) {

            }

            @Override
            public void onInterstitialClicked() {

            }

            // On close the text is refreshed and the panel shown again; for the same Activity
            // showPanel reuses the popup, so the textView updated here is the one shown.
            @Override
            public void onInterstitialClosed() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the same text showPanel shows, so a device id stored since the
                        // panel was built now appears.
                        String panelText = "AppKey: " + OnlineConfigUtils.getAppKey(activity) +
                                "\nDeviceId: " + YSharedPreferences.getString(activity, "YDEVICEID");
                        textView.setText(panelText);
                        showPanel(activity);
                    }
                });
            }
        });
    }

    /**
     * The content is built on the first call, from the Activity passed then, and rebuilt when a
     * different Activity is passed.
     */
    private static void showPanel(Activity activity) {
        // Example: the first call with Activity A builds the content and records A; a second call
        // with A skips this block and reuses it; a call with B builds new views for B and replaces
        // the popup.
        if (popupWindow == null || panelActivity != activity) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setPadding(20, 20, 20, 20);

            String panelText = "AppKey: " + OnlineConfigUtils.getAppKey(activity) +
                    "\nDeviceId: " + YSharedPreferences.getString(activity, "YDEVICEID");
            TextView textView = new TextView(activity);
            textView.setText(panelText);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearLayout.addView(textView, textLayoutParams);

            // Example: a null or empty source, or "PA", gives the four test buttons; any other
            // value gives a web page instead.
            String testDeviceSource = OnlineConfigUtils.getTestDeviceSource(activity);
            if (!TextUtils.isEmpty(testDeviceSource) && !"PA".equals(testDeviceSource)) {
                WebView webView = new WebView(activity);
                webView.loadUrl("https://docs.example/#/");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(false);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        300);
                linearLayout.addView(webView, layoutParams);
            } else {
                Button btnInterstitialAd = new Button(activity);
                btnInterstitialAd.setText("InterstitialAd");
                linearLayout.addView(btnInterstitialAd, textLayoutParams);
                Button btnVideoAd = new Button(activity);
                btnVideoAd.setText("VideoAd");
                linearLayout.addView(btnVideoAd, textLayoutParams);
                Button btnBannerAd = new Button(activity);
                btnBannerAd.setText("BannerAd");
                linearLayout.addView(btnBannerAd, textLayoutParams);
                Button btnHideBannerAd = new Button(activity);
                btnHideBannerAd.setText("HideBannerAd");
                linearLayout.addView(btnHideBannerAd, textLayoutParams);

                // Each button gets the panel's textView so the test callbacks can refresh that
                // same text.
                bindTestButton(activity, btnInterstitialAd, textView);
                bindTestButton(activity, btnVideoAd, textView);
                bindTestButton(activity, btnBannerAd, textView);
                bindTestButton(activity, btnHideBannerAd, textView);
            }
            // Recorded together with the new popup so the next call can tell whether the Activity
            // changed.
            panelActivity = activity;
            popupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A background drawable, here one with no bitmap, lets setOutsideTouchable dismiss the
        // popup on outside touches on platform versions that require one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // The Activity's content root serves as the anchor; Gravity.CENTER with zero offsets
        // centers the popup in the window.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
    }

    /**
     * Unlike the interstitial test, the panel is neither hidden when the video shows nor reopened
     * when it closes; only the text is refreshed.
     */
    private static void showVideoTest(final Activity activity, final TextView textView) {
        Yodo1Advert.showVideo(activity, new VideoCallback() {
            @Override
            public void onVideoShow() {

            }

            @Override
            public void onVideoShowFailed(AdErrorCode code) {

            }

            @Override
            public void onVideoClosed(boolean finished) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String panelText = "AppKey: " + OnlineConfigUtils.getAppKey(activity) +
                                "\nDeviceId: " + YSharedPreferences.getString(activity, "YDEVICEID");
                        textView.setText(panelText);
                    }
                });
            }

            @Override
            public void onVideoClicked() {

            }
        });
    }

    /**
     * Each call adds a new Test Mode button to the content root; nothing here checks for one added
     * earlier.
     */
    public static void addTestButton(final Activity activity) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        Button btTest = new Button(activity);
        btTest.setText("Test Mode");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        viewGroup.addView(btTest, layoutParams);
        btTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the captured activity, so the panel is built for it even if
                // another Activity last used the panel.
                showPanel(activity);
            }
        });
    }
}
