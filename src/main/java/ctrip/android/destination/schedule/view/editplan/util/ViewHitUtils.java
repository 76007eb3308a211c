/*
 * Tests whether a point in parent coordinates falls inside a child view's layout bounds shifted by
 * its translation, rounded to whole pixels. Points on the edges count as inside.
 */
package ctrip.android.destination.schedule.view.editplan.util;

import android.view.View;

public class ViewHitUtils {
   public static boolean isPointInView(View view, int xInParent, int yInParent) {
      int translationX =(int)(view.getTranslationX() + 0.5f);
      int translationY = (int)(view.getTranslationY() + 0.5f);
      int l = view.getLeft() + translationX;
      int r = translationX + view.getRight();
      int t = view.getTop() + translationY;
      int b = translationY + view.getBottom();

      return xInParent >= l && xInParent <= r && yInParent >= t && yInParent <= b;
   }
}
