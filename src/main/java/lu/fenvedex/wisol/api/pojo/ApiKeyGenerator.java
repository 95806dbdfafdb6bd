/*
 * Produces two cached keys as name-based UUID strings. deviceKey reads a file holding a random
 * UUID on external storage, creating it on first use, then hashes that text together with the
 * class's simple name. The key therefore survives app restarts as long as the file does.
 * deleteDeviceKey removes the file and the cached value so the next call creates a new key. appKey
 * hashes the given app ID once and keeps that result.
 */
package lu.fenvedex.wisol.api.pojo;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class ApiKeyGenerator {
	
	private final static String FOLDER_NAME = "wiges";
	private final static String FILE_NAME = "device";
    /**
     * Resolved once when the class loads; the folder and file calls below depend on external
     * storage being accessible.
     */
    private static File SD_CARD_ROOT = Environment.getExternalStorageDirectory().getAbsoluteFile();
    private static String appKey, deviceKey;

    /**
     * Returns a device key derived from a random ID kept in a file on external storage.
     * The file is created on first use and reused afterwards.
     *
     * @return Unique device key
     * @throws RuntimeException if an error occurred.
     */
	public synchronized static String deviceKey() {
		if(deviceKey == null) {
            File folder = getFolder();
            if(!folder.exists()) {
                // mkdir creates only the last path element, so the storage root must already
                // exist; failure throws instead of falling back.
                if(!folder.mkdir()) {
                    throw new RuntimeException("unable to install api key: " + getFolder().getAbsolutePath());
                }
            }

            File file = getFile(folder);
			try {
				if(!file.exists()) {
					writeInstallationFile(file);
				}
				// Appending the class simple name makes the key differ from the raw UUID stored in
				// the file; both strings become bytes in the default charset.
				deviceKey = UUID.nameUUIDFromBytes((readInstallationFile(file)+ApiKeyGenerator.class.getSimpleName()).getBytes()).toString();
			} catch (Exception e) {
				// IO failures become unchecked, and deviceKey stays null, so a later call tries
				// again.
				throw new RuntimeException(e);
			}
		}
		return deviceKey;
	}

    private static File getFile(File folder) {
        return new File(folder, FILE_NAME);
    }

    private static File getFolder() {
        return new File(SD_CARD_ROOT, FOLDER_NAME+"/");
    }

    /**
     * Does nothing unless a key is cached in this process, so it cannot delete a file from an
     * earlier run before deviceKey has been called. The cache is cleared only when the file
     * existed.
     */
    public synchronized static void deleteDeviceKey(){
        if(deviceKey != null) {
            File folder = getFolder();
            if (folder.exists()) {
                File file = getFile(folder);
                if (file.exists()) {
                    file.delete();
                    deviceKey = null;
                }
            }
        }
    }
	
	/**
	 * Returns the whole file as text; for a file written by writeInstallationFile that is exactly
	 * the 36-character UUID string.
	 */
	private static String readInstallationFile(File installation) throws IOException {
	    RandomAccessFile f = new RandomAccessFile(installation, "r");
	    byte[] bytes = new byte[(int) f.length()];
	    f.readFully(bytes);
	    f.close();
	    return new String(bytes);
	}

	/**
	 * Writes a new random UUID with no trailing newline, so reading it back yields that exact
	 * string.
	 */
	private static void writeInstallationFile(File installation) throws IOException {
	    FileOutputStream out = new FileOutputStream(installation);
	    String id = UUID.randomUUID().toString();
	    out.write(id.getBytes());
	    out.close();
	}

    /**
     * Caches the first result for the process: later calls return it even when given a different
     * appID, and a null appID throws on getBytes.
     */
    public synchronized static String appKey(String appID) {
        if(appKey == null) {
            appKey = UUID.nameUUIDFromBytes(appID.getBytes()).toString();
        }
        return appKey;
    }
}
