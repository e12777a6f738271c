/*
 * Records a persistent highlight over a document range as an undoable edit. canExecute refuses the
 * edit when the range is not editable or an equal highlight already exists. doOperation adds the
 * highlight through the layout context's comments and keeps an offset snapshot of it.
 * undoOperation later uses that snapshot to find the same highlight and remove it.
 */
package ro.dalvetec.ecss.document;

import java.util.LinkedHashMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.changetracking.OffsetRangeHighlight;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.document.exceptions.EditException;

public class AddPersistentHighlightOperation extends AuthorEditOperation {
  
  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(AddPersistentHighlightOperation.class.getName());

  /** The highlight type. */
  private final AuthorPersistentHighlight.PersistentHighlightType type;

  /** Offset of the end of the marker */
  private int endOffset;

  /** Stores the details of the marker */
  private OffsetRangeHighlight highlight; 
  
  /**
   * The attributes of the highlight.
   */
  private final LinkedHashMap<String, String> attributes;
  
  /**
   * Create a operation to add a persistent marker.
   * @param controller The document controller.
   * @param type The highlight type.
   * @param startOffset Start offset
   * @param endOffset End offset
   * @param attributes Specific attributes for the highlight.
   */
  public AddPersistentHighlightOperation(
      XmlDocumentController controller,
      AuthorPersistentHighlight.PersistentHighlightType type,
      int startOffset,
      int endOffset,
      LinkedHashMap<String, String> attributes) {
    // The start offset goes to the superclass field offset, which doOperation and canExecute read
    // as the range start; only endOffset is kept in this class.
    super(controller, startOffset);
    this.type = type;
    this.endOffset = endOffset;
    this.attributes = attributes;
  }

  @Override
  protected void doOperation() throws EditException {
    try {
      // Swing content positions are created so that the range handed to the comments manager
      // follows later edits instead of staying at fixed integers.
      Position start = controller.getDocument().getContent().createPosition(offset);
      Position end = controller.getDocument().getContent().createPosition(endOffset);
      
      CommentHighlight addedHighlight = 
          controller.getDocument().getLayoutContext().getComments().addPersistentHighlight(
              start, end, type, attributes, false);
      // A null result means nothing was added, so highlight stays null and no node edit is
      // prepared.
      if(addedHighlight != null) {
        highlight = OffsetRangeHighlight.fromHighlight(addedHighlight);
        try {
          ContainerNode node = AuthorReferenceUtil.findNodeForRange(
              controller.getDocument(), addedHighlight.getStartOffset(),
              addedHighlight.getEndOffset());
          // Failing to locate the node is only logged and answered with a refresh, because the
          // highlight has already been added at this point and the edit is not failed.
          prepareNodeEdit(node, (short) 3);
        } catch (BadLocationException e) {
          log.error(e.getMessage(), e);
          controller.getDocument().refresh(false);
        }
      }
    } catch (BadLocationException e) {
      throw wrapException(e);
    }
  }

  @Override
  public String getPresentationName() {
    return "Add persistent highlight";
  }

  @Override
  protected void undoOperation() {
    // The stored offset snapshot is matched against the current highlights to get the live
    // CommentHighlight that must be removed.
    finishUndo();
    CommentHighlight foundCommentHighlight =
        controller.getDocument().getLayoutContext().getComments().findExistingHighlight(highlight);
    controller.getDocument().getLayoutContext().getComments().removeHighlights(java.util.Collections.singletonList(foundCommentHighlight), false);
  }

  @Override
  public boolean canExecute() {
    boolean canExec = super.canExecute() && EditPermission.canEdit(controller, controller.getDocument(), offset,
        endOffset + 1);
    // An equal highlight with the same range, type and attributes makes the operation
    // non-executable, so repeating the same add never creates a duplicate.
    if(canExec) {
      //Search for a similar existing highlight
      OffsetRangeHighlight candidate = 
          new OffsetRangeHighlight(offset, endOffset, type, attributes);
      CommentHighlight foundCommentHighlight =
          controller.getDocument().getLayoutContext().getComments().findExistingHighlight(candidate);
      canExec = foundCommentHighlight == null;
    }
    return canExec;
  }
  
  
  /**
   * Get the highlight.
   * @return The highlight.
   */
  public OffsetRangeHighlight getHighlight() {
    // Null until doOperation has added a highlight, and it stays null when the comments manager
    // returned none.
    return highlight;
  }
}
