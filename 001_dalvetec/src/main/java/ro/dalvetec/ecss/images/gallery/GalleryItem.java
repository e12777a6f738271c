package ro.dalvetec.ecss.images.gallery;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Set;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.commons.MediaObjectsUtil;
import ro.dalvetec.ecss.images.gallery.view.MediaType2;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * A media gallery element.
 */
public abstract class GalleryItem implements Comparable<GalleryItem>, TransferSource {
  
  /**
   * Url is used to match the current element in the list.
   *
   * @return The URL of the item.
   */
  public abstract URL getUrl();

  /**
   * Description is displayed as tooltip of the item.
   *
   * @return Description text.
   */
  public abstract String getDescription();

  /**
   * @return The key of this item.
   */
  public abstract String getKey();

  /**
   * @return The name of this GalleryItem.
   */
  public abstract String getName();

  /**
   * Check if this {@link GalleryItem} matches the specified filter.
   *
   * @param keywords A set of search words.
   *
   * @return true if this item matches the keywords.
   */
  public abstract boolean matchesFilter(
      Set<String> keywords);

  /**
   * Checks if this item fits the given width.
   *
   * @param mapWidth The width needed by the match.
   *
   * @return true if this item fits the width.
   */
  public abstract boolean fitsWidth(
      int mapWidth);

  /**
   * Identifies if this item refers to a key or to resource file.
   * @return The type.
   */
  public abstract ItemSourceType getSourceType();

  /**
   * @return type for cached icon reuse.
   */
  public MediaType2 getMediaType() {
    // Items without a URL are OTHERS. The extension is checked first in the order image, audio,
    // video; the host is checked only when no extension matches.
    MediaType2 kind = MediaType2.OTHERS;
    URL url = getUrl();
    if (url != null) {
      String extension = URLUtil.getExtension(url.toExternalForm());
      if (MimeTypeUtil.isImageExtension(extension)) {
        kind = MediaType2.IMAGE_FILE;
      } else if (MediaObjectsUtil.hasAudioFormat(extension)) {
        kind = MediaType2.AUDIO_FILE;
      } else  if (MediaObjectsUtil.hasVideoFormat(extension)) {
        kind = MediaType2.VIDEO_FILE;
      } else if (MediaObjectsUtil.isRecognizedAsMedia(url.getHost())) {
        kind = MediaType2.EMBEDDED_FILE;
      }
    }
    return kind;
  }
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the URL is hashed. This stays consistent with equals, which compares the URL plus the
    // source type.
    result = prime * result + ((getUrl() == null) ? 0 : getUrl().hashCode());
    return result;
  }
  @Override
  public boolean equals(Object obj) {
    boolean equals = false;
    if (obj instanceof GalleryItem) {
      // Items are equal only when both URL and source type match, so a key item and a URL item
      // with the same URL stay distinct.
      equals = Equaler.verifyEquals(getUrl(), ((GalleryItem)obj).getUrl()) &&
          Equaler.verifyEquals(getSourceType(), ((GalleryItem)obj).getSourceType());
    }
    return equals;
  }
  /**
   * @return The later of the file's last modified and creation time, or 0 if the URL is not a file.
   */
  public long getLastModified() {
    long modifiedTimestamp = 0;
    URL url = getUrl();
    if (url != null) {
      // URLs that are not file URLs give no file, and the result stays 0.
      File fileQuery = URLUtil.getAbsoluteFileFromFileUrl(url);
      if (fileQuery != null) {
        // File.lastModified returns 0 when the file is missing or cannot be read.
        modifiedTimestamp = fileQuery.lastModified();
        // Any failure while reading attributes is ignored and the lastModified value is kept.
        try {
          BasicFileAttributes attr = Files.readAttributes(
              fileQuery.toPath(), BasicFileAttributes.class);
          if (attr != null) {
            FileTime creationTime = attr.creationTime();
            if (creationTime != null) {
              long creationMillis = creationTime.toMillis();
              // The later of the two times wins. E.g. modified at 1000 and created at 5000 gives
              // 5000.
              if (Long.compare(creationMillis, modifiedTimestamp) > 0) {
                modifiedTimestamp = creationMillis;
              }
            }
          }
        } catch (Throwable t) {
          // Not available.
        }
      }
    }
    return modifiedTimestamp;
  }
}
