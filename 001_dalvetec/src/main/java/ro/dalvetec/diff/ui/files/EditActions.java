/*
 * Builds the edit actions of a diff files panel and keeps their enabled state in step with the
 * active editor. Cut, copy, paste and select all forward the event to the same-named action of
 * whichever editor is active when they run, while undo and redo call that editor's undo manager
 * directly. The word-details and char-details actions share one enable rule, recomputed by
 * updateEnabledState and setActionsEnabled, and they also follow the base set's refresh and
 * disable flag through the overridden hooks. The comparison action is enabled only when both
 * editors have a location.
 */
package ro.dalvetec.diff.ui.files;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.files.actions.DiffAction;
import ro.dalvetec.diff.ui.files.actions.PerformDifferencingAction;
import ro.dalvetec.diff.ui.files.actions.ShowCharDetailsAction;
import ro.dalvetec.diff.ui.files.actions.ShowWordDetailsAction;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

public class EditActions extends DiffActionSet {

  /**
   * Queried on every action, so each action applies to the editor that is active at invocation
   * time.
   */
  private final DiffFilesPanel diffPanel;

  /**
   * Select all characters in current active editor.
   */
  final ToolbarAction selectAllAction;

  /**
   * Cut text from current active editor to clipboard.
   */
  final ToolbarAction cutAction;

  /**
   * Copy text from current active editor to clipboard.
   */
  final ToolbarAction copyAction;

  /**
   * Paste text from clipboard to current active editor.
   */
  final ToolbarAction pasteAction;

  /**
   * Undo the last edit operation in current active editor.
   */
  final ToolbarAction undoAction2;

  /**
   * Redo again the last undone edit operation in current active editor.
   */
  final ToolbarAction redoAction;

  /**
   * Side dependent action, enabled only for a valid side.
   */
  final DiffAction leftSideActions;

  /**
   * Side dependent action, enabled only for a valid side.
   */
  final DiffAction rightSideActions;

  EditActions(DiffFilesPanel diffPanel, boolean useSupportedActions) {
    super(diffPanel, useSupportedActions);
    this.diffPanel = diffPanel;

    // The editor's action is looked up by category and name on each run; the active editor must
    // provide it, since no null check is made.
    selectAllAction = new ToolbarAction(messages, "Select_all", "Edit") {
      @Override
      protected void performAction(ActionEvent actionevent) {
        DiffEditorInterface current = diffPanel.getActiveEditor();
        Action action = current.getAction("Edit", "Select_all");
        action.actionPerformed(actionevent);
      }
    };

    cutAction = new ToolbarAction(messages, "Edit_Cut", Icons.getIcon("/images/Cut24.png"),
        Icons.getIcon("/images/Cut16.png"), "Edit") {
      @Override
      protected void performAction(ActionEvent actionevent) {
        DiffEditorInterface current = diffPanel.getActiveEditor();
        Action action = current.getAction("Edit", "Edit_Cut");
        action.actionPerformed(actionevent);
      }
    };

    copyAction = new ToolbarAction(messages, "Edit_Copy", Icons.getIcon("/images/Copy24.png"),
        Icons.getIcon("/images/Copy16.png"), "Edit") {
      @Override
      protected void performAction(ActionEvent actionevent) {
        DiffEditorInterface current = diffPanel.getActiveEditor();
        Action action = current.getAction("Edit", "Edit_Copy");
        action.actionPerformed(actionevent);
      }
    };

    pasteAction = new ToolbarAction(messages, "Edit_Paste", Icons.getIcon("/images/Paste24.png"),
        Icons.getIcon("/images/Paste16.png"), "Edit") {
      @Override
      protected void performAction(ActionEvent actionevent) {
        DiffEditorInterface current = diffPanel.getActiveEditor();
        Action action = current.getAction("Edit", "Edit_Paste");
        action.actionPerformed(actionevent);
      }
    };

    undoAction2 = new ToolbarAction(messages, "Edit_Undo", Icons.getIcon("/images/Undo24.png"),
        Icons.getIcon("/images/Undo16.png"), "Edit") {
      @Override
      protected void performAction(ActionEvent actionevent) {
        // Editability and canUndo are checked again when run, so a stale enabled state cannot undo
        // in a read-only editor.
        if (diffPanel.getActiveEditor().isEditable()
            && diffPanel.getActiveEditor().getUndoManager()
                .canUndo()) {
          diffPanel.getActiveEditor().getUndoManager().undo();
        }
      }
    };
    // Starts disabled until updateEnabledState finds something to undo.
    undoAction2.setEnabled(false);

    redoAction = new ToolbarAction(messages, "Edit_Redo", Icons.getIcon("/images/Redo24.png"),
        Icons.getIcon("/images/Redo16.png"), "Edit") {
      @Override
      protected void performAction(ActionEvent actionevent) {
        if (diffPanel.getActiveEditor().isEditable()
            && diffPanel.getActiveEditor().getUndoManager()
                .canRedo()) {
          diffPanel.getActiveEditor().getUndoManager().redo();
        }
      }
    };
    redoAction.setEnabled(false);

    // The word-details action is stored in leftSideActions and the char-details action in
    // rightSideActions; both follow the same rule in updateSideActionsState.
    leftSideActions = new ShowWordDetailsAction(diffPanel);

    rightSideActions = new ShowCharDetailsAction(diffPanel);
  }

