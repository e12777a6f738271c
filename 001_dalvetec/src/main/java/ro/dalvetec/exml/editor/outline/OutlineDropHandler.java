package ro.dalvetec.exml.editor.outline;

import java.awt.dnd.DnDConstants;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.StartTag;
import ro.dalvetec.outline.xml.StartTagTokenItem;
import ro.dalvetec.ui.tree.TreeDropHandlerBase;

/**
 * The TreeDropHandler implementation for the OutlineTree component.
 */
public class OutlineDropHandler extends TreeDropHandlerBase {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutlineDropHandler.class.getName());

  /**
   * The document.
   */
  protected SyntaxDocumentBase document;
  
  /**
   * Notified when the compound edit of a drop begins and ends.
   */
  protected CompoundEditListener2 undoListener;
  
  /**
   * The location of the dropped element.
   */
  protected int dropOffset = -1;
  
  /**
   * @see ro.dalvetec.ui.tree.TreeDropHandlerBase#copyNodes(javax.swing.tree.TreePath, java.lang.Object[], boolean)
   */
  @Override
  public void copyNodes(TreePath dropPath, Object[] dragPaths, boolean before) throws IllegalStateException {
    // Exactly one dragged node is accepted; a null or multi-node drag only logs a warning and
    // changes nothing.
    if (dragPaths != null && 
        dragPaths.length == 1) {//only one item selection is allowed
      performDrop(dropPath, dragPaths[0], before, false);
    } else {
      logger.warn("Only single selection is allowed");
    }
  }
  
  /**
   * @see ro.dalvetec.ui.tree.TreeDropHandlerBase#moveNodes(javax.swing.tree.TreePath, java.lang.Object[], boolean)
   */
  @Override
  public void moveNodes(TreePath dropPath, Object[] dragPaths, boolean before) throws IllegalStateException {
    if (null != dragPaths && 
        dragPaths.length == 1) {//only one item selection is allowed
      performDrop(dropPath, dragPaths[0], before, true);
    } else {
      logger.warn("Only single selection is allowed");
    }
  }
  
  /**
   * Performs the drop. 
   * If move is on then the source node is deleted
   * @param dropPath where to drop
   * @param dragPath the dragged path
   * @param before drop before destination node or append to it
   * @param move true on move, false on copy
   * @throws IllegalStateException
   */
  protected void performDrop(TreePath dropPath, Object dragPath, boolean before, boolean move) throws IllegalStateException {
    // Without a document no offsets can be computed; returning here, before any compound edit
    // begins, leaves nothing to close.
    if (document == null) {
      logger.error("Document is null");
      return;
    }

    // Both the drop target and the dragged object must be ITokenItem, otherwise the cast throws
    // ClassCastException.
    ITokenItem destNode = (ITokenItem )dropPath.getLastPathComponent();
    if (logger.isDebugEnabled()) {
      logger.debug("Destination:" + destNode);
    }

    ITokenItem sourceNode = (ITokenItem) dragPath;
    if (logger.isDebugEnabled()) {
      logger.debug("Source:" + sourceNode);
    }

    String sourceText = "";
    // Every branch below, including the early returns and a BadLocationException, goes through the
    // finally block, so a begun compound edit is always ended.
    try {
      if (undoListener != null) {
        undoListener.beginCompoundEdit();
      }
      
      
      // A null range means the node has neither a matching token nor type 4, and the drop is
      // abandoned.
      OffsetInterval sourceRange = this.computeSourceRange(sourceNode);
      if(sourceRange == null){
        logger.warn("Cannot compute the source location");
        return;
      }
      sourceText = this.document.getText(sourceRange.getOffset(), sourceRange.getLength());
      if(logger.isDebugEnabled()){
        logger.debug("Source's text : " + sourceText);
      }
      
      //where to insert
      int destOffset = -1;
      
      //how many characters to remove from destination node
      int charToRemoveFromDestination = -1;
      
      ITokenItem next;
      // Token lines are one lower than the numbering getOffsetOfLineStart expects, hence the + 1
      // in every offset computed here.
      if(destNode.getType() == 4){
        if(before){
          //inserts before dest
          destOffset = document.getOffsetOfLineStart(destNode.getLine() + 1) + destNode.getColumn();
          // The source is wrapped in an element named after the destination, and that wrapper
          // replaces the destination token. For a destination named "x" and source "<b/>", the
          // inserted text is "<x><b/></x>".
          sourceText = '<' + destNode.getName() + '>' + sourceText + "</" + destNode.getName() + '>';
          //replace the destination token
          charToRemoveFromDestination = destNode.getLength();
        }else{
          destOffset = document.getOffsetOfLineStart(destNode.getLine() + 1) + destNode.getColumn() 
              + destNode.getLength();
        }
      }else if(destNode.getType() == 1){
        if(before){
          next = document.getLiveTreeModel().getNextTokenItem(destNode);
          if(next != null && next.getType() == 3){
            destOffset = document.getOffsetOfLineStart(next.getLine() + 1) + next.getColumn() 
                + next.getLength();
          }else if(next != null && next.getType() == 5){
            //<e|/>
            //insert <e> src </e>
            destOffset = document.getOffsetOfLineStart(next.getLine() + 1) + next.getColumn();
            // Together with removing 2 characters, this turns "<e/>" into "<e>" + source + "</e>".
            sourceText = '>' + sourceText + "</" + destNode.getName() + '>';
            charToRemoveFromDestination = 2;
          }else{
            if (logger.isDebugEnabled()) {
              logger.debug("The next token after START_OPEN is not START_END or is null");
            }
            return;
          }
        }else{ //append to dest
          //find the matching token of destNode
          next = destNode.getMatchingTokenItem();
          if(next == null){
            if (logger.isDebugEnabled()) {
              logger.debug("Invalid drop, destination does not have matching tag");
            }
            return;
          }
          destOffset = document.getOffsetOfLineStart(next.getLine() + 1) + next.getColumn() 
              + next.getLength();
        }
      }else{
        if(before){
          destOffset = document.getOffsetOfLineStart(destNode.getLine() + 1) + destNode.getColumn() 
          + destNode.getLength();
        }else{//append to dest
          //find the matching token of destNode
          next = destNode.getMatchingTokenItem();
          if(next == null){
            if (logger.isDebugEnabled()) {
              logger.debug("Invalid drop, destination does not have matching tag");
            }
            return;
          }
          destOffset = document.getOffsetOfLineStart(next.getLine() + 1) + next.getColumn() 
              + next.getLength();
        }
      }
      
      int offset = sourceRange.getOffset();
      int length = sourceRange.getLength();
      
      //see if its the only token from the line; if yes then remove the whole line
      //text from line start till offset is the line indent
      int destLine = document.getLineOfOffset(offset);
      int lineOffset = document.getOffsetOfLineStart(destLine);
      // Text from the line start up to the source; if it is blank, the source is the first thing
      // on its line.
      String surroundingLineText = document.getText(lineOffset, offset - lineOffset);
      
      
      // Removal happens before insertion, so destOffset, computed on the old text, is corrected
      // below.
      if(move){
        int srcEndLine = document.getLineOfOffset(offset + length);
        if(destLine == srcEndLine){
          //same line, also take the text after the source till the line end
          int eol = document.getOffsetOfLineEnd(destLine);
          surroundingLineText +=  document.getText(offset + length, eol - (offset + length));
        }
        //if the source is the only content of its line, remove the line too
        if(surroundingLineText.trim().length() == 0){
          if(before && destNode instanceof StartTag && destNode.getMatchingTokenItem() instanceof StartTagTokenItem){
            // The source line is kept and the insert adds no indentation.
            surroundingLineText = "";
          }else{
            //remove till the end of the previous line
            CharSequence previousLineText = document.getLineText(destLine - 1);
            lineOffset = document.getOffsetOfLineStart(destLine - 1);
            lineOffset += previousLineText.length();
            //skip the '\r' of a CRLF line end
            if(CharSequenceUtil.endsWith(previousLineText, "\r")){
              lineOffset --;
            }
            //surrounding line text is text from lineOffset to offset
            surroundingLineText = document.getText(lineOffset, offset - lineOffset);
            // The removed span grows backwards to the end of the previous line, taking the line
            // break and indentation with it. Offset 100 with lineOffset 95 adds 5 to the length
            // and starts removal at 95.
            length += (offset - lineOffset);
            offset = lineOffset;
          } 
        }
        document.remove(offset, length);
      }
      
      //if there is something removed before, then adjust offset
      int correctOffset = 0;
      // Only a removal before the destination shifts it. Removing 20 characters at 10 moves a
      // destination at 50 to 30.
      if(move && offset < destOffset){
        correctOffset -= length;
      }
      
      //keep track of the new location 
      //in order to set the selection
      this.dropOffset = destOffset + correctOffset;
      
      // Destination characters are removed at the corrected offset before inserting, so the new
      // text takes their place.
      if(charToRemoveFromDestination != -1){
        document.remove(this.dropOffset, charToRemoveFromDestination);  
      }
      // The removed line break and indentation are inserted again before the source, so it starts
      // its own line at the same indentation. dropOffset then moves past them, so the selection
      // covers only the source.
      if(surroundingLineText.trim().length() == 0){
        //drop before a line where its the only element,should be on the same indentation
        document.insertString(dropOffset, surroundingLineText + sourceText, null);
        //correct the drop offset if there is some text removed before
        this.dropOffset += surroundingLineText.length();
      }else{
        //drop in the middle of the line
        document.insertString(dropOffset, sourceText, null);        
      }
    } catch (BadLocationException e) {
      logger.error("Cannot drop : " + e, e);
      return;
    } finally{
      if(undoListener != null){
        // After an early return dropOffset is still -1, which tells the listener not to select
        // anything; it is reset to -1 only when a listener is set.
        undoListener.endCompoundEdit(this.dropOffset,sourceText.length());
        this.dropOffset = -1;
      }
    }
      
  }
  
  /**
   * Sets the listener that is reported when a compound undoable edit begins and ends.
   * 
   * @param undoListener The listener.
   */
  public void setUndoListener(CompoundEditListener2 undoListener){
    this.undoListener = undoListener;
  }
  
  /**
   * Set the document
   * @param document the document
   */
  public void setDocument(SyntaxDocumentBase document){
    this.document = document;
  }
  
  /**
   * Compute the interval to be dragged
   * @param node drag this node
   * @return the start offset and length of the interval
   * @throws BadLocationException 
   */
  OffsetInterval computeSourceRange(ITokenItem node) throws BadLocationException {
    OffsetInterval interval = null;
    
    //start drag at the start of the token
    int startOffset = document.getOffsetOfLineStart(node.getLine() + 1) + node.getColumn();
    ITokenItem matching = node.getMatchingTokenItem();
    if(matching != null){
      //end drag after the matching token
      int endOffset = document.getOffsetOfLineStart(matching.getLine() + 1) + matching.getColumn() 
        + matching.getLength();
      interval = new OffsetInterval(startOffset, endOffset - startOffset);
    } else if(node.getType() == 4){
      //just drag this token
      interval = new OffsetInterval(startOffset, node.getLength());
    }
    
    return interval;
  }
  
  /**
   * @see ro.dalvetec.ui.tree.TreeDropHandlerBase#dropItems(int, java.util.List, javax.swing.tree.TreePath, boolean)
   */
  @Override
  public int dropItems(int action, List dragPaths, TreePath dropPath, boolean before) {
    // Item drops are not handled here and always report 0.
    return 0;
  }
  
  /**
   * @see ro.dalvetec.ui.tree.TreeDropHandlerBase#dropStrings(int, java.util.List, javax.swing.tree.TreePath, boolean)
   */
  @Override
  public int dropStrings(int action, List<String> sourceTreePaths, TreePath droppedOnTreePath, boolean before) {
    // String drops are not handled here and always report 0.
    return 0;
  }

  /**
   * Additional conditions: a document is set, only one node is dragged and both nodes are complete.
   * @see ro.dalvetec.ui.tree.TreeDropHandlerBase#computeDropAction(javax.swing.tree.TreePath, javax.swing.tree.TreePath[], int, int, boolean)
   */
  @Override
  public int computeDropAction(
      TreePath dropTreePath,
      TreePath[] dragTreePaths,
      int effectiveSourceActions,
      int position,
      boolean isForeignDrag) {
    // The action from the superclass is only narrowed to ACTION_NONE or replaced by
    // effectiveSourceActions below.
    int action = super.computeDropAction(
        dropTreePath, 
        dragTreePaths, 
        effectiveSourceActions, 
        position, 
        isForeignDrag);
    
    // disallow if document is null
    if(document == null){
      logger.warn("Document is null, cannot drop");
      action = DnDConstants.ACTION_NONE;
    }
    
    //move only one node
    if (null != dragTreePaths && dragTreePaths.length == 1) {
      if (action != DnDConstants.ACTION_NONE) {
        ITokenItem src = (ITokenItem) dragTreePaths[0].getLastPathComponent();
        // Nodes other than type 4 need a matching token on both the source and the destination
        // side, the same condition computeSourceRange uses to find the span to move.
        if(src.getType() != 4){
          if(src.getMatchingTokenItem() != null){
            action = effectiveSourceActions;
          }else{
            action = DnDConstants.ACTION_NONE;
          }
        }
        if(action != DnDConstants.ACTION_NONE){
          ITokenItem dest = (ITokenItem)dropTreePath.getLastPathComponent();
          if(dest.getType() != 4){
            if(dest.getMatchingTokenItem() != null){
              action = effectiveSourceActions;
            }else{
              action = DnDConstants.ACTION_NONE;  
            }
          }
        }
      }
      return action;
    } else {
      logger.warn("Only single selection is allowed");
      return DnDConstants.ACTION_NONE;
    }
  }  
}
