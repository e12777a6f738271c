package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;

/**
 * The delayed caret listener.
 */
public class DelayedCaretListener {
  /** The delayed action timer. */
  private DelayedActionTimer delayedActionTimer;

  /**
   * Constructor.
   */
  public DelayedCaretListener(DelayedActionTimer delayedActionTimer) {
    this.delayedActionTimer = delayedActionTimer;
  }

  /**
   * Constructor.
   */
  public DelayedCaretListener() {
  }

  /**
   * Delayed caret moved.
   */
  public void delayedCaretMoved(AuthorCaretEvent e) {
  }
}
