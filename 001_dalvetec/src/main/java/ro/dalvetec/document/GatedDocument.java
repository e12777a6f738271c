package ro.dalvetec.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document which rejects edits while editing is disabled, notifying
 * the registered listeners instead.
 */
public class GatedDocument extends BidiDocument implements DocumentOptions {

  /**
   * if editing is to be allowed
   */
  private boolean editingEnabled = true;
  
  /**
   * if editing has been enabled or disabled by a superior instance
   */
  private boolean lockForced = false;
  
  /**
   * A registry of Refreshable objects which get notified
   * when an edit is rejected.
   */
  private List<Refreshable> pendingEditListeners = new ArrayList<Refreshable>(1);
  
  /**
   * Public constructor. 
   * @param c specified content.
   * @param attributeContext AttributeContext - attributes context.
   */
  public GatedDocument(Content c, AttributeContext attributeContext) {
    super(c, attributeContext);
  }
  
  /**
   * Create a document with the given 
   * <code>Content</code> storage implementation.
   * 
   * @param c  the new <code>Content</code> object
   * @see AbstractDocument.Content
   */
  public GatedDocument(Content c) {
    super(c);
  }

  /**
   * Prevents the remove if editing is disabled. 
   */
  public void remove(int offset, int len) throws BadLocationException {
    // While editing is disabled, the edit is dropped without an exception and every registered
    // Refreshable is refreshed instead.
    if (editingEnabled)
      super.remove(offset, len);
    else
      for (Refreshable refreshable : pendingEditListeners)
        refreshable.refresh();
  }

  /**
   * Prevents the insert if editing is disabled.
   */
  public void insertString(int offset, String text, AttributeSet attr)
  throws BadLocationException {
    if (editingEnabled)
      super.insertString(offset, text, attr);
    else
      for (Refreshable refreshable : pendingEditListeners)
        refreshable.refresh();
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.document.DocumentOptions#setModified(boolean)
   */
  public void setModified(boolean modified) {
    // The call is not forced, so it is ignored once a lock has been forced.
    setAccessible(modified, false);
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.document.DocumentOptions#setAccessible(boolean, boolean)
   */
  public void setAccessible(boolean modifiable, boolean forceLock) {
    // A forced call always applies. An unforced call applies only while no lock is forced. Since a
    // forced call sets lockForced to true, it never returns to false, and later unforced calls are
    // always ignored.
    if (forceLock || ! lockForced) {
      this.editingEnabled = modifiable;
      this.lockForced = forceLock;
    }
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.document.DocumentOptions#isAccessible()
   */
  public boolean isAccessible() {
    return editingEnabled;
  }

  /**
   * Prevents the replace if editing is disabled.
   */
  public void replace(int offset, int length, String text, AttributeSet attrs)
      throws BadLocationException {
    if (editingEnabled)
      super.replace(offset, length, text, attrs);
    else
      for (Refreshable refreshable : pendingEditListeners)
        refreshable.refresh();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.document.DocumentOptions#setChangeListener(Refreshable)
   */
  public void setChangeListener(Refreshable refreshable) {
    // Listeners are only added, never replaced. The same one added twice is refreshed twice per
    // rejected edit.
    pendingEditListeners.add(refreshable);
  }

}
