/*
 * Contract for a barcode scanner that follows the host's lifecycle callbacks, takes key events and
 * has a timeout and activation state.
 */
package lu.fenvedex.wiges.app.scanners;

import android.view.KeyEvent;

public interface BarcodeScanner {

    void onResume();

    void onPause();

    void onDestroy();

    void setTimeOut(final int timeInMiliseconds);

    boolean isKeyCodePressed(int keyCode);

    boolean dispatchKeyEvent(KeyEvent event);

    void canBeEnabled(boolean enabled);

    void activate(boolean active);

    boolean isActive();
}
