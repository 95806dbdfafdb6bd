/*
 * Data-free event, sent when checking for a newer version fails.
 */
package lu.fenvedex.updater;

public class VersionCheckFailedEvent {
    public VersionCheckFailedEvent() {
    }
}
