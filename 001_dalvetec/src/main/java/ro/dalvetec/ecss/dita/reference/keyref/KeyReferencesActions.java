package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import ro.dalvetec.ecss.dita.reference.KeyReferencesPanel;
import ro.dalvetec.ecss.dita.reference.actions.GoToDefinitionAction;
import ro.dalvetec.ecss.dita.reference.actions.InsertAsFigureAction;
import ro.dalvetec.ecss.dita.reference.actions.InsertAsLinkAction;
import ro.dalvetec.ecss.dita.reference.actions.InsertAsMediaAction;
import ro.dalvetec.ecss.dita.reference.actions.InsertAsVariableAction;
import ro.dalvetec.ecss.dita.reference.actions.SearchReferencesAction;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.action.EditorAction;
import ro.dalvetec.ui.application.action.SimpleAction;

/**
 * The actions of a key references list on its selected key: insert a reference to it in the
 * current editor, go to its definition, search its references and copy its name.
 */
public final class KeyReferencesActions {
  /** The messages of the user interface. */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * No instances.
   */
  private KeyReferencesActions() {
  }

  /**
   * Adds the actions on the selected key to the list's context menu: insert a reference to it in
   * the current editor (as a link, a variable, a media object or a figure), go to where it is
   * defined, search its references in the map, and copy its name.
   *
   * @param popupMenu The menu.
   * @param projectEditingSession The project of the list.
   * @param keyReferencesPanel The list.
   */
  public static void addContextMenuActions(PopupMenu popupMenu, ProjectEditingSession projectEditingSession,
      KeyReferencesPanel keyReferencesPanel) {
    if (keyReferencesPanel.getKeyInfo() == null) {
      return;
    }
    DitaMapEditorManager editors = projectEditingSession.getEditorsManager();
    Supplier<EditorPageHost> currentEditor = editors::getSelectedEditor;
    boolean editing = editors.getSelectedEditor() != null;
    for (EditorAction insert : new EditorAction[] {
        new InsertAsLinkAction(keyReferencesPanel, currentEditor),
        new InsertAsVariableAction(keyReferencesPanel, currentEditor),
        new InsertAsMediaAction(messages.getString("Insert_as_media"), keyReferencesPanel, currentEditor),
        new InsertAsFigureAction(keyReferencesPanel, currentEditor)}) {
      insert.setEnabled(editing);
      popupMenu.add(insert);
    }
    popupMenu.addSeparator();
    popupMenu.add(new GoToDefinitionAction(keyReferencesPanel, editors));
    popupMenu.add(new SearchReferencesAction(keyReferencesPanel));
    popupMenu.add(new SimpleAction(messages.getString("Copy")) {
      @Override
      protected void performAction(ActionEvent e) {
        copyKeyName(keyReferencesPanel);
      }
    });
  }

  /**
   * Handles a key pressed in the list: the copy shortcut copies the selected key's name.
   *
   * @param projectEditingSession The project of the list.
   * @param keyReferencesPanel The list.
   * @param keyEvent The key.
   */
  public static void handleKeyEvent(ProjectEditingSession projectEditingSession, KeyReferencesPanel keyReferencesPanel,
      KeyEvent keyEvent) {
    if (keyEvent.getKeyCode() == KeyEvent.VK_C
        && (keyEvent.getModifiersEx() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0) {
      copyKeyName(keyReferencesPanel);
    }
  }

  /**
   * Copies the selected key's name.
   *
   * @param keyReferencesPanel The list.
   */
  private static void copyKeyName(KeyReferencesPanel keyReferencesPanel) {
    KeyInfo keyInfo = keyReferencesPanel.getKeyInfo();
    if (keyInfo != null) {
      ClipboardUtil.setClipboardContents(new StringSelection(keyInfo.getKeyName()), null);
    }
  }
}
