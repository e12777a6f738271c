package ro.dalvetec.diff.ui.files;

import java.util.List;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.BaseDiffEditorInterface;

/**
 * Finds the change or the block to move to from the current position of a comparison: the
 * selected change, else the selected block, else the caret of the focused editor.
 */
public class DiffNavigator {

  /**
   * The comparison.
   */
  private final DiffContainer container;

  /**
   * Constructor.
   * 
   * @param container The comparison.
   */
  public DiffNavigator(DiffContainer container) {
    this.container = container;
  }

  /**
   * @return The change after the current position, <code>null</code> if none.
   */
  public DiffEntry getNextChange() {
    return next(container.getDocumentModel().getEntries());
  }

  /**
   * @return The change before the current position, <code>null</code> if none.
   */
  public DiffEntry getPreviousChange() {
    return previous(container.getDocumentModel().getEntries());
  }

  /**
   * @return The first change, <code>null</code> if none.
   */
  public DiffEntry getFirstChange() {
    List<DiffEntry> entries = container.getDocumentModel().getEntries();
    return entries.isEmpty() ? null : entries.get(0);
  }

  /**
   * @return The last change, <code>null</code> if none.
   */
  public DiffEntry getLastChange() {
    List<DiffEntry> entries = container.getDocumentModel().getEntries();
    return entries.isEmpty() ? null : entries.get(entries.size() - 1);
  }

  /**
   * @return The block after the current position, <code>null</code> if none.
   */
  public DiffEntry getNextBlock() {
    return next(container.getDocumentModel().getParentEntries());
  }

  /**
   * @return The block before the current position, <code>null</code> if none.
   */
  public DiffEntry getPreviousBlock() {
    return previous(container.getDocumentModel().getParentEntries());
  }

  /**
   * @param entries Entries in document order.
   * @return The first one that starts after the current position.
   */
  private DiffEntry next(List<? extends DiffEntry> entries) {
    boolean left = isLeft();
    DiffEntry selected = getSelected();
    int ref = selected != null ? start(selected, left) : caret(left);
    for (DiffEntry entry : entries) {
      int start = start(entry, left);
      if (selected != null ? start > ref : start >= ref) {
        return entry;
      }
    }
    return null;
  }

  /**
   * @param entries Entries in document order.
   * @return The last one that starts before the current position.
   */
  private DiffEntry previous(List<? extends DiffEntry> entries) {
    boolean left = isLeft();
    DiffEntry selected = getSelected();
    int ref = selected != null ? start(selected, left) : caret(left);
    DiffEntry found = null;
    for (DiffEntry entry : entries) {
      int start = start(entry, left);
      if (start < ref && (selected != null || end(entry, left) <= ref)) {
        found = entry;
      }
    }
    return found;
  }

  /**
   * @return The selected change, else the selected block, else <code>null</code>.
   */
  private DiffEntry getSelected() {
    SelectionTracker tracker = container.getSelectionTracker();
    DiffEntry selected = tracker.getSelectedEntry(false);
    return selected != null ? selected : tracker.getCurrentEntry();
  }

  /**
   * @return <code>true</code> to measure on the left side.
   */
  private boolean isLeft() {
    return container.getRightEditor() == null || container.isLeftEditorFocused();
  }

  /**
   * @param left <code>true</code> for the left side.
   * @return The caret offset of that side, 0 without an editor.
   */
  private int caret(boolean left) {
    BaseDiffEditorInterface editor = left ? container.getLeftEditor() : container.getRightEditor();
    return editor == null ? 0 : editor.getCaretPosition();
  }

  private static int start(DiffEntry entry, boolean left) {
    return left ? entry.getLeftIntervalStart() : entry.getRightIntervalStart();
  }

  private static int end(DiffEntry entry, boolean left) {
    return left ? entry.getLeftIntervalEnd() : entry.getRightIntervalEnd();
  }
}
