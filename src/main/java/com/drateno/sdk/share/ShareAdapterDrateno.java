/*
 * Builds one ACTION_SEND intent from a ChannelShareInfo. It picks the platform to report from the
 * info's bitmask, optionally composes a poster image, and joins the description and URL into the
 * text. It then opens the system chooser and reports through the callback. An existing image file
 * decides the MIME type ahead of the text.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.android.sdk.helper.Yodo1ShareHelper;
import com.drateno.sdk.kit.store.YFileUtils;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.File;

/**
 * The default adapter: shares with Android's own share sheet (ACTION_SEND). The image goes as a
 * content:// URI of YodoKitFileProvider, whose authority is the package name + ".fileprovider".
 */
public class ShareAdapterDrateno extends ShareAdapterBase {

    public ShareAdapterDrateno() {
    }

    @Override
    public String getShareCode() {
        return "Drateno";
    }

    @Override
    public boolean hasShowShare() {
        return true;
    }

    @Override
    public void showShare(Activity context, ChannelShareInfo info, Yodo1ShareCallback callback) {
        Yodo1SNSType type = platform(info.getShareplatform());
        String image = info.getImgPath();
        // The poster helper is used only for a non-empty image path when compositing is requested;
        // the path it returns replaces the original.
        if (!TextUtils.isEmpty(image) && info.isNeedCompositeImg()) {
            image = Yodo1ShareHelper.getInstance().getYodo1Poster(context, image, info.getQrShareLogo(), info.getIconName(),
                    info.getShareUrl(), info.getQrText(), type);
        }
        String text = info.getShareDesc();
        if (!TextUtils.isEmpty(info.getShareUrl())) {
            // For example, description "Play" and URL "u" give "Play\nu", while an empty
            // description gives just "u".
            text = TextUtils.isEmpty(text) ? info.getShareUrl() : text + "\n" + info.getShareUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        // The path must name an existing regular file. Otherwise the image is dropped and the
        // share falls back to text, or reports FAILED when there is no text either.
        if (!TextUtils.isEmpty(image) && new File(image).isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, YFileUtils.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(image)));
            // Lets the receiving app read the content URI; without this flag the target could not
            // open the file.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (TextUtils.isEmpty(text)) {
            callback.onResult(Yodo1ShareCallback.FAILED, "nothing to share", null);
            return;
        } else {
            send.setType("text/plain");
        }
        if (!TextUtils.isEmpty(info.getShareTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, info.getShareTitle());
        }
        if (!TextUtils.isEmpty(text)) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        context.startActivity(Intent.createChooser(send, info.getShareTitle()));
        // Success is reported once the chooser starts; the user may still cancel.
        callback.onResult(Yodo1ShareCallback.SUCCESS, "", type);
    }

    /**
     * The one platform of the mask that Yodo1SNSType names, else the system's own (all platforms):
     * the share sheet lists every app that can take the content.
     */
    private static Yodo1SNSType platform(int mask) {
        Yodo1SNSType found = Yodo1SNSType.Yodo1SNSTypeAll;
        for (Yodo1SNSType t : Yodo1SNSType.values()) {
            if (t.getValue() > 0 && (mask & t.getValue()) != 0) {
                if (found != Yodo1SNSType.Yodo1SNSTypeAll) {
                    return Yodo1SNSType.Yodo1SNSTypeAll;
                }
                found = t;
            }
        }
        return found;
    }
}
