/*
 * Carries the downloaded APK's bytes from UpdateAPK.downloadAPK to its subscribers.
 */
package lu.fenvedex.updater;

public class NewAppVersionEvent {

    private final byte[] bytes;

    public NewAppVersionEvent(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
