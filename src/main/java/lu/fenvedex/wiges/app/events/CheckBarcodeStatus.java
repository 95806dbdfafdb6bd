/*
 * Event for a barcode status check; it has no fields, only its type.
 */
package lu.fenvedex.wiges.app.events;

public class CheckBarcodeStatus {
    public CheckBarcodeStatus() {}
}
