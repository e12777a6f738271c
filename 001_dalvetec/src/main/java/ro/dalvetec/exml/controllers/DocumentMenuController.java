package ro.dalvetec.exml.controllers;

import java.util.List;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.application.menu.ApplicationMenu;

/**
 * The Document menu of the main window: the actions the selected editor makes for its document
 * (validation, transformation, the actions of its document type), filled again each time another
 * editor is selected and each time the menu opens (a document type adds its actions later).
 */
public class DocumentMenuController extends EditorManagerAdapter {

  /**
   * The editors whose selected one the menu follows.
   */
  private final DitaMapEditorManager editorManager;

  /**
   * The menu.
   */
  private final ApplicationMenu documentMenu = new ApplicationMenu(
      I18nSupport.getTranslator().getString("Document"), true, new String[] {"Document"});

  /**
   * Creates the menu; it follows the editor selected in the editor manager.
   *
   * @param editorManager The editors of the window.
   */
  public DocumentMenuController(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
    editorManager.addEditorManagerListener(this);
    documentMenu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        fill(editorManager.getSelectedEditor());
      }

      @Override
      public void menuDeselected(MenuEvent e) {
        // The actions stay until another editor is selected.
      }

      @Override
      public void menuCanceled(MenuEvent e) {
        // The actions stay until another editor is selected.
      }
    });
    fill(editorManager.getSelectedEditor());
  }

  /**
   * @return The Document menu.
   */
  public ApplicationMenu getMenu() {
    return documentMenu;
  }

  /**
   * Another editor was selected: the menu shows its actions.
   *
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorSelected(ro.dalvetec.exml.editor.EditorPageHost)
   */
  @Override
  public void editorSelected(EditorPageHost pageHost) {
    fill(pageHost);
  }

  /**
   * An editor was closed: the menu shows the actions of the one selected now.
   *
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorClosed(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorClosed(EditorHandle editorHandle) {
    fill(editorManager.getSelectedEditor());
  }

  /**
   * Puts the document actions of an editor in the menu, a separator between the actions of two
   * categories.
   *
   * @param editor The editor, <code>null</code> for none: the menu is then empty and disabled.
   */
  private void fill(EditorPageHost editor) {
    documentMenu.removeAll();
    List<ToolbarAction> actions = editor != null && !editor.isPlaceHolderEditor()
        ? editor.getDocumentMenuActions() : List.of();
    String category = null;
    for (ToolbarAction action : actions) {
      if (action == null) {
        continue;
      }
      if (category != null && !category.equals(action.getCategory())) {
        documentMenu.addSeparator();
      }
      category = action.getCategory();
      documentMenu.add(action);
    }
    documentMenu.setEnabled(!actions.isEmpty());
  }
}
