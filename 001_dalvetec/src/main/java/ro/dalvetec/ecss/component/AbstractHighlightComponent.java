package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;

/**
 * The abstract highlight component.
 */
public class AbstractHighlightComponent extends CaretHighlightListener {
  /** The default delay. */
  public static final int DEFAULT_DELAY = 0;

  /** The update delay. */
  public static final int UPDATE_DELAY = 1;

  /** The delayed action timer. */
  private DelayedActionTimer delayedActionTimer;

  /** The author document controller impl. */
  private AuthorDocumentControllerImpl authorDocumentControllerImpl;

  /**
   * Constructor.
   */
  public AbstractHighlightComponent(DelayedActionTimer delayedActionTimer, AuthorDocumentControllerImpl authorDocumentControllerImpl) {
    this.delayedActionTimer = delayedActionTimer;
    this.authorDocumentControllerImpl = authorDocumentControllerImpl;
  }

  /**
   * Constructor.
   */
  public AbstractHighlightComponent() {
  }

  /**
   * Invalidate node.
   */
  public void invalidateNode(ContainerNode containerNode) {
  }

  /**
   * Refresh node.
   */
  public void refreshNode(ContainerNode containerNode) {
  }

  /**
   * Sets the active.
   */
  public void setActive(boolean flag, boolean flag2) {
  }

  /** The suspended. */
  private boolean suspended;

  /**
   * Sets the suspended.
   */
  public void setSuspended(boolean flag) {
    this.suspended = flag;
  }
}
