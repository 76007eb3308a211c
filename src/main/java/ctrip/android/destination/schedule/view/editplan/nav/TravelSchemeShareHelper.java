/*
 * Builds the share payload for one travel scheme and passes it to the common share helper, which
 * performs the share. The link embeds the scheme id, and its host depends on the running
 * environment.
 */
package ctrip.android.destination.schedule.view.editplan.nav;

import android.support.v4.app.FragmentActivity;

import ctrip.android.destination.view.support.share.GSCommonShareHelper;
import ctrip.android.destination.view.support.share.ShareInfoModel;
import ctrip.business.config.CtripConfig;

import java.util.Locale;

public final class TravelSchemeShareHelper {
    public static void shareSchedule(FragmentActivity activity, int travelSchemeId, String shareTitle, String weixinShareContent, String imgUrl) {
        ShareInfoModel shareInfoModel = new ShareInfoModel();
        String title = "我在云途制作的行程: " + shareTitle;
        // FAT and UAT fall through to the test host, and every other environment value takes the
        // default branch with the production host.
        switch (CtripConfig.getEnv()) {
            case FAT:
            case UAT:
                // Locale.US keeps the %d id in ASCII digits whatever the device locale, so an id
                // of 42 ends the path in 42.html.
                shareInfoModel.shareUrl = String.format(Locale.US, "http://m.uat.travel.example/webapp/you/journeys/travelschemeshare/%d.html?autoawaken=close&popup=close", travelSchemeId);
                break;
            default:
                shareInfoModel.shareUrl = String.format(Locale.US, "http://m.travel.example/webapp/you/journeys/travelschemeshare/%d.html?autoawaken=close&popup=close", travelSchemeId);
                break;
        }
        shareInfoModel.imgUrl = imgUrl;
        shareInfoModel.title = title;
        shareInfoModel.weixinShareContent = weixinShareContent;
        // The prefixed title doubles as the moments and Weibo text, and the WeChat text is reused
        // for both QQ targets.
        shareInfoModel.CircleContext = title;
        shareInfoModel.sinaWeiboShareContent = title;
        shareInfoModel.QQFriendContext = weixinShareContent;
        shareInfoModel.QQZoneContext = weixinShareContent;
        GSCommonShareHelper shareHelper = new GSCommonShareHelper(activity, shareInfoModel);
        shareHelper.doShare();
    }
}
