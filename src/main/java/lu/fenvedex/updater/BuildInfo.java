/*
 * Derives the update file name and download folder from an application ID. The ID is stripped of
 * its "lu.fenvedex." prefix and its dots become hyphens.
 */
package lu.fenvedex.updater;

public class BuildInfo {

    private String appID;
    private int version;
    private String versionName;

    public BuildInfo(String appID, int version, String versionName) {
        this.appID = appID;
        this.version = version;
        this.versionName = versionName;
    }

    public String getAppID() {
        return appID;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFileName() {
        return getDefaultName() + "-release.apk";
    }

    private String getDefaultName() {
        // String.replace swaps every literal match. For example, "lu.fenvedex.order.proposal"
        // becomes "order-proposal", which gives "order-proposal-release.apk" and the folder host +
        // "order-proposal/".
        return getAppID().replace("lu.fenvedex.", "").replace(".", "-");
    }

    public String getDefaultURL() {
        return getDefaultHost() + getDefaultName() + "/";
    }

    public String getDefaultHost() {
        return "https://updates.example/";
    }
}
