package ro.dalvetec.contentcompletion.proposals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.json.JsonPointers;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemUtil;
import ro.dalvetec.outline.json.ContainerItem;

/**
 * The wrapper around the context information.
 */
public class TokenCompletionContext implements CompletionContext {
  /**
   * Logger for logging.
   */
  private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(TokenCompletionContext.class.getName());

  /**
   * Cursor position
   */
  private int offset;

  /**
   * Cursor offset to the end of the item to be replaced.
   */
  private int endOffset = -1;

  /**
   * The lookahead context starting at offset. 
   */
  private int lookahead;
  
  /**
   * The document model.
   */
  private SyntaxDocumentBase document;
  
  /**
   * The flag that specifies if the cursor should be at document root-level (for a new root token item).
   */
  private boolean rootFlag;

  /**
   *  The live tree of tokens.
   */
  private LiveTreeModel liveTree;
  
  /**
   * The line number of the current token.
   */
  private int line;
  
  /**
   * The column number of the current token.
   */
  private int column;
  
  /**
   * The token item under the cursor.
   */
  private ITokenItem currentToken;
  
  /**
   * The enclosing string token.
   */
  private ITokenItem enclosingToken;

  /**
   * Constructor.
   * 
   * @param document The document model.
   * @param offset The position in the document where the text is entered.
   * @param lookahead The lookahead from the offset where characters will be entered.
   * @param rootFlag If <code>true</code> we need to locate the property in the root object.
   */
  public TokenCompletionContext(SyntaxDocumentBase document, int offset, int lookahead, boolean rootFlag) {
    // All position data is computed once, here. If the document, its live tree or the offset is
    // unusable, currentToken stays null and every query returns its empty or false default.
    this.document = document;
    this.offset = offset;
    this.lookahead = lookahead;
    this.rootFlag = rootFlag;
    
    if (document != null) {
      liveTree = document.getLiveTreeModel();
      if (liveTree != null) {
        try {
          // Get the current token for the cursor.
          line = document.getLineOfOffset(offset);
          column = document.getColumnOfOffset(offset);
          currentToken = liveTree.getTokenAt(line, column, false);
          
          // Check if we are in a string.
          List<ITokenItem> tokens = liveTree.getChildItems(currentToken);
          if (!tokens.isEmpty()) {
            for (ITokenItem token : tokens) {
              enclosingToken = findTokenAt(token, line, column);
              if (enclosingToken != null) {
                break;
              }
            }
          }
          
        } catch (BadLocationException ex) {
          logger.warn(ex.getMessage(), ex);
        }
      }
    }
    
  }

  /**
   * Returns the token item in which the offset is located.
   * 
   * @param item The token item.
   * @param line The line.
   * @param col The column.
   * 
   * @return The token item for the offset or <code>null</code>.
   */
  private ITokenItem findTokenAt(ITokenItem item, int line, int col) {
    // Only items of type 15 or 16 on the cursor's line are tested. The range excludes the start
    // column and includes the end: an item at column 4 with length 6 matches columns 5 to 10. A
    // non-matching type 15 item passes the test to its matching item, which must be on the same
    // line.
    ITokenItem enclosing = null;
    if (item.getLine() == line - 1 && (item.getType() == 16 || item.getType() == 15)) {
      int start = item.getColumn();
      int end = start + item.getLength();
      if (start < col && col <= end) {
        enclosing = item;
      } else if (item.getType() == 15 && item.getMatchingTokenItem() != null) {
        enclosing = findTokenAt(item.getMatchingTokenItem(), line, col);
      }
    }
    return enclosing;
  }

  /**
   * Returns the location of the offset as a JSON Pointer.
   * 
   * @return The location.
   */
  @Override
  public String getLocation() {
    // Uses the stored offset without the lookahead.
    return JsonPointers.buildJsonPointer(document, offset, false, false);
  }

