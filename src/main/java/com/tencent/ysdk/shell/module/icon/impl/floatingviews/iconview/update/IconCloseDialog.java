/*
 * Shows a dimmed full-screen confirmation dialog for closing the floating icon, and records the
 * user's choice per login open_id. onCreate sets up the window, inflates the layout from the
 * plugin context, goes full screen, then wires the confirm, cancel and "don't remind" views. Each
 * button handler reads the stored close count, builds stat parameters from it, persists state,
 * reports an event, and only then dismisses and notifies the callback. The "don't remind" row is
 * made visible once the stored count reaches three. A stored no-tip mode makes the static
 * isNeedShowCloseIconTipsView return false.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.OnIconCloseTipClickCallback;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconCloseDialog extends Dialog {

    private static final String TAG = "YSDK.IconCloseDialog";

    /**
     * Resource names below are resolved to ids by name through Res, so they must match the names
     * in the plugin's layout, style and drawable resources.
     */
    private static final String STYLE_COMMON_DIALOG_THEME = "com_tencent_ysdk_common_dialog_theme";
    private static final String UI_ICON_CLOSE_POP_VIEW = "com_tencent_ysdk_icon_close_pop_view";
    private static final String ID_ICON_CANCEL_CLOSE = "com_tencent_ysdk_icon_cancel_close";
    private static final String ID_ICON_CONFORM_CLOSE = "com_tencent_ysdk_icon_confirm_close";
    private static final String ID_CLOSE_ICON = "com_tencent_ysdk_close_icon";
    private static final String ID_CLOSE_ICON_TEXT = "com_tencent_ysdk_close_icon_text";

    private static final String ID_CLOSE_FLOATING_BALL_NOT_TIPS = "com_tencent_ysdk_ll_close_floating_ball_not_tips";
    private static final String ID_CLOSE_ICON_SELECTED = "com_tencent_ysdk_icon_close_check_box_selected";
    private static final String ID_CLOSE_ICON_NORMAL = "com_tencent_ysdk_icon_close_check_box_normal";

    /**
     * May be null; both button listeners check it before calling.
     */
    private OnIconCloseTipClickCallback callback;

    /**
     * Starts false for every new dialog and is flipped by the "don't remind" row; both button
     * handlers read it to decide whether to persist the no-tip mode.
     */
    private boolean isNotTipsSelected;

    private ImageView ivCloseIcon;
    private TextView tvCloseText;
    private View closeIconNotTips;

    /**
     * Label colors for the unselected and selected states of the "don't remind" row, parsed once
     * in the constructor.
     */
    private int normalNotTipsColorInt;
    private int selectedNotTipsColorInt;

    private int closeIconSelected;
    private int closeIconNormal;

    /**
     * Value stored as the tip mode when the user opts out; isNeedShowCloseIconTipsView compares
     * the stored mode against it.
     */
    private static final int ICON_CLOSE_NO_TIP = 1;
    /**
     * Close-count threshold for the opt-out row: after three confirmed closes, the count is 3 and
     * the next dialog shows the row.
     */
    private static final int ICON_CLOSE_TIP_MAX_SHOW_TIME = 3;

    /**
     * The owner activity is set only when the context is an Activity; drawable ids and colors are
     * resolved once here for reuse by changeNotTipsUi.
     */
    public IconCloseDialog(Context context, OnIconCloseTipClickCallback callback) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.callback = callback;
        this.closeIconSelected = Res.drawable(ID_CLOSE_ICON_SELECTED);
        this.closeIconNormal = Res.drawable(ID_CLOSE_ICON_NORMAL);
        this.normalNotTipsColorInt = Color.parseColor("#a6ffffff");
        this.selectedNotTipsColorInt = Color.parseColor("#ffffffff");
    }

    /**
     * Order matters: initDialog calls requestFeature, which Android rejects after content is set,
     * and findViewById in initViewAndListener only works once setContentView has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
        // Inflating with the plugin context makes the layout's resource references resolve against
        // the plugin's resources.
        LayoutInflater inflate = LayoutInflater.from(YSDKSystem.getInstance().getPluginContext());
        final View view = inflate.inflate(Res.layout(UI_ICON_CLOSE_POP_VIEW), null);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);
        setFullScreen();
        initViewAndListener();
    }

    /**
     * Hides the status bar and stretches the window to the screen; any exception is swallowed,
     * leaving the dialog with the earlier window settings.
     */
    private void setFullScreen() {
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // From Android P on, lets the window draw into the display cutout on short edges
                // and lays content out behind the system bars.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            // ignore this exception
        }
    }

    private void initViewAndListener() {
        View confirmCloseView = findViewById(Res.id(ID_ICON_CONFORM_CLOSE));
        confirmCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler runs before dismiss and the callback, so the incremented close count
                // and tip mode are already stored when the callback fires.
                handleCloseBtnClick();
                dismiss();
                if (callback != null) {
                    callback.onCloseClick();
                }
            }
        });

        View notCloseBtn = findViewById(Res.id(ID_ICON_CANCEL_CLOSE));
        notCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNotCloseBtnClick();
                dismiss();
                if (callback != null) {
                    callback.onNoCloseClick();
                }
            }
        });

        this.ivCloseIcon = (ImageView) findViewById(Res.id(ID_CLOSE_ICON));
        this.tvCloseText = (TextView) findViewById(Res.id(ID_CLOSE_ICON_TEXT));

        this.closeIconNotTips = findViewById(Res.id(ID_CLOSE_FLOATING_BALL_NOT_TIPS));
        this.closeIconNotTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the check icon and label color to match.
                isNotTipsSelected = !isNotTipsSelected;
                changeNotTipsUi(isNotTipsSelected);
                try {
                    int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    Map<String, String> commonMap = getCommonMap(iconCloseCount);
                    commonMap.put("chooseNoTips", String.valueOf(isNotTipsSelected));
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }
        });

        // Below the threshold the row keeps whatever visibility the layout gives it; this line
        // only ever makes it visible.
        int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
        if (iconCloseCount >= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
            this.closeIconNotTips.setVisibility(View.VISIBLE);
        }

        // An exposure event is reported each time the dialog's content is created.
        reportShowIconCloseDialog();
    }

    private void reportShowIconCloseDialog() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("icon_source", String.valueOf(FloatMenu.getMenuInstance().getIconPicSource()));
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Exposure", 0,
                "icon close window show", paramsMap, System.currentTimeMillis(), true);
    }


    /**
     * Builds the stat parameters shared by the close events. Example: count 2 gives showNoTipsBox
     * "false" and chooseNoTips "null"; count 3 gives "true" and "false". Callers then add
     * closeResult.
     */
    private Map<String, String> getCommonMap(int iconCloseCount) {
        HashMap<String, String> map = new HashMap<>();
        if (iconCloseCount >= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
            map.put("showNoTipsBox", "true");
            map.put("chooseNoTips", "false");
        } else {
            map.put("showNoTipsBox", "false");
            map.put("chooseNoTips", "null");
        }
        map.put("icon_source", String.valueOf(FloatMenu.getMenuInstance().getIconPicSource()));
        return map;
    }



    /**
     * Selected shows the checked drawable with the opaque label color; unselected shows the normal
     * drawable with the translucent color.
     */
    private void changeNotTipsUi(boolean isNotTipsSelected) {
        if (isNotTipsSelected) {
            this.ivCloseIcon.setImageResource(this.closeIconSelected);
            this.tvCloseText.setTextColor(this.selectedNotTipsColorInt);
        } else {
            this.ivCloseIcon.setImageResource(this.closeIconNormal);
            this.tvCloseText.setTextColor(this.normalNotTipsColorInt);
        }
    }

    /**
     * Back press and outside taps dismiss the dialog without running either button handler, so the
     * close count, tip mode and close event are left untouched in that case.
     */
    private void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Dark translucent backdrop behind the centered content.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d9000000")));
            // Must run before setContentView in onCreate, as Android only accepts window features
            // before content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }
    }


    /**
     * Keeps the icon: stats use the count as it stood when the dialog opened, and the icon window
     * is reset and shown again. Exceptions are logged at debug level and swallowed, so dismiss and
     * the callback still run.
     */
    private void handleNotCloseBtnClick() {
        try {
            int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map<String, String> commonMap = getCommonMap(iconCloseCount);
            commonMap.put("closeResult", "stillUse");
            IconManager.getInstance().resetAndShowIconWindow();
            if (isNotTipsSelected) {
                IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
            }
            StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0,
                    "icon close window close", commonMap, System.currentTimeMillis(), true);
        } catch (Exception e) {
            Logger.d(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * Stats are built before the increment, so the report reflects what the dialog showed; for
     * example, count 2 is reported with showNoTipsBox "false" and 3 is stored. Nothing here
     * catches exceptions, so a failure propagates out of the click listener before dismiss and the
     * callback.
     */
    private void handleCloseBtnClick() {
        int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
        Map<String, String> commonMap = getCommonMap(iconCloseCount);
        commonMap.put("closeResult", "close");
        iconCloseCount += 1;
        IconViewStorageHelper.saveIconCloseCount(UserApi.getInstance().getLoginRecord().open_id, iconCloseCount);
        if (isNotTipsSelected) {
            IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
        }
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0,
                "icon close window close", commonMap, System.currentTimeMillis(), true);
    }

    /**
     * Reads the tip mode stored for the current login's open_id and returns true for any value
     * other than the no-tip mode.
     */
    public static boolean isNeedShowCloseIconTipsView() {
        String openId = UserApi.getInstance().getLoginRecord().open_id;
        int tipMode = IconViewStorageHelper.getIconCloseTipMode(openId);
        return tipMode != ICON_CLOSE_NO_TIP;
    }


}
