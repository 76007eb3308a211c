package ctrip.android.destination.view.support.share;

import android.app.Activity;
import android.content.res.Resources;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

/**
 * Hands a screen's share to the host's share service, from a ShareInfoModel or from a handler that
 * gives the share content for a target.
 */
public class GSCommonShareHelper {

    public interface ShareModelHandler {
        CTShareModel getShareModel(CTShare.CTShareType type);
    }

    private final Activity activity;
    private final ShareModelHandler handler;

    public GSCommonShareHelper(Activity activity, final ShareInfoModel model) {
        this(activity, new ShareModelHandler() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType type) {
                // The model is read at share time, not when the helper is built, so later changes
                // to its fields are shared. Every target gets the friend text, whatever the type.
                return new CTShareModel(model.title, model.weixinShareContent, model.shareUrl, model.imgUrl);
            }
        });
    }

    public GSCommonShareHelper(Activity activity, ShareModelHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** The share service's first target (a friend) takes the share. */
    public void doShare() {
        // The handler is asked once, for the friend type only.
        new CTShare(activity).doCommonShare(handler.getShareModel(CTShare.CTShareType.CTShareTypeWeixinFriend));
    }

    public static CTShareModel getCTShareModel(Resources resources, String description, String title, String shareUrl, String imageUrl) {
        // The argument order differs from CTShareModel's, where the title comes first.
        return new CTShareModel(title, description, shareUrl, imageUrl);
    }
}
