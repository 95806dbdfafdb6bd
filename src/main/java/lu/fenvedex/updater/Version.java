package lu.fenvedex.updater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The version the update server offers, read from its version descriptor.
 */
public class Version {

    @Expose
    @SerializedName("versionCode")
    private int versionCode;

    @Expose
    @SerializedName("versionName")
    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
