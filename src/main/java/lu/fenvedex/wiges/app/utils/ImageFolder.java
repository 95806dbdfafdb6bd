/*
 * Resolves the article image folder under the external storage root and creates it when it is
 * missing.
 */
package lu.fenvedex.wiges.app.utils;

import android.os.Environment;

import java.io.File;

public class ImageFolder {

    private static final String FOLDER_NAME = "article_images";
    /**
     * Read once, when the class loads.
     */
    private static File SD_CARD_ROOT = Environment.getExternalStorageDirectory().getAbsoluteFile();
    private static File imageFolder;

    public static File getFolder() {
        imageFolder = new File(SD_CARD_ROOT, FOLDER_NAME + "/");
        // If the folder is missing and mkdir fails, the shared field becomes null and
        // getImageFileArticle returns null.
        if (!imageFolder.exists() && !imageFolder.mkdir()) {
            imageFolder = null;
        }

        return imageFolder;
    }

    public static File getImageFileArticle(final String fileName) {
        return getFolder() != null ? new File(imageFolder, fileName) : null;
    }

}
