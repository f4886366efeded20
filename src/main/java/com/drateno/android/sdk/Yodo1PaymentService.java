/*
 * Android service that keeps retrying the submission of payment orders stored on the device.
 * onCreate puts it in the foreground, then init fills the order queue from Yodo1Builder plus a
 * comma-separated list saved under "pay_order_miss" and clears that entry, and finally a timer
 * starts polling the queue. Each tick sends one order id through PaymentHelper, and ids that come
 * back with NET_ERROR go back on the queue. onDestroy writes whatever is left to "pay_order_miss",
 * so pending ids carry over to the next start.
 */
package com.drateno.android.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.payment.SyncPayResultListener;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1KitUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class Yodo1PaymentService extends Service {

    private Timer timer;
    private Queue<String> orders;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YLog.d("Yodo1PaymentService, onCreate ...");

        //(Android是8.0)在后台启动startForegroundService,并且在启动服务的5秒内向用户显示一个可见的通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(1, new Notification());
        }

        // init has to fill the queue for the timer to have anything to send; the task skips every
        // tick while the queue is null or empty.
        init();
        startSubmitTask();

    }

    private void startMyOwnForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name and its display name is the app name; the
            // notification from Yodo1KitUtils is posted on that channel with id 2.
            String NOTIFICATION_CHANNEL_ID = YAppUtils.getPackageName(this);
            String channelName = YAppUtils.getAppName(this);
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            assert manager != null;
            manager.createNotificationChannel(chan);
            startForeground(2, Yodo1KitUtils.getNotification(this, NOTIFICATION_CHANNEL_ID));
        }
    }

    private void startSubmitTask() {
        timer = new Timer();
        // The first run comes 10 seconds after scheduling, then one every 10 seconds on the
        // Timer's own thread. Only one order is polled per tick, so three queued orders take at
        // least 30 seconds to send.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (orders != null && orders.size() > 0) {
                    final String orderid = orders.poll();
                    PaymentHelper.getInstance().netSubmitLocalOrder(orderid, new SyncPayResultListener() {
                        @Override
                        public void callBack(QueryResult queryResult, String desc) {
                            if (queryResult == QueryResult.NET_ERROR) {
                                // A network error puts the id back at the tail, so it is retried
                                // after the others; any other result drops it from the queue.
                                orders.offer(orderid);
                            } else if (queryResult == QueryResult.STOP_LOOP_SUCCESSFUL) {
                                YLog.d("Yodo1PaymentService, submit LocalOrder success , orderid = " + orderid);
                            } else {
                                YLog.d("Yodo1PaymentService, submit LocalOrder failed , orderid = " + orderid);
                            }
                        }
                    });
                }
            }
        }, 10000, 10000);
    }

    private void init() {
        orders = Yodo1Builder.getInstance().getLocalMissOrders();
        String orders_str = YSharedPreferences.getString(this, "pay_order_miss");
        if (!TextUtils.isEmpty(orders_str)) {
            String[] orders_array = orders_str.split(",");
            if (orders_array != null) {
                for (int i = 0; i < orders_array.length; i++) {
                    orders.offer(orders_array[i]);
                }
            }
        }

        // Clearing the saved string after loading keeps the same ids from being queued twice on
        // the next start; onDestroy rewrites it with what is still pending.
        YSharedPreferences.put(this, "pay_order_miss", "");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, 2, startId);
    }

    @Override
    public void onDestroy() {

        if (orders != null) {
            String saveString = "";
            // The size is checked after poll, so only the last id gets no trailing comma: a queue
            // of a and b gives "a," and then "a,b". An empty queue saves an empty string, which
            // init treats as nothing to load.
            while (orders.size() > 0) {
                String orderId = orders.poll();
                if (orders.size() == 0) {
                    saveString += orderId;
                } else {
                    saveString += orderId + ",";
                }

            }

            YLog.d("Yodo1PaymentService, save missOrder, saveString = " + saveString);
            YSharedPreferences.put(this, "pay_order_miss", saveString);

        }

        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }
}
