/*
 * Copies diff changes from the right editor into the left one, either every change or only those
 * whose left interval lies fully inside the left editor's selection. Its name and tooltip switch
 * between plain and non-conflicting wording, first from the three-way check, then by the diff
 * state listener, then by each call to updateEnabled. While copying, the frame's document listener
 * is detached from the left editor and then re-attached.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.diff.ui.files.DiffStateListener;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.ui.Icons;

/**
 * Copy all changes from right to left action.
 */
public class CopyAllRightToLeftAction extends DiffAction {
  
  /**
   * Constructor
   * 
   * @param frame The diff container.
   */
  public CopyAllRightToLeftAction(DiffContainer frame) {
    super(
        frame.isThreeWay()
            ? "Copy_all_nonconflicting_changes_from_right_to_left"
            : "Copy_all_changes_from_right_to_left",
        "Files_Diff",
        Icons.getIcon("/images/DiffCopyAllRightToLeft16.gif"),
        Icons.getIcon("/images/DiffCopyAllRightToLeft24.png"),
        frame);

    // Re-reads the comparison type on each diff state change, so switching to three-way gives the
    // non-conflicting wording.
    frame.addDiffStateListener(new DiffStateListener() {
      
      @Override
      public void stateChanged() {
        boolean isThreeWay = translator.getString("Three_way_comparison").equals(frame.getComparisonType());
        setName(translator.getString (isThreeWay ? "Copy_all_nonconflicting_changes_from_right_to_left" : "Copy_all_changes_from_right_to_left"));
        setTooltipText(translator.getString(isThreeWay ? "Copy_all_nonconflicting_changes_from_right_to_left" : "Copy_all_changes_from_right_to_left"));
      }
    });
  }

  @Override
  public void updateEnabled() {
    boolean hasSelection = diffFrame.getLeftEditor().hasSelection();
    // The left side must have a location, be editable and have at least one diff.
    boolean enabled = !disabled
        && diffFrame.getLeftEditor().getEditorLocation() != null
        && diffFrame.isLeftEditable()
        && diffFrame.getDiffCount() > 0;
    if(enabled) {
      // With a selection, the action is enabled only when at least one diff entry lies fully
      // inside it. A selection that only cuts across diffs disables it.
      if(hasSelection) {
        enabled = hasSelectedEntries();
      }
    }
    this.setEnabled(enabled);

    // Update name and tooltip according to the comparison mode and the selection
    if(!translator.getString("Copy_all_nonconflicting_changes_from_right_to_left").equals(getName()) &&
        !translator.getString("Copy_nonconflicting_changes_in_selection_from_right_to_left").equals(getName())) {
      this.setName(hasSelection ? translator.getString("Copy_changes_in_selection_from_right_to_left") : translator.getString("Copy_all_changes_from_right_to_left"));
      this.setTooltipText(hasSelection ? translator.getString("Copy_changes_in_selection_from_right_to_left") : translator.getString("Copy_all_changes_from_right_to_left"));
    } else {
      this.setName(hasSelection ? translator.getString("Copy_nonconflicting_changes_in_selection_from_right_to_left") : translator.getString("Copy_all_nonconflicting_changes_from_right_to_left"));
      this.setTooltipText(hasSelection ? translator.getString("Copy_nonconflicting_changes_in_selection_from_right_to_left") : translator.getString("Copy_all_nonconflicting_changes_from_right_to_left"));
    }
  }

  @Override
  protected void performAction(ActionEvent e) {
    boolean isThreeWay = translator.getString("Three_way_comparison").equals(diffFrame.getComparisonType());
    
    // The listener is captured before the try block, so the finally block re-adds the same
    // instance that was removed.
    final DocumentChangeListener offsetListener = diffFrame.getDocumentListener();
    
    try {
      diffFrame.clearHighlights();
      // Remove offset listening
      diffFrame.getLeftEditor().removeDocumentListener(diffFrame.getDocumentListener());
      
      if(diffFrame.getLeftEditor().hasSelection()) {
        List<DiffEntry> selectedEntries = collectSelectedEntries();
        for(DiffEntry entry : selectedEntries) {
          try {
            diffFrame.getMerger().copyRightToLeft(
                entry,
                isThreeWay,
                false);
          } catch (BadLocationException e1) {
          }
        }
      } else {
        // Without a selection, all parent entries are handed to the merger in one call, in model
        // order.
        diffFrame.getMerger().copyParentsRightToLeft(
            diffFrame.getDocumentModel().getParentEntries().toArray(new DiffParentEntry[0]),
            isThreeWay);
      }
    } finally {
      // Restore offset listener
      diffFrame.getLeftEditor().addDocumentListener(offsetListener);
    }
  }
  
  /**
   * Collect all selected entries.
   * 
   * @return A list of selected entries.
   */
  private List<DiffEntry> collectSelectedEntries() {
    List<DiffEntry> selectedEntries = new ArrayList<DiffEntry>();
    
    boolean parentContainsSelection;
    // Set when the previous parent held selected entries, so the scan can stop right after the
    // selection ends.
    boolean parentContainsSelectionEnd = false;
    for (DiffParentEntry parentEntry : diffFrame.getDocumentModel().getParentEntries()) {
      
      parentContainsSelection = false;
      for(DiffEntry diffEntry : parentEntry.getChildren()) {
        // An entry counts only when its whole left interval is inside the selection. For example,
        // with selection 10 to 50, an entry spanning 40 to 60 is skipped.
        if (diffEntry.getLeftIntervalStart() >= diffFrame.getLeftEditor().getSelectionStart() &&
            diffEntry.getLeftIntervalEnd() <= diffFrame.getLeftEditor().getSelectionEnd()) {
          selectedEntries.add(diffEntry);
          parentContainsSelection = true;
        }
      }
      
      // For parents with no match, no match, then a match, and finally no match: the first two do
      // not stop the scan because the flag is still false, and the scan breaks at the last one.
      // This relies on parent entries being ordered by position.
      if (parentContainsSelectionEnd && !parentContainsSelection) {
        // All selected diffs already processed
        break;
      }
      
      parentContainsSelectionEnd = parentContainsSelection;
    }

    return selectedEntries;
  }
  
  /**
   * Check if selected entries contains at least one entry.
   * 
   * @return <code>true</code> If there is at least an entry found in the selection.
   */
  private boolean hasSelectedEntries() {
    
    
    // Returns at the first matching entry, and returns false when there are no parent entries.
    for (DiffParentEntry parentEntry : diffFrame.getDocumentModel().getParentEntries()) {
      
      for(DiffEntry diffEntry : parentEntry.getChildren()) {
        if (diffEntry.getLeftIntervalStart() >= diffFrame.getLeftEditor().getSelectionStart() &&
            diffEntry.getLeftIntervalEnd() <= diffFrame.getLeftEditor().getSelectionEnd()) {
          return true;
         }
      }

    }

    return false;
  }
}
