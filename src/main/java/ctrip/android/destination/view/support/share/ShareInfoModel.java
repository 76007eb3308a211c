package ctrip.android.destination.view.support.share;

/**
 * What a screen shares: link, image, title and the text for each target.
 */
public class ShareInfoModel {
    /**
     * Every field starts empty, not null.
     */
    public String shareUrl = "";
    public String imgUrl = "";
    public String title = "";
    public String weixinShareContent = "";
    public String CircleContext = "";
    public String sinaWeiboShareContent = "";
    public String QQFriendContext = "";
    public String QQZoneContext = "";
}
