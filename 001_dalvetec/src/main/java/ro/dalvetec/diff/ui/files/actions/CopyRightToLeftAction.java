/*
 * Copies the one diff selected in the tracker from the right editor into the left one, mirroring
 * the left-to-right action. The action is enabled only when the right side has an editor location,
 * the container allows right-to-left copies, neither editor has a text selection or an active
 * block caret, and the tracker's selected entry exists and is not merged. performAction picks the
 * entry from the current range or the current entry. It then calls the merger while the
 * container's document listener is detached from the left editor, the side being written.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.SelectionTracker;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.editor.caret.BlockCaret;

/**
 * "Copy diff right to left" action.
 *
 */
public class CopyRightToLeftAction extends DiffAction {

  /**
   * Records a BadLocationException raised by the merger.
   */
  private static final Logger rightToLeftLog =
		  LoggerFactory.getLogger(CopyRightToLeftAction.class.getName());

  /**
   * Constructor.
   * @param df associated {@link DiffContainer}
   */
  public CopyRightToLeftAction(DiffContainer df) {
    super("Copy_change_from_right_to_left", "Files_Diff", 
        Icons.getIcon("/images/DiffCopyRightToLeft16.gif"),
        Icons.getIcon("/images/DiffCopyRightToLeft24.png"), df);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateEnabled() {
    DiffEditorInterface leftEditor = diffFrame.getLeftEditor();
    DiffEditorInterface rightEditor = diffFrame.getRightEditor();
    SelectionTracker selectionTracker = diffFrame.getSelectionTracker();
    Caret leftCaret = leftEditor.getCaret();
    boolean leftBlockCursorActive = leftCaret instanceof BlockCaret
            && ((BlockCaret) leftCaret).isActive();
    Caret rightCaret = rightEditor.getCaret();
    boolean rightBlockCursorActive = rightCaret instanceof BlockCaret
        && ((BlockCaret) rightCaret).isActive();
    // Here the right editor's location is required, because that side is the copy's source.
    boolean enabled =
        !disabled && rightEditor.getEditorLocation() != null && diffFrame.canCopyRightToLeft()
        && !leftEditor.hasSelection() && !leftBlockCursorActive
        && !rightEditor.hasSelection() && !rightBlockCursorActive
        && selectionTracker.hasSelection();
    if (enabled) {
      DiffEntry selected = selectionTracker.getSelectedEntry(true);
      // An entry already marked merged keeps the action disabled.
      enabled = selected != null && !selected.isMerged();
    }
    setEnabled(enabled);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void performAction(ActionEvent e) {
    SelectionTracker selectionTracker = diffFrame.getSelectionTracker();
    int i = selectionTracker.getCurrentIndex();
    // merges using whatever diff is selected, if any
    DiffEntry selected = null;
    // -1 means there is no current range, so the tracker's current entry is used instead.
    if (i != -1) {
      selected = (DiffEntry) selectionTracker.getCurrentRange().getTarget();
    } else {
      // Its return value is discarded; the call is kept ahead of getCurrentEntry.
      selectionTracker.getCurrentIndex2();
      selected = selectionTracker.getCurrentEntry();
    }

    if (selected != null) {
      DocumentChangeListener documentListener = diffFrame.getDocumentListener();
      try {
        diffFrame.beforeMerge();
        // The left editor is the target, so the listener is detached there; the left document's
        // edits during the merge are not reported to it.
        diffFrame.getLeftEditor().removeDocumentListener(diffFrame.getDocumentListener());
        // The three-way flag is always false; hasCurrent is forwarded from the tracker.
        diffFrame.getMerger().copyRightToLeft(selected, false,
            selectionTracker.hasCurrent());
      } catch (BadLocationException ble) {
        // Logged only. The finally block still restores the listener on the left editor.
        rightToLeftLog.error(ble.getMessage(), ble);
      } finally {
        diffFrame.getLeftEditor().addDocumentListener(documentListener);
      }
    }
  }
}
