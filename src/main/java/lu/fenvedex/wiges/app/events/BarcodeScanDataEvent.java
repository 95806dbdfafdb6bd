package lu.fenvedex.wiges.app.events;

import android.util.Log;

public class BarcodeScanDataEvent {

    private String TAG = BarcodeScanDataEvent.class.getCanonicalName();
    private String barCode;
    private String type = null;

    /**
     * This form leaves type null. A null code is logged as an empty string but stored as null.
     */
    public BarcodeScanDataEvent(String tagID) {
        Log.d(TAG, tagID != null ? tagID : "");
        this.barCode = tagID;
    }

    public BarcodeScanDataEvent(String type, String tagID) {
        this.type = type;
        this.barCode = tagID;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getType() {
        return type;
    }

}