  @Override
  protected DiffAction createSelectionAction(DiffContainer differ) {
    // Replaces the base selection action with one that also requires both editors to have a
    // location, and the inherited disabled flag overrides everything.
    return new PerformDifferencingAction(differ) {
      @Override
      public void updateEnabled() {
        setEnabled(!disabled && diffFrame.getLeftEditor().getEditorLocation() != null &&
            diffFrame.getRightEditor().getEditorLocation() != null);
      }
    };
  }

  @Override
  public void refreshActions() {
    super.refreshActions();
    leftSideActions.updateEnabled();
    rightSideActions.updateEnabled();
  }

  @Override
  public void setActionsFlag(boolean setActions) {
    super.setActionsFlag(setActions);
    // The same flag given to the base set becomes the disabled setting of both detail actions.
    leftSideActions.setDisabled(setActions);
    rightSideActions.setDisabled(setActions);
  }

  @Override
  public void setActionsEnabled(boolean state) {
    super.setActionsEnabled(state);
    // The detail actions ignore state and are recomputed from the panel, so
    // setActionsEnabled(true) can still leave them disabled.
    updateSideActionsState();
  }

  /**
   * Update the enabled state of the various menus/toolbar items based on
   * the current state.
   */
  public void updateEnabledState() {

    DiffEditorInterface editor = diffPanel.getActiveEditor();
    // Cut and paste follow editability only; copy and select all are left unchanged here.
    cutAction.setEnabled(editor.isEditable());
    pasteAction.setEnabled(editor.isEditable());

    // A null undo manager disables both undo and redo.
    redoAction.setEnabled(editor.isEditable() &&
        editor.getUndoManager() != null &&
        editor.getUndoManager().canRedo());
    undoAction2.setEnabled(editor.isEditable() &&
        editor.getUndoManager() != null &&
        editor.getUndoManager().canUndo());

    updateSideActionsState();
  }

  private void updateSideActionsState() {
    // Both detail actions are enabled only when whitespace is not shown and the panel's current
    // side is valid; showing whitespace disables them whatever the side.
    boolean wordDetails = !diffPanel.isShowingWhitespace();
    boolean validDiffPanelSide = diffPanel.isValidSide(diffPanel.getSide());
    leftSideActions.setEnabled(wordDetails && validDiffPanelSide);
    rightSideActions.setEnabled(wordDetails && validDiffPanelSide);
  }
}
