package lu.fenvedex.wiges.app.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hide and show the soft keyboard for an activity easily
 */
public class KB {

    /**
     * Hide the keyboard
     * @param view The view that's bound to the input method.
     */
    public static void hide(Context context, View view) {
        InputMethodManager imm = getIMM(context);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Show the keyboard
     * @param view which is focused
     */
    public static void show(Context context, View view) {
        InputMethodManager imm = getIMM(context);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static InputMethodManager getIMM(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
