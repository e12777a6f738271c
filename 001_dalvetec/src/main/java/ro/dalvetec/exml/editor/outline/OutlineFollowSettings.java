package ro.dalvetec.exml.editor.outline;

/**
 * Outline follow settings.
 */
public interface OutlineFollowSettings {

  /**
   * Set the outline to follow the document changes or not.
   * 
   * @param followDocumentChanges <code>true</code> to automatically follow the document changes, 
   * <code>false</code> otherwise.
   */
  public void setFollowDocumentChanges(boolean followDocumentChanges);
  
  /**
   * Set the outline to follow the caret position changes.
   * 
   * @param followCaretMove <code>true</code> to automatically follow the caret position changes, 
   * <code>false</code> otherwise.
   */  
  public void setFollowCaretMove(boolean followCaretMove);
}
