/*
 * Signals a failed barcode scan; it has no fields, only its type.
 */
package lu.fenvedex.wiges.app.events;

public class BarcodeScanDataErrorEvent {
    public BarcodeScanDataErrorEvent() {}
}
