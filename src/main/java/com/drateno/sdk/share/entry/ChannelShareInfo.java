/*
 * Holds one share request as plain mutable fields: the text, link and image to share, the parts of
 * the QR code, and a mask of target platforms. Callers fill it through the setters and read it
 * back through the getters. toString prints every field, so an unset string shows as null.
 */
package com.drateno.sdk.share.entry;

/**
 * What to share. iconName is the asset shown in the middle of the QR code ("qrLogo" from Unity),
 * qrShareLogo the game logo asset ("gameLogo"), shareplatform a bit mask of
 * Yodo1SNSType values.
 */
public class ChannelShareInfo {

    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String imgPath;
    private String iconName;
    private String qrShareLogo;
    private String qrText;
    /**
     * This is a bit mask, so several Yodo1SNSType values can be combined in one int. The default 0
     * has no bit set.
     */
    private int shareplatform;
    /**
     * Starts true, unlike the other flag, so a new info asks for a composite image unless a caller
     * turns it off.
     */
    private boolean needCompositeImg = true;
    private boolean isSharePic;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getQrShareLogo() {
        return qrShareLogo;
    }

    public void setQrShareLogo(String qrShareLogo) {
        this.qrShareLogo = qrShareLogo;
    }

    public String getQrText() {
        return qrText;
    }

    public void setQrText(String qrText) {
        this.qrText = qrText;
    }

    public int getShareplatform() {
        return shareplatform;
    }

    public void setshareplatform(int shareplatform) {
        this.shareplatform = shareplatform;
    }

    public boolean isNeedCompositeImg() {
        return needCompositeImg;
    }

    public void setNeedCompositeImg(boolean needCompositeImg) {
        this.needCompositeImg = needCompositeImg;
    }

    public boolean isSharePic() {
        return isSharePic;
    }

    public void setIsSharePic(boolean isSharePic) {
        this.isSharePic = isSharePic;
    }

    @Override
    public String toString() {
        // Concatenates the raw values without quoting, so a title that contains ", " cannot be
        // told apart from the separator between fields.
        return "ChannelShareInfo{shareTitle=" + shareTitle + ", shareDesc=" + shareDesc + ", shareUrl=" + shareUrl
                + ", imgPath=" + imgPath + ", iconName=" + iconName + ", qrShareLogo=" + qrShareLogo
                + ", qrText=" + qrText + ", shareplatform=" + shareplatform + ", needCompositeImg=" + needCompositeImg
                + ", isSharePic=" + isSharePic + "}";
    }
}
