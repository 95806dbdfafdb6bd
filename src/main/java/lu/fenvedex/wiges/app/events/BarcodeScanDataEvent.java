/*
 * Carries a scanned barcode and, optionally, the type of that code.
 */
package lu.fenvedex.wiges.app.events;

import android.util.Log;

public class BarcodeScanDataEvent {

    private String TAG = BarcodeScanDataEvent.class.getCanonicalName();
    private String barCode;
    private String type = null;

    public BarcodeScanDataEvent(String barCode) {
        // Only this constructor logs, using an empty string in place of a null code; the type
        // stays null here.
        Log.d(TAG, barCode != null ? barCode : "");
        this.barCode = barCode;
    }

    public BarcodeScanDataEvent(String type, String barCode) {
        this.type = type;
        this.barCode = barCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getType() {
        return type;
    }

}
