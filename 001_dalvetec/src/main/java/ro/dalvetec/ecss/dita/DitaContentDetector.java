package ro.dalvetec.ecss.dita;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.cache.UrlListProvider;
import ro.dalvetec.io.ReaderProvider;

/**
 * Tells DITA maps and topics apart from other documents, by their extension, their content type
 * or the start of their content.
 */
public class DitaContentDetector {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(DitaContentDetector.class.getName());

  /** The content type of DITA maps. */
  private static final String DITAMAP_CONTENT_TYPE = "application/ditamap";
  /** How much of a document is read to find its root element. */
  private static final int HEAD_SIZE = 8192;
  /** The root element of a document, with its attributes. */
  private static final Pattern ROOT_ELEMENT = Pattern.compile("<([A-Za-z_][\\w.:-]*)((?:\\s[^>]*)?)>", Pattern.DOTALL);

  /**
   * @param location A URL or path, may be <code>null</code>.
   * @return Its extension in lower case, without the query and anchor; empty when it has none.
   */
  private static String extension(String location) {
    if (location == null) {
      return "";
    }
    String path = location.replaceAll("[#?].*$", "");
    int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    int dot = path.lastIndexOf('.');
    return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
  }

  /**
   * @param path A path.
   * @return <code>true</code> if it has the extension of a DITA map.
   */
  public static boolean isDitaMapPath(String path) {
    String extension = extension(path);
    return "ditamap".equals(extension) || "bookmap".equals(extension);
  }

  /**
   * @param location A URL.
   * @return <code>true</code> if it has the extension of a DITA map.
   */
  public static boolean isDitaMap(String location) {
    return isDitaMapPath(location);
  }

  /**
   * @param location A URL.
   * @return <code>true</code> if it has the extension of a DITA topic or map.
   */
  public static boolean isDitaUrl(String location) {
    return "dita".equals(extension(location)) || isDitaMapPath(location);
  }

  /**
   * @param path A path.
   * @return <code>true</code> if it has the extension of a DITA topic or map.
   */
  public static boolean isDitaDocument(String path) {
    return isDitaUrl(path);
  }

  /**
   * @param templateSource The location of a new document template.
   * @return <code>true</code> if the template makes a DITA topic or map.
   */
  public static boolean isDitaSource(String templateSource) {
    return isDitaUrl(templateSource);
  }

  /**
   * Tells if a document is a DITA map: from its content type, its extension, else the start of its
   * content (a DITA map document type or root element).
   *
   * @param url The document's URL.
   * @param contentType Its content type, may be <code>null</code>.
   * @param readerProvider Gives its content, may be <code>null</code>.
   * @return <code>true</code> for a DITA map.
   */
  public static boolean isDitaMap(URL url, String contentType, ReaderProvider readerProvider) {
    if (DITAMAP_CONTENT_TYPE.equals(contentType)) {
      return true;
    }
    if (url != null && isDitaMapPath(url.getPath())) {
      return true;
    }
    if (readerProvider == null) {
      return false;
    }
    try {
      Reader reader = readerProvider.createReader();
      if (reader == null) {
        return false;
      }
      char[] buffer = new char[HEAD_SIZE];
      int length = 0;
      int read;
      while (length < buffer.length && (read = reader.read(buffer, length, buffer.length - length)) != -1) {
        length += read;
      }
      return isDitaMapContent(new String(buffer, 0, length));
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return false;
    }
  }

  /**
   * @param head The start of a document.
   * @return <code>true</code> if it is the start of a DITA map.
   */
  static boolean isDitaMapContent(String head) {
    String content = head.replaceAll("(?s)<!--.*?-->", "").replaceAll("(?s)<\\?.*?\\?>", "");
    if (content.contains("-//OASIS//DTD DITA Map") || content.contains("-//OASIS//DTD DITA BookMap")) {
      return true;
    }
    content = content.replaceAll("(?s)<!DOCTYPE(?:[^\\[>]|\\[.*?\\])*>", "");
    Matcher matcher = ROOT_ELEMENT.matcher(content);
    if (matcher.find()) {
      String attributes = matcher.group(2);
      if (attributes != null && attributes.contains(" map/map ")) {
        return true;
      }
      String name = matcher.group(1);
      return "map".equals(name) || "bookmap".equals(name);
    }
    return false;
  }

  /**
   * Finds the map a search starts from: the current map, else the first map among other URLs.
   *
   * @param currentMap The current map, may be <code>null</code>.
   * @param others Gives other URLs (the master files), may be <code>null</code>.
   * @return The map, or <code>null</code> when there is none.
   */
  public static URL findStartFileURL(URL currentMap, UrlListProvider others) {
    if (currentMap != null) {
      return currentMap;
    }
    List<URL> urls = others != null ? others.getUrls() : null;
    if (urls != null) {
      for (URL url : urls) {
        if (url != null && isDitaMapPath(url.getPath())) {
          return url;
        }
      }
    }
    return null;
  }
}
