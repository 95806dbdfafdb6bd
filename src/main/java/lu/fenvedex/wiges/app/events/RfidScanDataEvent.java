/*
 * Carries the ID of a read RFID tag and an optional type; both constructors log the ID at debug
 * level.
 */
package lu.fenvedex.wiges.app.events;

import android.util.Log;

public class RfidScanDataEvent {

    private String TAG = RfidScanDataEvent.class.getCanonicalName();
    private String rfid;
    private String type;

    public RfidScanDataEvent(String tagID) {
        Log.d(TAG, tagID);
        // With this constructor the type stays null.
        this.rfid = tagID;
    }

    public RfidScanDataEvent(String type, String tagID) {
        Log.d(TAG, tagID);
        this.type = type;
        this.rfid = tagID;
    }

    public String getRfid() {
        return rfid;
    }

    public String getType() {
        return type;
    }

}
