package ro.dalvetec.exml.editor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Recognizes the media resources: audio, video and images, by their type, and the pages of the
 * video sites that can be embedded in documents.
 */
public final class MediaUrlSupport {

  /**
   * The hosts whose pages are embeddable videos.
   */
  private static final List<String> EMBEDDABLE_HOSTS = Arrays.asList(
      "youtube.com", "youtu.be", "youtube-nocookie.com", "vimeo.com", "player.vimeo.com",
      "dailymotion.com", "dai.ly");

  /**
   * Private constructor: static methods only.
   */
  private MediaUrlSupport() {
  }

  /**
   * Tells whether a location is a page of a video site that can be embedded.
   *
   * @param path The URL, may be <code>null</code>.
   * @return <code>true</code> for an embeddable video page.
   */
  public static boolean isEmbeddableMedia(String path) {
    if (path == null) {
      return false;
    }
    try {
      String host = new URL(path).getHost();
      if (host == null || host.isEmpty()) {
        return false;
      }
      host = host.toLowerCase(Locale.ROOT);
      for (String embeddable : EMBEDDABLE_HOSTS) {
        if (host.equals(embeddable) || host.endsWith("." + embeddable)) {
          return true;
        }
      }
    } catch (MalformedURLException e) {
      // Not a URL: not a video page.
    }
    return false;
  }

  /**
   * Tells whether the type of a resource is known from its name.
   *
   * @param path The path or URL, may be <code>null</code>.
   * @return <code>true</code> if its content type is known.
   */
  public static boolean isSupportedMimeType(String path) {
    return path != null && MimeTypeUtil.getMimeType(path) != null;
  }

  /**
   * Tells whether a resource is audio, video or an image.
   *
   * @param url The location, may be <code>null</code>.
   * @return <code>true</code> for media.
   */
  public static boolean isMediaUrl(URL url) {
    return MimeTypeUtil.isMediaUrl(url);
  }
}
