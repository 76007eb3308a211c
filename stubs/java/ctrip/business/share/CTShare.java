/*
 * Stand-in for the host app's share service: the share targets, and handing a share on, here as
 * the system's ACTION_SEND chooser with the title, the text and the link.
 */
package ctrip.business.share;

import android.app.Activity;
import android.content.Intent;

public class CTShare {

    public enum CTShareType {
        CTShareTypeWeixinFriend,
        CTShareTypeWeixinCircle,
        CTShareTypeSinaWeibo
    }

    private final Activity activity;

    public CTShare(Activity activity) {
        this.activity = activity;
    }

    public void doCommonShare(CTShareModel model) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, model.title);
        send.putExtra(Intent.EXTRA_TEXT, model.text + " " + model.webpageUrl);
        send.putExtra("imageUrl", model.imageUrl);
        activity.startActivity(Intent.createChooser(send, model.title));
    }
}
