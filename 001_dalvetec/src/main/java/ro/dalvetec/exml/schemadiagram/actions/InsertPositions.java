package ro.dalvetec.exml.schemadiagram.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.EmptyElementTag;

/**
 * Utility class to find the positions where an action can be run.
 */
public class InsertPositions {
  /**
   * Reference to the logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(InsertPositions.class);
  
  /**
   * List key for insert before.
   */
  public static final String INSERT_BEFORE_LIST = "Insert_before_List";
  
  /**
   * Position key for insert.
   */
  public static final String INSERT_BEFORE_POSITION = "Insert_before_Position";
  
  /**
   * List key for insert child.
   */
  public static final String CHILDREN_LIST = "Children_List";
  
  /**
   * Position key for insert.
   */
  public static final String CHILDREN_POSITION = "Children_Position";
  
  /**
   * List key for insert after.
   */
  public static final String INSERT_AFTER_LIST = "Insert_after_List";
  
  /**
   * Position key for insert.
   */
  public static final String INSERT_AFTER_POSITION = "Insert_after_Position";
  
  /**
   * Don't allow instantiation.
   */
  private InsertPositions() {
    
  }
  
  /**
   * Find all the possible insert positions.
   * The key represent the name and the value is the offset position, or
   * -1 if nothing can be inserted at that point.
   *  
   * @param document         The document.
   * @param anchorItem       The token item
   * @param cmp              Reference to teh XML completion provider.
   * 
   * @return The insert positions.
   */
  public static Map getInsertPositions(SyntaxDocumentBase document, 
      ITokenItem anchorItem, SchemaManager cmp) {
    // Offsets are stored as Integer, with -1 when nothing can be inserted there. Lists may be
    // null.
    HashMap insertPositions = new HashMap();
    
    try {
      // For the root, the before and after keys are never put, so get returns null for them.
      if( anchorItem.getParent() != null ) {
        // If the current item is not the root.
        putInsertBeforeEntries(insertPositions, document, anchorItem, cmp);
        putInsertAfterEntries(insertPositions, document, anchorItem, cmp);
      } 
      putChildrenEntries(insertPositions, document, anchorItem, cmp);
    } catch (BadLocationException e) {
      // On failure the map keeps only the entries put before the exception, and the later keys are
      // absent.
      logger.error(e.getMessage(), e);
    }
    return insertPositions;
  }
  
  /**
   * Put the entries for insert before.
   * @param insertPositions
   * @param document
   * @param anchorItem
   * @param cmp
   * @throws BadLocationException
   */
  private static void putInsertBeforeEntries(Map insertPositions, SyntaxDocumentBase document, 
      ITokenItem anchorItem, SchemaManager cmp) throws BadLocationException {
    List elems = null;
    // Insert before goes at the start of the anchor's own tag.
    int offset = document.getOffsetOfLineStart(anchorItem.getLine() + 1) + anchorItem.getColumn();
    XmlContextProvider ccc = new XmlContextProvider(offset, document);
    elems = cmp.getElementsCanGoHere(ccc.createElementsCanGoHereContext(null));
    // The TreeSet also sorts the names by their natural order. The elements must be Comparable, or
    // it throws ClassCastException.
    if (elems != null) {
      //Remove duplicated elements.
      elems = new ArrayList(new TreeSet(elems));
    }
    insertPositions.put(INSERT_BEFORE_POSITION, NumberParserUtil.valueOfInteger(offset));
    insertPositions.put(INSERT_BEFORE_LIST, elems);
  }
  
  /**
   * Put the entries for insert after.
   * @param insertPositions
   * @param document
   * @param anchorItem
   * @param cmp
   * @throws BadLocationException
   */
  private static void putInsertAfterEntries(Map insertPositions, SyntaxDocumentBase document, 
      ITokenItem anchorItem, SchemaManager cmp) throws BadLocationException {
    List elems = null;
    int offset = -1;
    ITokenItem matchingTag = anchorItem.getMatchingTokenItem();
    // An empty element tag has no matching item, so its own end marks the insert-after point.
    if (matchingTag == null && anchorItem instanceof EmptyElementTag) {
      matchingTag = anchorItem;
    }
    if (matchingTag != null) {
      // The offset lies just past the closing tag.
      offset = document.getOffsetOfLineStart(matchingTag.getLine() + 1)
          + matchingTag.getColumn() + matchingTag.getLength();
      XmlContextProvider ccc = new XmlContextProvider(offset, document);
      elems = cmp.getElementsCanGoHere(ccc.createElementsCanGoHereContext(null));
      if (elems != null) {
        //Remove duplicated elements.
        elems = new ArrayList(new TreeSet(elems));
      }
    }
    // Without a closing tag the offset stays -1 and the list stays null.
    insertPositions.put(INSERT_AFTER_POSITION, NumberParserUtil.valueOfInteger(offset));
    insertPositions.put(INSERT_AFTER_LIST, elems);
  }
  
  /**
   * Find the children possible names.
   * @param insertPositions
   * @param document
   * @param anchorItem
   * @param cmp
   * @throws BadLocationException
   */
  private static void putChildrenEntries(Map insertPositions, SyntaxDocumentBase document, 
      ITokenItem anchorItem, SchemaManager cmp) throws BadLocationException {
    List elems = null;
    int offset = -1;
    ITokenItem matchingToken = anchorItem.getMatchingTokenItem();
    // With a separate end tag, children go right before it.
    if (matchingToken != null) {
      // Non empty. Place cursor before the end tag.
      offset = document.getOffsetOfLineStart(matchingToken.getLine() + 1)
          + matchingToken.getColumn();
      
    } else if (anchorItem instanceof EmptyElementTag) {
      // The item can be an empty tag. Place the caret before the '/>'.           
      offset = document.getOffsetOfLineStart(anchorItem.getLine() + 1) 
          + anchorItem.getColumn() + anchorItem.getLength() - "/>".length();
    }
    // With neither an end tag nor an empty tag, no element lookup is done and the offset stays -1.
    if(offset != -1) {
      XmlContextProvider ccc = new XmlContextProvider(offset, document);
      elems = cmp.getElementsCanGoHere(ccc.createElementsCanGoHereContext(null));
      if (elems != null) {
        //Remove duplicated elements.
        elems = new ArrayList(new TreeSet(elems));
      }
    }
    insertPositions.put(CHILDREN_POSITION, NumberParserUtil.valueOfInteger(offset));
    insertPositions.put(CHILDREN_LIST, elems);
  }
}
