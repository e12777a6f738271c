package ro.dalvetec.exml.controllers;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.Searchable;
import ro.dalvetec.find.editor.EditorFindTarget;
import ro.dalvetec.find.editor.FindHistory;
import ro.dalvetec.find.editor.FindNavigator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.AppAction;

/**
 * The find actions over the page the selected editor shows: Find/Replace opens the find dialog of
 * the page; Find Next selects the next match of the text searched last.
 */
public class FindActionSet {
  /** The find in files action, <code>null</code>: the find replace manager gives its own. */
  private AppAction findInFilesAction;
  /** The find next action. */
  private final AppAction findNextAction;
  /** The search action. */
  private final AppAction searchAction;

  /**
   * Get find in files action.
   * @return The find in files action.
   */
  public AppAction getFindInFilesAction() {
    return findInFilesAction;
  }

  /**
   * Get find next action.
   * @return The find next action.
   */
  public AppAction getFindNextAction() {
    return findNextAction;
  }

  /**
   * Get search action.
   * @return The search action.
   */
  public AppAction getSearchAction() {
    return searchAction;
  }
  /** The editor manager. */
  private DitaMapEditorManager editorManager;

  /**
   * @return The editors whose selected one the actions act on.
   */
  public DitaMapEditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * Constructor.
   * @param editorManager The editor manager.
   */
  public FindActionSet(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
    searchAction = new AppAction(I18nSupport.getTranslator(), "Find_replace",
        Icons.getIcon("/images/Search24.png"), Icons.getIcon("/images/Search16.png"), "Find", true) {
      @Override
      protected void performAction(ActionEvent e) {
        EditorFindTarget target = createTarget(editorManager);
        if (target != null) {
          FindNavigator.navigateTo(target);
        }
      }
    };
    findNextAction = new AppAction(I18nSupport.getTranslator(), "Find_next", null, null, "Find", true) {
      @Override
      protected void performAction(ActionEvent e) {
        findNext();
      }
    };
  }

  /**
   * Selects the next match, after the selection, of the text searched last in the selected
   * editor.
   *
   * @return The text matched, <code>null</code> when nothing was searched yet or nothing more is
   *     found.
   */
  String findNext() {
    String text = FindHistory.getLastSearchText(editorManager);
    EditorFindTarget target = text == null || text.isEmpty() ? null : createTarget(editorManager);
    return target == null ? null : target.find(target.getSelectionEnd(), text, new FindOptions());
  }

  /**
   * @param editorManager The editors.
   * @return The page shown by the selected editor to search (its text, or the document of a page
   *     that searches itself, such as the Author page), <code>null</code> when no editor with a
   *     text page is selected.
   */
  static EditorFindTarget createTarget(DitaMapEditorManager editorManager) {
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    EditorPage page = editor != null ? editor.getCurrentPage() : null;
    if (page instanceof AbstractEditorPage && page != editor.getTextPage()) {
      Searchable searchable = ((AbstractEditorPage) page).createSearchable(true);
      if (searchable instanceof EditorFindTarget) {
        return (EditorFindTarget) searchable;
      }
    }
    if (editor == null || editor.getTextPage() == null) {
      return null;
    }
    JTextComponent text = editor.getTextPage().getEditor().getActiveComponent();
    return text == null ? null : new EditorFindTarget(text, editor.getSystemId(), true);
  }
}
