package ro.dalvetec.ecss.extensions.commons;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.MediaUrlSupport;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Recognizes the audio and video objects a reference points to: by the extension of their
 * location, by their format, or by the video site that hosts them.
 */
public class MediaObjectsUtil {
  /** The extensions of the audio and video files, lower case, without the dot. */
  public static final Set<String> ALLOWED_MEDIA_EXTENSIONS = mediaExtensions();

  /**
   * @return The extensions whose content type is audio or video.
   */
  private static Set<String> mediaExtensions() {
    Set<String> extensions = new HashSet<String>();
    for (Map.Entry<String, List<String>> entry : MimeTypeUtil.getMimeTypeExtensions().entrySet()) {
      if (entry.getKey().startsWith("audio/") || entry.getKey().startsWith("video/")) {
        for (String extension : entry.getValue()) {
          extensions.add(extension.toLowerCase(Locale.ROOT));
        }
      }
    }
    return Collections.unmodifiableSet(extensions);
  }

  /**
   * @param extension An extension, without the dot; may be <code>null</code>.
   * @param extensions Extensions, lower case.
   * @return <code>true</code> if the extension is one of them, whatever its case.
   */
  public static boolean containsExtension(String extension, Set<String> extensions) {
    return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
  }

  /**
   * @param format A format, as a file extension ("mp3") or a content type ("audio/mpeg"); may be
   * <code>null</code>.
   * @return <code>true</code> for an audio format.
   */
  public static boolean hasAudioFormat(String format) {
    return hasMediaFormat(format, "audio/");
  }

  /**
   * @param format A format, as a file extension ("mp4") or a content type ("video/mp4"); may be
   * <code>null</code>.
   * @return <code>true</code> for a video format.
   */
  public static boolean hasVideoFormat(String format) {
    return hasMediaFormat(format, "video/");
  }

  /**
   * @param format A format, as a file extension or a content type; may be <code>null</code>.
   * @param typePrefix The start of the content types of the kind, such as "audio/".
   * @return <code>true</code> if the format is of the kind.
   */
  private static boolean hasMediaFormat(String format, String typePrefix) {
    if (format == null || format.isEmpty()) {
      return false;
    }
    String lower = format.toLowerCase(Locale.ROOT);
    if (lower.startsWith(typePrefix)) {
      return true;
    }
    String type = MimeTypeUtil.getMimeType("media." + lower);
    return type != null && type.startsWith(typePrefix);
  }

  /**
   * @param location A URL or a path.
   * @return <code>true</code> if it names an audio file, by its extension.
   */
  public static boolean isAudioReference(String location) {
    return hasAudioFormat(URLUtil.getExtension(location));
  }

  /**
   * @param location A URL or a path.
   * @return <code>true</code> if it names a video file, by its extension.
   */
  public static boolean isVideoReference(String location) {
    return hasVideoFormat(URLUtil.getExtension(location));
  }

  /**
   * @param url A location, may be <code>null</code>.
   * @return <code>true</code> for an audio or video file or a page of a video site.
   */
  public static boolean isMediaReference(URL url) {
    if (url == null) {
      return false;
    }
    String location = url.toExternalForm();
    return isAudioReference(location) || isVideoReference(location) || isRecognizedAsMedia(url.getHost());
  }

  /**
   * @param host A host name, may be <code>null</code>.
   * @return <code>true</code> for a video site whose pages can be embedded.
   */
  public static boolean isRecognizedAsMedia(String host) {
    return host != null && !host.isEmpty() && MediaUrlSupport.isEmbeddableMedia("https://" + host + "/");
  }
}
