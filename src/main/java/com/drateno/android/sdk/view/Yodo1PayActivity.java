/*
 * Reads the product, game extra and orientation from the intent, shows the product name and price,
 * and makes one button visible for each offered pay type. The done flag lets only the first pick
 * or cancel report to Yodo1PayHelper. Both paths finish the screen.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

/**
 * The pay screen: the player picks how to pay for one product. With the extra "type" (PayType
 * values) it offers those types; without it (or with none) it is the Drateno cashier and offers
 * WeChat and Alipay. A pick goes on through Yodo1PayHelper.startPay, whose result reaches the
 * game as for any pay; closing the screen reports a cancel (2).
 */
public class Yodo1PayActivity extends Activity {

    private static final String TAG = "[Yodo1PayActivity]";

    private ProductData productData;
    private String gameExtra;
    /**
     * Set by the first pick or cancel, so later taps, back presses and the close button report
     * nothing more.
     */
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The instanceof check also rejects a missing extra. A bad intent then reports a cancel
        // with null productData and closes before any layout is set.
        if (bundle == null || !(bundle.getSerializable("ProductData") instanceof ProductData)) {
            YLog.e(TAG, "no product, close the pay screen");
            cancel();
            return;
        }
        productData = (ProductData) bundle.getSerializable("ProductData");
        gameExtra = bundle.getString("game_extra");
        // Any other orientation value, including the default undefined, keeps the activity's
        // declared orientation.
        int orientation = bundle.getInt("orientation", Configuration.ORIENTATION_UNDEFINED);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(RR.layout(this, "drateno_games_layout_pay"));
        TextView name = (TextView) findViewById(RR.id(this, "drateno_pay_product_name"));
        TextView price = (TextView) findViewById(RR.id(this, "drateno_pay_product_price"));
        name.setText(productData.getProductName());
        price.setText(productData.getPriceDisplay());

        int[] types = bundle.getIntArray("type");
        if (types == null || types.length == 0) {
            types = new int[]{PayType.wechat.val(), PayType.alipay.val()};
        }
        for (int value : types) {
            // Values with no PayType are skipped. For each known type, the layout needs a view
            // with id drateno_pay_btn_ plus the enum name, for example drateno_pay_btn_wechat,
            // since the button is used at once.
            final PayType type = PayType.getEntry(value);
            if (type == null) {
                continue;
            }
            View button = findViewById(RR.id(this, "drateno_pay_btn_" + type.name()));
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(type);
                }
            });
        }
        findViewById(RR.id(this, "drateno_pay_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void choose(PayType type) {
        if (done) {
            return;
        }
        done = true;
        YLog.d(TAG, "pay type chosen: " + type);
        // Pay starts from the game's registered activity when there is one, otherwise from this
        // screen, which finishes right after the call.
        Activity caller = Yodo1Builder.getInstance().getActivity();
        Yodo1PayHelper.getInstance().startPay(caller != null ? caller : this, type, productData, gameExtra);
        finish();
    }

    private void cancel() {
        if (!done) {
            done = true;
            // Code 2 with an empty message and null last argument is the cancel report.
            // productData is null here when onCreate found no product.
            Yodo1PayHelper.getInstance().purchased(2, "", productData, null);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