  /**
   * Returns a list of tokens at outline-level "above" the token 
   * at the given offset.
   * 
   * @return The list of sibling names.
   */
  @Override
  public List<String> getSiblingNames() {
    // Collects the names of children of type 15, 13 or 11, plus type 16 children when the current
    // token is type 13. A child with no matching item also adds its own children of the first
    // three types, one level deep only. Duplicates are kept.
    List<String> names = new ArrayList<>();
    if (currentToken != null) {
      for (ITokenItem item : liveTree.getChildItems(currentToken)) {
        if (item.getType() == 15
            || item.getType() == 13
            || item.getType() == 11
            || (currentToken.getType() == 13
                && item.getType() == 16)) {
          
          names.add(item.getName());
          if (item.getMatchingTokenItem() == null) {
            for (ITokenItem child : liveTree.getChildItems(item)) {
              if (child.getType() == 15
                  || child.getType() == 13
                  || child.getType() == 11) {
                names.add(child.getName());
              }
            }
          }
        }
      }
    }
    return names;
  }

  /**
   * Returns a list of tokens at outline-level "below" the token 
   * at the given offset.
   * 
   * @return A list of value names
   */
  @Override
  public List<String> getValueNames() {
    // Only type 16 children count, and blank or whitespace-only names are skipped.
    List<String> names = new ArrayList<>();
    if (currentToken != null) {
      for (ITokenItem item : liveTree.getChildItems(currentToken)) {
        if (item.getType() == 16) {
          String itemName = item.getName();
          if (!itemName.trim().isEmpty()) {
            names.add(itemName);
          }
        }
      }
    }
    return names;
  }

  /**
   * Returns <code>true</code> only if we are currently in a CLOSED object.
   * 
   * @return <code>true</code> if inside a closed object.
   */
  public boolean isInsideObject() {
    return isInside(15);    
  }

  /**
   * Returns <code>true</code> only if we are currently in a CLOSED array.
   * 
   * @return <code>true</code> if inside a closed array.
   */
  public boolean isInsideArray() {
    return isInside(13);    
  }

  /**
   * @see ro.dalvetec.contentcompletion.proposals.CompletionContext#isInArray()
   */
  @Override
  public boolean isInArray() {
    // Arrays are the items of type 13 of the JSON live tree (objects are those of type 11).
    return isInside(13);
  }

  /**
   * Returns <code>true</code> if we are currently in a CLOSED array. Inside an object it is
   * <code>false</code>, so a quote typed on an empty line there also gets the ": " of a key.
   * 
   * @return <code>true</code> if inside a closed array.
   */
  @Override
  public boolean isInsideBraces() {
    return isInside(13);
  }

  /**
   * Returns <code>true</code> only if we are currently in a <i>closed</i> container.
   * 
   * @param type The type of the container token.
   * @return <code>true</code> if inside a closed container of the given type.
   */
  private boolean isInside(int type) {
    // The cursor is inside when it lies between the end of the current container and the start of
    // its matching item, both ends included. For example, with an end at offset 20 and a match at
    // 35, offsets 20 to 35 count. Without a matching item the next tree item is used instead; if
    // there is neither, the result is false.
    boolean inner = false;
    if (currentToken != null && currentToken.getType() == type) {
      // Assumes every token of the requested type is a ContainerItem; otherwise this cast throws
      // ClassCastException.
      ContainerItem container = (ContainerItem) currentToken;
      try {
        // If the parent is closed, our position needs to be within
        // the start and end of the container
        int currentEnd = toOffset(container.getEndLine(), container.getEndColumn());
        ITokenItem parentToken = currentToken.getMatchingTokenItem();
        if (parentToken == null) {
          // Be sure we have the closing token for this object container
          parentToken = liveTree.getNextItem(currentToken);
        }
        if (parentToken == null) {
          return false;
        }
        int parentStart= toOffset(parentToken.getLine(), parentToken.getColumn());
        inner = (currentEnd <= offset) && (offset <= parentStart);
      } catch (BadLocationException ex) {
        logger.warn(ex.getMessage(), ex);
      }
    }
    return inner;
  }

  /**
   * Returns the "index" of this token item within the parent's list of child items;
   * used to determine the location of multiple same-named children of the parent.
   * 
   * @return The index, or -1 if we cannot currently compute an index.
   */
  @Override
  public int getItemIndex() {
    // Counts the leading children that end before the offset, and stops at the first child that
    // has not yet ended. With three children and the cursor between the second and third, the
    // index is 2. Stays -1 for other token types or when there are no children. A location error
    // keeps the count reached so far.
    int index = -1;
    if (currentToken != null && ((currentToken.getType() == 13
        || (currentToken.getType() == 11)))) {
      List<ITokenItem> siblings = liveTree.getChildItems(currentToken);
      if (siblings != null && !siblings.isEmpty()) {
        index = 0;
        try {
          for (ITokenItem item : siblings) {
            if (TokenItemUtil.isAfterEnd(item, document, offset, true)) {
                index++;
            } else {
                break;
            }
          }
        } catch (BadLocationException ex) {
        }
      }
    }
    return index;
  }
  
