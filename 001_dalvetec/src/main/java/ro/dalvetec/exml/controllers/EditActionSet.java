package ro.dalvetec.exml.controllers;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.AppAction;

/**
 * The actions of the Edit menu on the page the selected editor shows: Undo and Redo through the
 * page's history, Cut, Copy, Paste and Select all through the page's actions of those IDs (in the
 * "Edit" category), else, on a text page, through its text component. Their enabled state is
 * taken from the page when the menu opens.
 */
public class EditActionSet {
  /** The editors. */
  private final DitaMapEditorManager editorManager;

  /** The actions, in the order of the menu. */
  private final List<AppAction> actions = new ArrayList<AppAction>();

  /**
   * Constructor.
   *
   * @param editorManager The editors.
   */
  public EditActionSet(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
    String[][] ids = {{"Edit_Undo", "Undo"}, {"Edit_Redo", "Redo"}, {"Edit_Cut", "Cut"},
        {"Edit_Copy", "Copy"}, {"Edit_Paste", "Paste"}, {"Select_all", null}};
    for (String[] id : ids) {
      actions.add(new AppAction(I18nSupport.getTranslator(), id[0],
          id[1] != null ? Icons.getIcon("/images/" + id[1] + "24.png") : null,
          id[1] != null ? Icons.getIcon("/images/" + id[1] + "16.png") : null, "Edit", false) {
        @Override
        protected void performAction(ActionEvent e) {
          run(getActionId(), e);
        }
      });
    }
  }

  /**
   * Adds the actions to a menu, Undo and Redo apart from the others; their enabled state is
   * taken from the page shown each time the menu opens.
   *
   * @param menu The menu.
   */
  public void addTo(JMenu menu) {
    for (AppAction action : actions) {
      menu.add(action);
      if ("Edit_Redo".equals(action.getActionId())) {
        menu.addSeparator();
      }
    }
    menu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        updateEnabled();
      }

      @Override
      public void menuDeselected(MenuEvent e) {
        // The state is taken again at the next opening.
      }

      @Override
      public void menuCanceled(MenuEvent e) {
        // The state is taken again at the next opening.
      }
    });
  }

  /**
   * Enables each action where the page shown by the selected editor can run it.
   */
  public void updateEnabled() {
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    EditorPage page = editor != null ? editor.getCurrentPage() : null;
    for (AppAction action : actions) {
      String id = action.getActionId();
      boolean enabled;
      if (page == null) {
        enabled = false;
      } else if ("Edit_Undo".equals(id)) {
        enabled = page.canUndo();
      } else if ("Edit_Redo".equals(id)) {
        enabled = page.canRedo();
      } else {
        Action pageAction = editor.getAction("Edit", id);
        enabled = pageAction != null ? pageAction.isEnabled() : textComponent(page) != null;
      }
      action.setEnabled(enabled);
    }
  }

  /**
   * Runs an action of the menu on the page shown by the selected editor.
   *
   * @param id The ID of the action.
   * @param e The event.
   */
  private void run(String id, ActionEvent e) {
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    EditorPage page = editor != null ? editor.getCurrentPage() : null;
    if (page == null) {
      return;
    }
    if ("Edit_Undo".equals(id)) {
      page.undo();
    } else if ("Edit_Redo".equals(id)) {
      page.redo();
    } else {
      Action pageAction = editor.getAction("Edit", id);
      JTextComponent text = textComponent(page);
      if (pageAction != null) {
        pageAction.actionPerformed(e);
      } else if (text != null) {
        if ("Edit_Cut".equals(id)) {
          text.cut();
        } else if ("Edit_Copy".equals(id)) {
          text.copy();
        } else if ("Edit_Paste".equals(id)) {
          text.paste();
        } else {
          text.selectAll();
        }
      }
    }
  }

  /**
   * @param page A page.
   * @return The text component of a text page, <code>null</code> for another page.
   */
  private static JTextComponent textComponent(EditorPage page) {
    return page instanceof PageTextEditor && ((PageTextEditor) page).getEditor() != null
        ? ((PageTextEditor) page).getEditor().getActiveComponent() : null;
  }
}
