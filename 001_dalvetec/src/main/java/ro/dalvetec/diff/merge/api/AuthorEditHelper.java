package ro.dalvetec.diff.merge.api;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.document.InternalAuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Helper class for edit documents.
 */
public class AuthorEditHelper {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorEditHelper.class);

  
  /**
   * Controller for document access.
   */
  private InternalAuthorDocumentController controller;

  /**
   * Constructor.
   * 
   * @param controller  The used {@link AuthorDocumentController controller}.
   */
  public AuthorEditHelper(AuthorDocumentController controller){
    // The cast throws ClassCastException unless the controller is an
    // InternalAuthorDocumentController. Undo recording and content events stay off for the
    // controller from here on, because this helper never turns them back on.
    this.controller = (InternalAuthorDocumentController)controller;
    this.controller.setUndoableEditsEnabled(false);
    this.controller.setContentEventsEnabled(false);
  }
  
  /**
   * Copy specified attributes from source element. The specified attributes are only the attributes which 
   * are defined in instances.
   * 
   * @param sourceEl  The source element.
   * @param targetEl  The target element.
   */
  public void copyAttributes(AuthorElement sourceEl, AuthorElement targetEl){
    // Only attributes marked as specified are copied. Attributes on the target that are absent
    // from the source are left as they are.
    int count = sourceEl.getAttributesCount();
    for (int i = 0; i < count; i++) {
      String attributeQName = sourceEl.getAttributeAtIndex(i);
      AttrValue attrValue = sourceEl.getAttribute(attributeQName);
      if(attrValue != null && attrValue.isSpecified()){
        // Create true AttrValue
        AttrValue trueAttrValue = new AttrValue(attrValue.getValue(), attrValue.getRawValue(), true);
        this.controller.setAttribute(attributeQName, trueAttrValue, targetEl);
      }
    }
    
  }
  
  /**
   * Remove all the specified attributes in the element
   * 
   * @param element The element.
   */
  public void removeSpecifiedAttributes(AuthorElement element) {
    int attToRemCount = element.getAttributesCount();
    // Walks from the last index down, so removing an attribute cannot shift the indexes still to
    // be visited.
    for (int i = attToRemCount - 1; i >= 0; i--) {
      String attrQName = element.getAttributeAtIndex(i);
      AttrValue attrValue = element.getAttribute(attrQName);
      if(attrValue != null && attrValue.isSpecified()){
        this.controller.removeAttribute(attrQName, element);
      }
    }
    
  }
  
  /**
   * Verify if a node exist at the given offset
   * 
   * @param offset The position at which is verified the node existence.
   * @return <code>true</code> if a node exist at the given offset. 
   */
  public boolean hasNodeAtOffset(int offset) {
    // True when a tracked change covers the offset. The highlighter is queried only when no change
    // is found there.
    boolean isNode = this.controller.getEditingContext().getLayoutContext().getTrackChanges().getChangeAt(offset) != null;
    if(!isNode) {
      isNode = this.controller.getEditingContext().getLayoutContext().getHighlighter().getHighlights(offset, offset, false) != null;
    }
  
    return isNode;
  }
  
  /**
   * Compute the position info at the given offset.
   * 
   * @param offset  The position at which will be computed the position info.
   * @return The position info of the node whose marker (sentinel) is at the given offset,
   * <code>null</code> when the offset is in text.
   * @throws BadLocationException Bad location.
   */
  public AuthorNodeRef getPositionInfo(int offset) throws BadLocationException{
    AuthorNodeRef ref = this.controller.getNodeRefAt(offset);
    return ref.isInsideText() ? null : ref;
  }
  
  /**
   * Rename the element if its name differs from the given one.
   * 
   * @param elemToRename The element to rename.
   * @param newName The new name.
   */
  public void renameElement(AuthorElement elemToRename, String newName){
    if(!elemToRename.getName().equals(newName)){
      this.controller.renameElement(elemToRename, newName);
    }

  }
  
  /**
   * Delete the content interval.
   * 
   * @param contentInterval The rage to delete
   * @return <code>true</code> if the fragment was deleted.
   */
  public boolean deleteInterval(ContentInterval contentInterval) {
    boolean result = false;
    // An empty interval deletes nothing and returns false.
    if(contentInterval.getLength() > 0){
      // The interval end is exclusive, while delete takes the last offset. For example, interval
      // 10..15 (length 5) deletes offsets 10 to 14.
      result = controller.delete(contentInterval.getStartOffset(), contentInterval.getEndOffset() -1);
      logger.debug("Fragment deleted: {}", result);
    }
    return result;
  }
  
  /**
   * Create a document fragment from the conte interval specified as parameter.
   * 
   * @param contentInterval The content interval from which the fragment is created.
   * @return The created document fragment.
   * 
   * @throws BadLocationException Bad location.
   */
  public AuthorDocumentFragment createFragment(ContentInterval contentInterval) throws BadLocationException{
    // Uses the same exclusive-to-inclusive end conversion as deleteInterval, but without a length
    // check.
    return this.controller.createDocumentFragment(contentInterval.getStartOffset(), contentInterval.getEndOffset() -1);
  }
  
  /**
   * Insert a fragment at the specified offset.
   * 
   * @param offset The offset at which the fragment is inserted.
   * @param docFrag The fragment to insert.
   */
  public void insertFragment(int offset, AuthorDocumentFragment docFrag){
    try {
      this.controller.insertFragment(offset, docFrag);
    } finally {
      // Runs in finally, so the final document filter is removed even when the insertion throws.
      this.controller.removeFinalDocumentFilter();
    }
  }
  
  /**
   * Create and return a string representation for the fragment given as parameter.
   * 
   * @param docFrag  The fragment.
   * @return String representation of the fragment.
   */
  public String fragmentToString(AuthorDocumentFragment docFrag){
    try {
      // Assumes the controller is an AuthorDocumentControllerImpl. On BadLocationException the
      // fragment's own toString is returned instead.
      return ((AuthorDocumentControllerImpl) this.controller).getFragmentAsString(docFrag, true);
    } catch (BadLocationException e) {
      return docFrag.toString();
    }
  }

  /**
   * Create an author position for the offset specified as parameter.
   * 
   * @param offset The offset
   * @return  A {@link Position} at the specified offset.
   * @throws BadLocationException
   */
  public Position createPosition(int offset)throws BadLocationException{
    return this.controller.createPositionInContent(offset);
  }
  
  /**
   * @return The document controller.
   */
  public InternalAuthorDocumentController getDocumentController(){
    return this.controller;
  }
  
}
