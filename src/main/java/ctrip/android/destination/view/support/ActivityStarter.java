package ctrip.android.destination.view.support;

import android.content.Intent;

/**
 * Hands the result of a started screen back to the code that started it.
 */
public class ActivityStarter {

    /**
     * requestCode tells the caller which start this answers. data may be null.
     */
    public interface OnActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
