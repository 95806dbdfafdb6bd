/*
 * Carries the server's version when its code exceeds the installed build's code.
 */
package lu.fenvedex.updater;

public class NewVersionAvailableEvent {

    private final Version version;

    public NewVersionAvailableEvent(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
