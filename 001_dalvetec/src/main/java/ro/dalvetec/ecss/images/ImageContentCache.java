package ro.dalvetec.ecss.images;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.SharedByteArrayOutputStream;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.io.TemporaryFilesFactory;

/**
 * Cache for image content.
 * Data is cached in memory if less than max cache size.
 */
public class ImageContentCache {

    /**
     * Maximum size for caching the image in memory.
     */
    private static final int MAX_MEMORY_SIZE = 100 * 1024;

    /**
     * The image cached in memory.
     */
    private SharedByteArrayOutputStream memoryCache;

    /**
     * The image cached in a temp file. Used if the image is too large to cache in memory.
     */
    private File tempFile;

    /**
     * Store the URL connection to close it.
     */
    private URLConnection connection;

    /**
     * Store the opened stream for the same reason.
     */
    private InputStream stream;

    /**
     * Get an approximation of the cache size, in bytes.
     *
     * @return the number of bytes used for the cache.
     */
    public int getSize() {
        // Only the in-memory copy is counted; content spilled to a temporary file counts as 0.
        int result = 0;
        if (memoryCache != null) {
            result = memoryCache.size();
        }
        return result;
    }

    /**
     * Opens a stream to the content indicated by the URL. If the content was not cached yet
     * and caching is requested, it is cached in memory or, if too large, in a temporary file.
     *
     * @param url      The resource to be loaded.
     * @param loadInMemory If true, the content is loaded and cached for reuse.
     *
     * @return the opened stream to the content. This stream does not need to be closed,
     * it will be closed by this instance.
     *
     * @throws IOException For any error.
     */
    public InputStream openStream(URL url, boolean loadInMemory) throws IOException {
        InputStream result;
        // The cache is checked before the URL, so once content is cached the URL is not contacted
        // again.
        if(memoryCache != null){
            result = memoryCache.getInputStream();
        } else if(tempFile != null){
            result = new FileInputStream(tempFile);
        } else {
            URLConnection conn = URLUtil.openConnection(url);
            result = conn.getInputStream();
            if(loadInMemory){
                SharedByteArrayOutputStream cache = new SharedByteArrayOutputStream();
                try {
                    // The whole content is copied into memory first, and the connection is
                    // released right after the copy.
                    FileSystemUtil.copyInputStreamToOutputStream(result, cache, true);
                } finally {
                    URLUtil.disconnect(conn);
                }
                memoryCache = cache;
                // Content over 102400 bytes is spilled to a temporary file and the memory copy is
                // dropped. The stream returned for this call still reads from the memory copy.
                if (memoryCache.size() > MAX_MEMORY_SIZE) {
                    // Image size exceeds specified maximum capacity.
                    // Allocating a temporary file.
                    tempFile = TemporaryFilesFactory.createTempFile("cachedImageContent", ".img");
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    FileSystemUtil.copyInputStreamToOutputStream(memoryCache.getInputStream(), fos, true);
                    // Mark the file for delete on exit
                    TemporaryFilesFactory.deleteOnExitOnDesktopApp(tempFile);
                }
                result = memoryCache.getInputStream();
                if(tempFile != null){
                    // The memory cache is not used anymore
                    // since the image content is copied in file
                    memoryCache = null;
                }
            } else {
                // Without caching, the connection stays open until closeStream.
                connection = conn;
            }
        }

        // Only the most recently opened stream is tracked, so closeStream closes only that one.
        stream = result;
        return result;
    }

    /**
     * Close the stream and the connection.
     *
     * @throws IOException
     */
    public void closeStream() throws IOException {
        if(stream != null){
            stream.close();
            stream = null;
        }
        if(connection != null){
            URLUtil.disconnect(connection);
            connection = null;
        }
    }

    /**
     * Can be called to delete the temporary file used as cache for this image's content.
     */
    public void deleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
        }
    }
}
