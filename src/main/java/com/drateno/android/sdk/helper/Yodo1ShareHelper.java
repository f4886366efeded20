/*
 * Connects a set of share adapters, kept in a factory, to the host app. It forwards application
 * and activity lifecycle events to each adapter, picks one adapter to run a share request, and
 * builds a poster image saved as a JPEG. onCreateApplication is the only method here that asks the
 * factory to initialise its adapters, so the other forwarding methods only reach adapters that the
 * factory already holds. The helper itself keeps no state besides its singleton instance.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.drateno.android.sdk.utils.YBitmapUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.share.ShareAdapterBase;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class Yodo1ShareHelper {

    /**
     * Created lazily on the first getInstance call and reused for the life of the process.
     */
    private static Yodo1ShareHelper instance;

    private Yodo1ShareHelper() {

    }

    public static Yodo1ShareHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareHelper();
        }

        return instance;
    }

    /**
     * Initialises the adapters first, then hands the Application to every non-null adapter in the
     * factory's map.
     */
    public void onCreateApplication(Application application) {
        Yodo1ShareAdapterFactory.getInstance().initShareAdapters(application);
        for (Map.Entry<String, ShareAdapterBase> entry : Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onApplicationCreate(application);
        }
    }

    /**
     * Each lifecycle forwarder walks the factory's map and skips null values. Adapters receive the
     * event in the map's iteration order.
     */
    public void onCreate(Activity activity) {
        for (Map.Entry<String, ShareAdapterBase> entry : Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onActivityCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        for (Map.Entry<String, ShareAdapterBase> entry : Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onActivityResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (Map.Entry<String, ShareAdapterBase> entry : Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onActivityPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (Map.Entry<String, ShareAdapterBase> entry : Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onActivityDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Map.Entry<String, ShareAdapterBase> entry : Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (Map.Entry<String, ShareAdapterBase> entry : Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onActivityNewIntent(activity, intent);
        }
    }

    /**
     * Chooses the adapter on the UI thread: the adapter for the app's channel code if it exists
     * and reports it can show a share, otherwise the adapter under the fixed default key.
     */
    public void share(final Activity activity, final ChannelShareInfo info, final Yodo1ShareCallback callback) {
        YLog.d("Yodo1ShareHelper, share call ...ChannelShareInfo:" + info.toString());
        Runnable shareRun = new Runnable() {
            @Override
            public void run() {
                String channelCode = Yodo1SdkUtils.getChannelCode(activity);
                ShareAdapterBase shareAdapterBase = Yodo1ShareAdapterFactory.getInstance().getShareAdapter(channelCode);
                // Fall back to the default adapter when the channel has none or cannot show a share
                if (shareAdapterBase == null || !shareAdapterBase.hasShowShare()) {
                    shareAdapterBase = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno");
                }
                YLog.d("yodo1share", channelCode + "渠道调用分享方法.shareAdapterBase = " +  shareAdapterBase);
                // An exception from the adapter is only logged, so the callback is not called on
                // that path.
                try {
                    // The adapter can still be null after the fallback. In that case the callback
                    // gets result code 2, a message and null data instead of a share.
                    if (shareAdapterBase != null)
                        shareAdapterBase.showShare(activity, info, callback);
                    else
                        callback.onResult(2, "没有可以用于分享的客户端平台", null);
                }catch (Exception e) {
                    YLog.e("yodo1share", e);
                }
            }
        };

        // On the main thread the share runs synchronously. From any other thread it is posted to
        // the activity's UI thread, so share returns before the adapter runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            shareRun.run();
        }else {
            activity.runOnUiThread(shareRun);
        }
    }

    /**
     * Draws the overlays onto the picture, composes the result, and writes it into the app's
     * external pictures directory. Returns the JPEG's absolute path, or an empty string if writing
     * fails.
     */
    public String getYodo1Poster(Activity activity, String picturePath, String logoAssetName, String iconAssetName, String url, String txt, Yodo1SNSType type) {
        YLog.d("Yodo1ShareHelper, getYodo1Poster call ...path:" + picturePath + " logoAssetName:" + logoAssetName);
        Bitmap bitmap = YBitmapUtils.add2Bitmap(activity, picturePath, logoAssetName, iconAssetName, url, txt, type);
        // Only the two Weixin types pass the extra argument 32 to compose; every other type uses
        // the one-argument overload.
        if (type == Yodo1SNSType.Yodo1SNSTypeWeixinContacts || type == Yodo1SNSType.Yodo1SNSTypeWeixinMoments)
            bitmap = YBitmapUtils.compose(bitmap, 32);
        else
            bitmap = YBitmapUtils.compose(bitmap);

        // Clear previously generated posters before writing a new one
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Every file directly inside the directory is deleted, not only earlier posters. A missing
        // directory is created instead.
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                f.delete();
            }
        } else {
            dir.mkdirs();
        }

        // The name's number comes from currentThreadTimeMillis, which counts the calling thread's
        // running time rather than wall-clock time.
        File photo = new File(dir, "drateno_poster"+ SystemClock.currentThreadTimeMillis()+".jpg");
        activity.getExternalCacheDir();
        // Writes at JPEG quality 100 and flushes before closing, so the file is complete when its
        // path is returned.
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photo));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return photo.getAbsolutePath();
        } catch (Exception e) {
            YLog.e("Yodo1ShareHelper", e);
        }
        // Reached only after an exception. It logs the size of whatever part of the file was
        // written before the empty string is returned.
        YLog.d("Yodo1ShareHelper, getYodo1Poster call ...bitmapSize:" + Formatter.formatFileSize(activity, photo.length()));
        return "";
    }
}
