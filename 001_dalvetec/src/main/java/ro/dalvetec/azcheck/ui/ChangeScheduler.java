package ro.dalvetec.azcheck.ui;

import javax.swing.event.DocumentEvent;

import ro.dalvetec.exml.editor.outline.DelayedActionTimer;

/**
 * Gathers the document changes made in a short time and then calls back once, with the
 * changed range or, after many scattered changes, with a request to check all.
 */
public abstract class ChangeScheduler {

  /** The delay after the last change, in milliseconds. */
  public static final Integer DEFAULT_DELAY = Integer.valueOf(500);
  /** Above this many changes in one batch all is checked again. */
  private static final int MAX_CHANGES = 50;

  /** The timer that calls back. */
  private final DelayedActionTimer timer;
  /** The start of the changed range, -1 for none. */
  private int start = -1;
  /** The end of the changed range. */
  private int end = -1;
  /** The changes of the batch. */
  private int changes;

  /**
   * @param timer The timer that calls back after the changes.
   */
  public ChangeScheduler(DelayedActionTimer timer) {
    this.timer = timer;
    timer.addActionListener(e -> fire());
  }

  /**
   * A change of the document: widens the changed range and restarts the timer.
   *
   * @param e The change.
   */
  public synchronized void documentChanged(DocumentEvent e) {
    int changeStart = e.getOffset();
    int changeEnd = e.getType() == DocumentEvent.EventType.REMOVE ? changeStart : changeStart + e.getLength();
    if (start == -1) {
      start = changeStart;
      end = changeEnd;
    } else {
      if (e.getType() == DocumentEvent.EventType.INSERT && changeStart <= end) {
        end += e.getLength();
      } else if (e.getType() == DocumentEvent.EventType.REMOVE && changeStart < end) {
        end = Math.max(changeStart, end - e.getLength());
      }
      start = Math.min(start, changeStart);
      end = Math.max(end, changeEnd);
    }
    changes++;
    timer.restart();
  }

  /**
   * Calls back with the gathered changes and starts a new batch.
   */
  private void fire() {
    int s;
    int en;
    boolean all;
    synchronized (this) {
      if (start == -1) {
        return;
      }
      s = start;
      en = end;
      all = changes > MAX_CHANGES;
      start = -1;
      end = -1;
      changes = 0;
    }
    if (all) {
      onRecheckAll();
    } else {
      onRangeChanged(s, en);
    }
  }

  /**
   * @param start The start of the changed range.
   * @param end The end of the changed range.
   */
  protected abstract void onRangeChanged(int start, int end);

  /**
   * All the document must be checked again.
   */
  protected abstract void onRecheckAll();
}
