package ro.dalvetec.ecss.dita.mapeditor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.lucene.document.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectChangeEvent;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;

/**
 * Refreshes the resource index for the resources referenced from a map
 * when entering a map editor.
 *  
 *  
 */
class MapIndexRefresher {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MapIndexRefresher.class.getName());

  /**
   * Constructor.
   */
  private MapIndexRefresher() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Refresh index for all referenced content documents.
   * 
   * @param mapEditor      The Map editor.
   * @param resourceIndex  The index to use.
   */
  public static void refreshIndex(final DitaMapEditor mapEditor, final ResourceIndex resourceIndex) {
    // Check if map editor is not null and if refresh index when opening maps is enabled when the map editor is created.
    if (mapEditor != null && resourceIndex != null && Options.getInstance().getBooleanProperty("refresh.index.when.opening.maps")) {
      // All index work runs on the index's background executor, not on the caller's thread.
      resourceIndex.runInBackground(() -> {
        // Indexes the referenced URLs of the map if needed
        Set<URL> urlsToIndex = new HashSet<>();
        // Collects the referenced URLs that are not yet indexed or whose stored modification time
        // differs from the file's.
        for (URL url : mapEditor.getCurrentDITAMapReferencedURLs(false, false)) {
          indexUrlIfStale(resourceIndex, urlsToIndex, url);
        }
        if (logger.isDebugEnabled()) {
          for (URL url: urlsToIndex) {
            logger.debug("Reindexing.... " + URLUtil.filterPasswords(String.valueOf(url)));
          }
        }
        
        // The pending flag is cleared only when the index is neither running nor busy.
        if (!resourceIndex.isRunning() && !resourceIndex.isBusy()) {
          resourceIndex.setUpdatePending(false);
        }
        
        // The change event is fired even when no URL needs reindexing.
        resourceIndex.fireChange(new ProjectChangeEvent(
            urlsToIndex,
            2));					
      });
    }
  }

  /**
   * Index URL if the associated document is newer.
   * 
   * @param resourceIndex  The index to use.
   * @param urls           Current list of URLs to re-index.
   * @param url            The URL to index if it if it is stale
   */
  private static void indexUrlIfStale(final ResourceIndex resourceIndex, final Set<URL> urls, 
      final URL url) {
    try {
      // toURI may fail with URISyntaxException. Such a URL is logged and not reindexed.
      Document document = resourceIndex.findDocument(url.toURI());
      
      if (document == null) {
        logger.debug("Not indexed. Will add: {}", new Supplier[] {() -> URLUtil.filterPasswords(String.valueOf(url))});
        urls.add(url);
      } else if (isIndexOutdated(url, document)) {
        urls.add(url);
      }
    } catch (IOException | URISyntaxException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Check if the index document is outdated or not.
   * 
   * @param url The URL .
   * @param document The document.
   * @return Is the document outdated or not.
   */
  private static boolean isIndexOutdated(URL url, Document document) {
    boolean isOutdated = false;
    try {
      // Any difference from the stored "__modified__" time, older or newer, counts as outdated.
      // Non-file URLs never count as outdated, and an unparsable stored value is logged and
      // treated as current.
      long indexedDocumentLastModifiedTime = NumberParserUtil.parseLong(document.get("__modified__"));
      File fileFromUrl = URLUtil.getCanonicalFileFromFileUrl(url);
      if (fileFromUrl != null) {
        isOutdated = indexedDocumentLastModifiedTime != fileFromUrl.lastModified();
        
        if (logger.isDebugEnabled()) {
          logger.debug("File from url: " + URLUtil.filterPasswords(String.valueOf(url)) + " should be updated: " + isOutdated);
        }
      }
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      logger.warn(e.getMessage(), e);
    }
    return isOutdated;
  }
}
