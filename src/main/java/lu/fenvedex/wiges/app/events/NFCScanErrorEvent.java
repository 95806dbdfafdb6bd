/*
 * Signals a failed NFC scan; it has no fields, only its type.
 */
package lu.fenvedex.wiges.app.events;

public class NFCScanErrorEvent {

    public NFCScanErrorEvent() {}

}