  /**
   * Converts a line number and column to a document offset.
   * 
   * @param line The line.
   * @param column The column.
   * 
   * @return The offset.
   * 
   * @throws BadLocationException Bad line or column.
   */
  private int toOffset(int line, int column) throws BadLocationException {
    // Shifts the token line to the matching document line. Token line 2, column 5 maps to the
    // start of document line 3 plus 5.
    return document.getOffsetOfLineStart(line + 1) + column;
  }

  /**
   * Check if we are at root-level.
   * 
   * @return <code>true</code> if at root-level.
   */
  @Override
  public boolean isRoot() {
      return rootFlag;
  }

  /**
   * Returns <code>true</code> if a comma is present between the offset and the given token.
   * 
   * @param offset The absolute offset where the search starts.
   * @param then The token after the offset.
   * 
   * @return <code>true</code> if a comma is present.
   */
  private boolean hasCommaBefore(int offset, ITokenItem then) {
    boolean hasComma = false;
    try {
      int thenOffset = toOffset(then.getLine(), then.getColumn());
      // Any comma between the offset and the token start counts. A location error reads as no
      // comma.
      String thenToCursor = document.getText(offset, thenOffset - offset);
      hasComma = thenToCursor.indexOf(',') != -1;
    } catch (BadLocationException e) {
    }
    return hasComma;
  }
  
  /**
   * Returns <code>true</code> if a comma is present between the two tokens.
   * 
   * @param first The first token.
   * @param second The second token.
   * 
   * @return <code>true</code> if a comma is present.
   */
  private boolean hasCommaBetween(ITokenItem first, ITokenItem second) {
    boolean hasComma = false;
    try {
      // The gap starts right after the first token's text and ends where the second token starts.
      int firstOffset = toOffset(first.getLine(), first.getColumn());
      firstOffset += first.getLength();
      int secondOffset = toOffset(second.getLine(), second.getColumn());
      String between = document.getText(firstOffset, secondOffset - firstOffset);
      hasComma = between.indexOf(',') != -1;
    } catch (BadLocationException e) {
    }
    return hasComma;
  }

  /**
   * Determine is we need a comma before the completion item.
   * 
   * @return <code>true</code> if the comma is needed.
   */
  @Override
  public boolean needsCommaBefore() {
    boolean needsComma = false;
    // Uses the offset plus the lookahead, which is where the typed text ends.
    int offset = this.offset + lookahead;
    try {
      if (currentToken != null && TokenItemUtil.isAfterEnd(currentToken, document, offset, false)) {
        ITokenItem previous = null;
        switch (currentToken.getType()) {
          case 11:
          case 13:
            // The text is added INSIDE the object, attached to the token BEFORE the cursor
            List<ITokenItem> items = liveTree.getChildItems(currentToken);
            if (items != null && !items.isEmpty()) {
              try {
                // Pairs each child with the item before it (the container itself for the first
                // child) to find the gap that holds the offset. A comma is needed unless one
                // already lies between the offset and the next child. An offset after all children
                // asks for no comma.
                previous = currentToken;
                for (ITokenItem child : items) {
                  if (TokenItemUtil.isAfterEnd(previous, document, offset, false)
                        && TokenItemUtil.isBeforeStart(child, document, offset)) {
                    needsComma = !hasCommaBefore(offset, child);
                    break;
                  }
                  previous = child;
                }
              } catch (BadLocationException e) {
              }
            }
            break;
          case 15:
          case 16:
            // The text is added to a KEY, attached to its parent
            ITokenItem parent = liveTree.getNextItem(currentToken);
            if (parent != null
                && parent.getType() != 12
                && parent.getType() != 14) {
              if (TokenItemUtil.isBeforeStart(parent, document, offset)) {
                needsComma = !hasCommaBefore(offset, parent);
              }
            }
          default:
            break;
        }
      }
    } catch (BadLocationException e) {
    }
    return needsComma;
  }
  
