package ro.dalvetec.ecss.images;

import javax.imageio.ImageIO;

/**
 * Utility class that scans for ImageIO plugins only once.
 */
public class ImageIOPluginScanner {

    private ImageIOPluginScanner() {
    }
    
    private static boolean scanned = false;

    /**
     * Scan for plugins the first time the method is called.
     */
    public synchronized static void scanPluginsOnce() {
        // Synchronized so concurrent first calls scan only once. The flag is set after scanning,
        // so a failed scan is retried on the next call.
        if(!scanned) {
            ImageIO.scanForPlugins();
            scanned = true;
        }
    }
}
