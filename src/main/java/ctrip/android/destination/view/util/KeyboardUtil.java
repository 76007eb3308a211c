package ctrip.android.destination.view.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.android.destination.view.support.IOneCallBack;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtil {

    /** Focuses the field, opens the keyboard for it, then runs the callback once the field has it. */
    public static void keyboardOnWithCallback(final EditText editText, final IOneCallBack callBack) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may ignore, for example with a hardware keyboard.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        // The callback is posted so it runs after the current UI pass, not while focus is being
        // set. It runs even if the keyboard stays closed.
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.callBack();
                }
            }
        });
    }
}
