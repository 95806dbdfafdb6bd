/*
 * Carries the ID of a scanned NFC tag and logs that ID at debug level when created.
 */
package lu.fenvedex.wiges.app.events;

import android.util.Log;

public class NFCScanEvent {

    private String TAG = NFCScanEvent.class.getCanonicalName();
    private String tagID;

    public NFCScanEvent(String tagID) {
        Log.d(TAG, tagID);
        this.tagID = tagID;
    }

    public String getTagID() {
        return tagID;
    }

}
