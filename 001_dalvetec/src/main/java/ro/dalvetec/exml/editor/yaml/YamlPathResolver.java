package ro.dalvetec.exml.editor.yaml;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemUtil;
import ro.dalvetec.outline.tokens.OutlineToken;
import ro.dalvetec.outline.tokens.TextToken;
import ro.dalvetec.outline.tokens.TokenFactory;

/**
 * YAML path resolver.
 */
public final class YamlPathResolver {
  
  private static final Logger LOGGER = LoggerFactory.getLogger(YamlPathResolver.class.getName());

  /**
   * Private constructor.
   */
  private YamlPathResolver() {
    // Nothing
  }

  /**
   * Constructs a JSON Pointer path for the given document at a given caret offset.
   * The path always points to a certain location in the model (current token)
   * 
   * @param textDocument The YAML document.
   * @param offset       The current caret offset.
   *     
   * @return The JSON Pointer.
   */
  public static String getPathAtOffset(SyntaxDocumentBase textDocument, int offset) {
    // Exact mode returns the path of the token under the caret, with no move to its parent.
    return resolvePathAtOffset(textDocument, offset, true /*isExactToken*/);
  }
  
  /**
   * Constructs a JSON Pointer path for the given document at a given caret offset.
   * 
   * @param textDocument The YAML document.
   * @param offset       The current caret offset.
   * @param isExactToken If true, then return the exact token from the model.
   * 
   * @return The JSON Pointer.
   */
  public static String resolvePathAtOffset(SyntaxDocumentBase textDocument, int offset, boolean isExactToken) {
    try {
      // Obtain the YAML model
      LiveTreeModel model = textDocument.getLiveTreeModel();
      // No model yet gives "", while an invalid offset gives null (below); callers can tell the
      // two apart.
      if (model == null) {
        return "";
      }
      
      // Find current token
      int line = textDocument.getLineOfOffset(offset);
      int column = textDocument.getColumnOfOffset(offset);
      OutlineToken token = (OutlineToken) TokenItemUtil.findItemAt(model, line, column);
      
      if (!isExactToken) {
        // Get the token description.
        if (token instanceof TextToken) {
          // If we are inside a scalar value then obtain the parent collection
        	ITokenItem collectionItem = token.getParent();
        	if (collectionItem instanceof CollectionTokenItem) {
        		// Get the first child.
        		List<ITokenItem> children = model.getChildItems(collectionItem);
        		ITokenItem childNode = children.isEmpty() ? null : children.get(0);
        		// Only the first child of the collection (its key part) matters. A caret at or
        		// past its end belongs to the entry holding the collection, so the path moves up
        		// one level.
        		if (childNode != null && childNode == token) {
        		  // The +1 shifts the token line to the numbering getOffsetOfLineStart expects.
        		  // Example: line start 120, column 4, length 5 gives the span 124..129, so a
        		  // caret at 129 or later moves up.
        		  int elementStartOffset = textDocument.getOffsetOfLineStart(childNode.getLine() + 1) + childNode.getColumn();
        		  int elementEndOffset = elementStartOffset + childNode.getLength();
        		  if (elementEndOffset <= offset) {
        		    token = (OutlineToken) collectionItem.getParent();
        		  }
        		}
        	}
        } else if (token != null && token.getType() == 11) {
        	int pairStartOffset = textDocument.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
        	int pairEndOffset = pairStartOffset + token.getLength();
        	if (offset < pairEndOffset) {
        		// We are inside the pair
      			token = (OutlineToken) token.getParent();
        	}
        }
      }
      
      // Build the corresponding path.
      return buildJsonPointer(model, token);
    } catch (BadLocationException ble) {
      if (LOGGER.isDebugEnabled())
        LOGGER.debug("Invalid caret position: {}", offset, ble);
      return null;
    }
  }
  
  /**
   * Build the corresponding JSON Pointer for the model token.
   * 
   * @param model The YAML model.
   * @param token Current token.
   * 
   * @return The corresponding JSON Pointer.
   */
  public static String buildJsonPointer(LiveTreeModel model, OutlineToken token) {
    // The walk runs from the token up to the root, and every part is inserted at the front, so the
    // list ends up in root-to-leaf order.
    List<String> pathParts = new ArrayList<>();
    OutlineToken previous = null;
    
    if (model != null) {
      // Traverse the current node and all its parents.
      do {
        // A null token yields just "#".
        if (token == null) {
          // No token to process.
          break;
        }
        
        String tokenName = token.getName();
        String tokenValue = token.getValue();
        if (TokenFactory.isSequenceToken(token)) {
        	// Sequence flow start or block start.
        	if (previous != null) {
        		// Compute the sibling index.
                int indexInParent = model.getSiblingIndex(token, previous, false, true);
        		// The sibling index is reduced by one to give the pointer's array index, e.g. 3
        		// becomes "2". The index goes in before the sequence name, so the name precedes
        		// it: "#/items/2".
        		pathParts.add(0, String.valueOf(indexInParent - 1));
        	}
        	
        	// Sequences opened by "[", a dash or "---" have no name, so only named sequences add a
        	// segment.
        	if (!"[".equals(tokenValue) && !"-".equals(tokenValue.trim()) && !"---".equals(token.getValue())) {
        		// Add sequence name
            pathParts.add(0, tokenName);
        	}
        } else if (17 == token.getType()) {
      	  // Type 17 tokens contribute their name unless the value is a bare dash.
      	  if (!"-".equals(tokenValue.trim())) {
      		  // Add key name.
          	pathParts.add(0, tokenName);
      	  }
        } else if (TokenFactory.isBlockStart(token)) {
          // Anonymous mappings ("{", dash item, document start) add no segment.
          if (!"{".equals(tokenValue) && !"-".equals(tokenValue.trim()) && !"---".equals(token.getValue())) {
          	pathParts.add(0, tokenName);
          }
        }
        
        previous = token;
        token = (OutlineToken) token.getParent();
      } while (token != null);
    }
    
    // Every part is escaped, so a key "a/b" is written as "a~1b". The output always starts with
    // "#".
    StringBuilder pointer = new StringBuilder("#");
    for (String part : pathParts) {
      pointer.append('/').append(part.replace("~", "~0").replace("/", "~1"));
    }
    return pointer.toString();
  
  }
}
