/*
 * Stand-in for the host app's share content: title, text, link and image address.
 */
package ctrip.business.share;

public class CTShareModel {

    public final String title;
    public final String text;
    public final String webpageUrl;
    public final String imageUrl;

    public CTShareModel(String title, String text, String webpageUrl, String imageUrl) {
        this.title = title;
        this.text = text;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
    }
}
