package utiles;

import android.content.Context;

import java.io.File;

/**
 * The image caches: the memory one and the app's file cache of images.
 */
public class ImageLoader {
    private final File cacheDir;

    public ImageLoader(Context miContexto) {
        cacheDir = new File(miContexto.getCacheDir(), "imgs");
    }

    /**
     * Clears both caches. The file cache is flat: delete() on a non-empty subfolder fails
     * silently.
     */
    public void clearCache() {
        MemoryCache.getInstance().clear();
        File[] files = cacheDir.listFiles();
        // listFiles gives null while the folder does not exist.
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
