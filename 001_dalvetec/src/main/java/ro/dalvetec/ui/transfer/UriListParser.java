package ro.dalvetec.ui.transfer;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the "text/uri-list" data (RFC 2483): one URI a line, the lines starting with '#' are
 * comments.
 */
public class UriListParser {

  /**
   * Private constructor, static access only.
   */
  private UriListParser() {
  }

  /**
   * @param data The data.
   * @return The URIs, in their order; empty for null data.
   */
  public static List<String> parse(String data) {
    List<String> uris = new ArrayList<>();
    if (data == null) {
      return uris;
    }
    for (String line : data.split("\r\n|\r|\n")) {
      String l = line.trim();
      if (!l.isEmpty() && !l.startsWith("#")) {
        uris.add(l);
      }
    }
    return uris;
  }
}
