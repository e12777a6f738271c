package ro.dalvetec.exml.editor.yaml;

import java.util.List;

import org.json.oxygen.JSONUtil;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.tokens.TokenFactory;

/**
 * Converts a YAML pointer to xpath style.
 */
public final class YamlPointerConverter {
  
  /**
   * Pointer separator.
   */
  public static final String POINTER_SEPARATOR = "/";

  /**
   * Private constructor.
   */
  private YamlPointerConverter() {
    // Nothing
  }

  /**
   * Convert a YAML pointer to an xpath style.
   * 
   * @param pointer JSON Pointer.
   * @param ditaTextDocument The YAML document or null.
   * 
   * @return The xpath style.
   */
  public static String pointerToPath(String pointer, SyntaxDocumentBase ditaTextDocument) {
    return pointerToPath(pointer, false, ditaTextDocument);
  }

  /**
   * Convert a YAML pointer to an xpath style.
   * 
   * @param pointer JSON Pointer.
   * @param withIndex Append the index.
   * @param textDocument The YAML document or null.
   * 
   * @return The xpath style.
   */
  public static String pointerToPath(String pointer, boolean withIndex, SyntaxDocumentBase textDocument) {
    StringBuilder xpath = new StringBuilder();
    // Pointers shorter than two characters, such as "#", produce the empty string.
    if (pointer.length() > 1) {
      if (textDocument == null) {
        // Build the XPath without the YAML model
        return pointerToPathWithoutModel(pointer, withIndex);
      }
      
      // Use the YAML model to decide what is array/object/scalar
      
      LiveTreeModel model = textDocument.getLiveTreeModel();
      if (model != null) {
        // Skip the leading "#/".
  
        ITokenItem parentTokenItem = model.getRoot();
        // isArray is true only for the first segment. lastArray records whether the previous
        // segment was an array index. A root-level index therefore writes "/array" twice.
        boolean isArray = true;
        boolean lastArray = isArray;
        // Assumes a leading "#/", e.g. "#/items/0/name" splits into "items", "0", "name".
        String[] tokens = pointer.substring(2).split(POINTER_SEPARATOR);
        for (int i = 0; i < tokens.length; i++) {
          String token = tokens[i];
          List childrenList = model.getChildren(parentTokenItem);
          
          // Whether a segment is an index or a key is decided by the model's current node, not by
          // the segment text.
          if (TokenFactory.isSequenceToken(parentTokenItem)) {
            // Sequence start.
            try {
              int index = NumberParserUtil.parseInt(token);
              
              if (isArray) {
                xpath.append(POINTER_SEPARATOR).append("array");
              }
              if (lastArray) {
                xpath.append(POINTER_SEPARATOR).append("array");
              }
              if (index < 0 || index >= childrenList.size()) {
                // The index does not match the sequence in the model.
                xpath.setLength(0);
                break;
              }
              // The pointer index is zero-based. It is incremented for the one-based XPath
              // predicate, so 0 becomes [1].
              parentTokenItem = (ITokenItem) childrenList.get(index); 
              index++;
              if (withIndex) {
                xpath.append('[').append(index).append(']');
              }
              lastArray = true;
            }catch (ro.dalvetec.basic.util.NumberFormatException e) {
              // A non-numeric segment under a sequence cannot be resolved, and the whole result
              // becomes empty.
              xpath.setLength(0);
              break;
            }
            
          } else {
            // Search for the key in the children.
            parentTokenItem = null;
            // Keys are unescaped before matching model names, so "a~1b" matches the key "a/b".
            token = token.replace("~1", "/").replace("~0", "~");
            for (int j = 0; j < childrenList.size(); j++) {
              ITokenItem child = (ITokenItem) childrenList.get(j);
              if (token.equals(child.getName())) {
                parentTokenItem = child;
                if (isArray) {
                  xpath.append(POINTER_SEPARATOR).append("YAML");
                }
                appendPathSegment(xpath, token, textDocument);
                lastArray = false;
                break;
              }
            }
            // An empty result signals that the pointer does not match the document.
            if (parentTokenItem == null) {
              // The key was not found in the model.
              xpath.setLength(0); 
              break;
            }
          }
          isArray = false;
        }
      }
    }
  
    return  xpath.toString();
  }

  /**
   * Convert a YAML pointer to an xpath style, without a live YAML model.
   * 
   * @param pointer JSON Pointer.
   * @param withIndex Append the index.
   * 
   * @return The xpath style.
   */
  public static String pointerToPathWithoutModel(
      String pointer,
      boolean withIndex) {
    StringBuilder xpath = new StringBuilder();
    if (pointer.length() > 1) {
      // Skip the leading "#/".
      String[] tokens = pointer.substring(2).split(POINTER_SEPARATOR);
      boolean isArray = true;
      boolean lastArray = isArray;
      for (int i = 0; i < tokens.length; i++) {
        String token = tokens[i];
        
        // -1 means "not a number". Any segment that parses, even an object key such as "42", is
        // treated as an array index, and a "-1" segment is treated as a name.
        int index = -1;
        try {
          index = NumberParserUtil.parseInt(token);
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        }
        if (index != -1) {
          // Add array element
          if (isArray) {
            // No array name, use generic wrapper
            xpath.append(POINTER_SEPARATOR).append("array");
          }
          // Example: "#/0/1" gives "/array/array[1]/array[2]" with indexes, while "#/a/0/b" gives
          // "/YAML/a[1]/b".
          if (lastArray) {
            xpath.append(POINTER_SEPARATOR).append("array");
          }
          if (withIndex) {
            xpath.append('[').append(index + 1).append(']');
          }

          lastArray = true;
        } else {
          // Use specific markup start for YAML values.
          if (isArray) {
            xpath.append(POINTER_SEPARATOR).append("YAML");
          }
          
          // Add the name for the object.
          appendPathSegment(xpath, token, null);
          
          lastArray = false;
        }
        isArray = false;
      }
    }
  
    return  xpath.toString();
  }

  /**
   * Append a JSON pointer segment to the XPath builder.
   * 
   * @param target StringBuilder to append to.
   * @param segment JSON Pointer segment.
   * @param textDocument The YAML document model or null.
   */
  private static void appendPathSegment(StringBuilder target, String segment,
      SyntaxDocumentBase textDocument) {
    // Without a model the segment is still escaped and is unescaped here. With a model the caller
    // has already unescaped it. Characters illegal in XML are escaped in both cases.
    target.append('/').append(JSONUtil.escapeIllegalXMLChars(textDocument == null ? segment.replace("~1", "/").replace("~0", "~") : segment));
  }
  
}