  /**
   * Returns <code>true</code> if we use spaces instead of tab for indentation.
   * 
   * @return <code>true</code> if spaces are used.
   */
  @Override
  public boolean usesSpaces() {
    // The document's own setting wins. The global editor option applies only when there is no
    // document.
    boolean useSpaces = !Options.getInstance().getBooleanProperty("editor.use.tabs");
    if (document != null) {
      useSpaces = document.isUseSpacesInsteadTab();
    }
    return useSpaces;
  }
  
  
  /**
   * Returns the indent size.
   * 
   * @return The indent size.
   */
  @Override
  public int getIndentSize() {
    // A non-null "tabSize" document property overrides the global indent size. It must hold an
    // Integer, or the cast fails.
    int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    if (document != null) {
      Integer size = (Integer) document.getProperty("tabSize");
      if (size != null) {
        indentSize = size.intValue();
      }
    }
    return indentSize;
  }
  
  /**
   * Determine is we need a comma after the completion item.
   * The user adds the second comma.
   * 
   * @return <code>true</code> if the comma is needed.
   */
  @Override
  public boolean needsCommaAfter() {
    boolean needsComma = false;
    int offset = this.offset + lookahead;
    try {
      if (currentToken != null && TokenItemUtil.isAfterEnd(currentToken, document, offset, false)) {
        switch (currentToken.getType()) {
          case 11:
          case 13:
            // The text is added INSIDE the object, attached to the token AFTER the cursor
            List<ITokenItem> items = liveTree.getChildItems(currentToken);
            if (items != null && !items.isEmpty()) {
              try {
                // Only the last child is examined. If it is "{" or "[", its matching item is used
                // instead.
                ITokenItem item = currentToken;
                if (!items.isEmpty()) {
                  item = items.get(items.size() -1);
                }
                boolean atParent = true;
                if (item.getName().equals("{") || item.getName().equals("[")) {
                  atParent = false;
                  item = item.getMatchingTokenItem();
                }
                // A comma is needed when that item ends before the offset, the container's match
                // starts after it, the cursor is in no enclosing token, and no comma lies between
                // the two.
                if (TokenItemUtil.isAfterEnd(item, document, offset, false)) {
                  ITokenItem enclosing = currentToken.getMatchingTokenItem();
                  if (enclosing != null && TokenItemUtil.isBeforeStart(enclosing, document, offset)) {
                    if (atParent && item.getMatchingTokenItem() != null) {
                      item = item.getMatchingTokenItem();
                    }
                    needsComma = (enclosingToken == null && !hasCommaBetween(item, enclosing));
                    if (needsComma) {
                      // Records the end of the item's text so the comma can be placed there.
                      // Adding one to the token line converts it to a document line.
                      endOffset = document.getOffsetOfLineStart(item.getLine() + 1)
                          + item.getColumn() + item.getLength();
                    }
                  }
                }
              } catch (BadLocationException e) {
              }
            }
            break;
          case 15:
          case 16:
            // The text is added to a KEY, attached to its parent
            ITokenItem parent = liveTree.getNextItem(currentToken);
            if (parent != null
                && parent.getType() == 12
                && parent.getType() == 14) {
              if (TokenItemUtil.isBeforeStart(parent, document, offset)) {
                ITokenItem attachment = currentToken;
                needsComma = (enclosingToken == null && !hasCommaBetween(attachment, parent));
                if (needsComma) {
                  attachment = currentToken;
                  if (currentToken.getMatchingTokenItem() != null) {
                    attachment = currentToken.getMatchingTokenItem();
                  }
                  endOffset = document.getOffsetOfLineStart(attachment.getLine() + 1)
                      + attachment.getColumn() + attachment.getLength();
                }
              }
            }
          default:
            break;
        }
      }
    } catch (BadLocationException e) {
    }
    return needsComma;
  }
  
  /**
   * Returns the end offset in the document.
   * 
   * @return The end offset or -1.
   */
  public int getEndOffset() {
    // Stays -1 until needsCommaAfter finds a missing comma. Nothing resets it, so a later call
    // that needs no comma keeps the earlier value.
    return endOffset;
  }

}
