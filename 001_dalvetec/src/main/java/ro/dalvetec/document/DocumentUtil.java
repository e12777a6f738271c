package ro.dalvetec.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Reads pieces of the text of documents.
 */
public final class DocumentUtil {
  /** The most characters an entity name is looked for around an offset. */
  private static final int MAX_NAME_LENGTH = 256;

  /**
   * No instances.
   */
  private DocumentUtil() {
  }

  /**
   * Finds the entity reference an offset stands in, such as "&amp;nbsp;" around an offset between
   * '&amp;' and ';'.
   *
   * @param offset The offset.
   * @param doc The document.
   * @return The name of the entity, or <code>null</code> when the offset is not in an entity
   *         reference.
   */
  public static String getEntityName(int offset, Document doc) {
    if (doc == null || offset < 0 || offset > doc.getLength()) {
      return null;
    }
    try {
      int start = Math.max(0, offset - MAX_NAME_LENGTH);
      String before = doc.getText(start, offset - start);
      int amp = before.lastIndexOf('&');
      if (amp == -1) {
        return null;
      }
      String head = before.substring(amp + 1);
      int end = Math.min(doc.getLength(), offset + MAX_NAME_LENGTH);
      String after = doc.getText(offset, end - offset);
      int semicolon = after.indexOf(';');
      if (semicolon == -1) {
        return null;
      }
      String name = head + after.substring(0, semicolon);
      if (name.isEmpty()) {
        return null;
      }
      for (int i = 0; i < name.length(); i++) {
        char c = name.charAt(i);
        boolean nameChar = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':' || c == '#';
        if (!nameChar) {
          return null;
        }
      }
      return name;
    } catch (BadLocationException e) {
      return null;
    }
  }
}
