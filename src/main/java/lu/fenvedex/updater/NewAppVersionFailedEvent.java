/*
 * Data-free event marking a failed download or failed save of a new version.
 */
package lu.fenvedex.updater;

public class NewAppVersionFailedEvent {
    public NewAppVersionFailedEvent() {
    }
}
