/*
 * Data-free event, sent when the installed version is already the newest.
 */
package lu.fenvedex.updater;

public class VersionIsLatestEvent {
    public VersionIsLatestEvent() {
    }
}
