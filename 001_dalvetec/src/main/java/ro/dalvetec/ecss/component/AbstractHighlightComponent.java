package ro.dalvetec.ecss.component;

import ro.dalvetec.exml.editor.outline.DelayedActionTimer;

/**
 * The abstract highlight component.
 */
public class AbstractHighlightComponent {
  /** The update delay. */
  public static final int UPDATE_DELAY = 0;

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

  /** The suspended. */
  private boolean suspended;

  /**
   * Sets the suspended.
   */
  public void setSuspended(boolean flag) {
    this.suspended = flag;
  }
}
