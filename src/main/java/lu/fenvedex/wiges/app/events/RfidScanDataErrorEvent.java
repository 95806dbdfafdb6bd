package lu.fenvedex.wiges.app.events;

/**
 * Marker event for an RFID scan error; it carries no data.
 */
public class RfidScanDataErrorEvent {
    public RfidScanDataErrorEvent() {}
}
