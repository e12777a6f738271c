package ro.dalvetec.exml.serialize;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlChars;
import org.apache.xerces.util.XMLChar;

/**
 * Scans a piece of text to detect entity references.
 *
 */
public class EntityReferenceScanner {

  private static final int STATE_TEXT = 0;
  private static final int STATE_ENTITY = 1;

  private EntityReferenceScanner() {
    // Not instantiable
  }

  /**
   * Extracts and returns entity references.
   *
   * @param text The text to scan.
   * @return The entity references found, empty when the text is not valid, or null when no
   * reference was started.
   */
  public static List<String> extractEntityReferences(String text) {
    boolean invalidXml = false;
    List<String> entityReferences = null;
    int state = STATE_TEXT;
    StringBuilder entityName = null;

    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (state) {
        case STATE_TEXT:
          // Each '&' starts a new reference. The first one also creates the list, so text with no
          // '&' returns null.
          if ('&' == ch) {
            state = STATE_ENTITY;
            if (entityReferences == null) {
              entityReferences = new ArrayList<String>();
            }
            if (entityName == null) {
              entityName = new StringBuilder();
            } else {
              entityName.setLength(0);
            }
            entityName.append(ch);
          } else {
            // An invalid XML char stops the scan. The result is an empty list if a reference was
            // started, or null otherwise.
            if (!XmlChars.isValidChar(ch)) {
              if (entityReferences != null) {
                entityReferences.clear();
              }
              invalidXml = true;
            }
          }
          break;
        case STATE_ENTITY:
          if (XMLChar.isName(ch) || '#' == ch || '.' == ch) {
            entityName.append(ch);
          } else if (';' == ch) {
            entityName.append(ch);
            entityReferences.add(entityName.toString());
            state = STATE_TEXT;
          } else {
            // Any char other than a name char, '#', '.' or ';' empties the list. For example, "a &
            // b" yields an empty list.
            entityReferences.clear();
            invalidXml = true;
          }
          break;    
      }
      if (invalidXml) {
        break;
      }
    }
    // Text that ends inside a reference, such as "x &amp", returns the earlier complete references
    // without the unfinished one.
    return entityReferences;
  }
}
