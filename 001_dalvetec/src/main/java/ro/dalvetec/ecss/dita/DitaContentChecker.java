package ro.dalvetec.ecss.dita;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.io.ReaderProvider;

/**
 * Tells if a document is DITA, a DITA map or a DITA topic, from its location, else the start of
 * its content (the DITA document type or the DITA class of its root element).
 */
public class DitaContentChecker {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(DitaContentChecker.class.getName());
  /** How much of a document is read to find its document type and root element. */
  private static final int HEAD_SIZE = 8192;

  /**
   * @param readerProvider Gives the content, may be <code>null</code>.
   * @return The start of the content, empty when there is none or it cannot be read.
   */
  private static String head(ReaderProvider readerProvider) {
    if (readerProvider == null) {
      return "";
    }
    try {
      Reader reader = readerProvider.createReader();
      if (reader == null) {
        return "";
      }
      char[] buffer = new char[HEAD_SIZE];
      int length = 0;
      int read;
      while (length < buffer.length
          && (read = reader.read(buffer, length, buffer.length - length)) != -1) {
        length += read;
      }
      return new String(buffer, 0, length).replaceAll("(?s)<!--.*?-->", "");
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return "";
    }
  }

  /**
   * Tells if a document is a DITA topic or map.
   *
   * @param location The document's location, may be <code>null</code>.
   * @param readerProvider Gives its content, may be <code>null</code>.
   * @return <code>true</code> for DITA content.
   */
  public static boolean isDitaContent(String location, ReaderProvider readerProvider) {
    if (DitaContentDetector.isDitaUrl(location)) {
      return true;
    }
    String head = head(readerProvider);
    return head.contains("-//OASIS//DTD DITA")
        || head.contains("http://dita.oasis-open.org/architecture/2005/")
        || head.contains("\"- topic/") || head.contains("\"- map/")
        || DitaContentDetector.isDitaMapContent(head);
  }

  /**
   * Tells if a document is a DITA map.
   *
   * @param location The document's location, may be <code>null</code>.
   * @param readerProvider Gives its content, may be <code>null</code>.
   * @return <code>true</code> for a DITA map.
   */
  public static boolean isDitaMap(String location, ReaderProvider readerProvider) {
    return DitaContentDetector.isDitaMapPath(location)
        || DitaContentDetector.isDitaMapContent(head(readerProvider));
  }

  /**
   * Tells if a document is a DITA topic.
   *
   * @param location The document's location, may be <code>null</code>.
   * @param readerProvider Gives its content, may be <code>null</code>.
   * @return <code>true</code> for a DITA topic.
   */
  public static boolean isDitaTopic(String location, ReaderProvider readerProvider) {
    if (DitaContentDetector.isDitaMapPath(location)) {
      return false;
    }
    String head = head(readerProvider);
    if (DitaContentDetector.isDitaMapContent(head)) {
      return false;
    }
    return head.contains("-//OASIS//DTD DITA") || head.contains("\"- topic/");
  }
}
