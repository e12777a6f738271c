package ro.dalvetec.exml.editor.json;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.json.JSONPointer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.json.JsonItem;

/**
 * Utility class for JSON Pointers.
 */
public class JsonPointers {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonPointers.class.getName());

  /**
   * <p>
   * Private constructor.
   * </p>
   */
  private JsonPointers() {}

  /**
   * Builds a JSON Pointer for the given document and caret position.
   * 
   * @param document The document for which to build the JSON Pointer. Not <code>null</code>.
   * @param offset The document offset for which to build the JSON Pointer.
   * 
   * @return the JSON Pointer reference of the item at offset.
   */
  public static String getJsonPointer(SyntaxDocumentBase document, int offset) {
    return buildJsonPointer(document, offset, true, true);
  }
  
  /**
   * Builds a JSON Pointer for the given document and caret position.
   *
   * @param document The document for which to build the JSON Pointer. Not <code>null</code>.
   * @param offset The document offset for which to build the JSON Pointer.
   * @return the JSON Pointer reference of the item at offset.
   */
  public static String buildJsonPointer(
      SyntaxDocumentBase document, int offset,
      boolean findPreviousBeforeDecentants,
      boolean startFromParent) {
    LiveTreeModel liveTreeModel = document.getLiveTreeModel();
    List<String> jsonPointerSegments = new ArrayList<>();
    try {
      if (liveTreeModel != null) {
        int lineOfOffset = document.getLineOfOffset(offset);
        int columnOfOffset = document.getColumnOfOffset(offset);
        // The line and column come from the offset. The two flags are passed through unchanged to
        // choose which item counts as being at that position.
        JsonItem startItem = (JsonItem) liveTreeModel.findItemAt(
            lineOfOffset,
            columnOfOffset,
            findPreviousBeforeDecentants,
            startFromParent);
        // The item visited before the current one, a child of the current item.
        JsonItem previousJsonItem = null;
        // Walks from the item up to the root and inserts each segment at the front, so the list
        // ends in root-to-leaf order. A caret under the second element of a named array gives
        // segments name, "1".
        while (startItem != null) {
          String name = startItem.getName();
          String value = startItem.getValue();
          // Array
          if (13 == startItem.getType()) {
            // An index segment is added only when the walk has come up from a child. An array that
            // is itself the item at the offset contributes no index.
            if (previousJsonItem != null) {
              int indexInArray = liveTreeModel.getChildOffset(
                  startItem,
                  previousJsonItem,
                  false,
                  true);
              // Reduce it by 1 because a JSON array is zero based.
              jsonPointerSegments.add(0, String.valueOf(indexInArray - 1));
            }
            // An array whose value is exactly "[" adds no name segment. Any other array adds its
            // decoded name above its index.
            if (!"[".equals(value)) {
              jsonPointerSegments.add(0, decodeToken(name));
            }
          // Member
          } else if (15 == startItem.getType()) {
            jsonPointerSegments.add(0, decodeToken(name));
          // Object
          } else if (11 == startItem.getType()) {
            if (!"{".equals(value)) {
              jsonPointerSegments.add(0, decodeToken(name));
            }
          }
          // Kept so that an enclosing array can compute this item's index.
          previousJsonItem = startItem;
          startItem = (JsonItem)startItem.getParent();
        }
      }
    } catch (BadLocationException e) {
      // Should not happen.
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid caret position: {}", offset);
      }
      // The only null return. Without a live tree model the segment list stays empty and the
      // result is just "#".
      return null;
    }
    JSONPointer jsonPointer = new JSONPointer(jsonPointerSegments);
    // The "#" prefix turns the pointer into a URI fragment, for example "#/items/0".
    return "#" + jsonPointer.toString();
  }
  
  /**
   * Decode a string token.
   * 
   * @param token The token to unescape.
   * 
   * @return Decoded token.
   */
  public static String decodeToken(String token) {
    return token.replace("~1", "/").replace("~0", "~")
        .replace("\\\\", "\\")
        .replace("\\\"", "\"");
  }

  /**
   * Encode a string.
   * 
   * @param token The token to escape.
   * 
   * @return Escaped string.
   */
  public static String encodeToken(String token) {
    // Backslashes are doubled before quotes are escaped. In the other order, the backslash added
    // in front of each quote would be doubled as well.
    return token.replace("~", "~0").replace("/", "~1")
        .replace("\\", "\\\\")
        .replace("\"", "\\\"");
  }
  
  /**
   * Builds the JSON pointer string for the given SchemaNode.
   * 
   * @param context The SchemaNode in JSON schema for which to build a JSON Pointer.
   * 
   * @return The JSON Pointer for the given schema node.
   */
  public static String getJsonPointerOf(SchemaNode context) {
    // Same "#"-prefixed fragment form as buildJsonPointer.
    return "#" + context.getJsonPointer().toString();
  }

}
