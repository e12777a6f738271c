package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import ro.dalvetec.ecss.dita.reference.KeyReferencesPanel;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPageUtil;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.action.SimpleAction;

/**
 * The actions of a key references list on its selected key: show where the key is defined, in
 * the current editor, and copy the key's name.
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
   * Adds the actions on the selected key to the list's context menu.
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
    SimpleAction showDefinition = new SimpleAction(messages.getString("Show_definition")) {
      @Override
      protected void performAction(ActionEvent e) {
        showDefinition(projectEditingSession, keyReferencesPanel);
      }
    };
    showDefinition.setEnabled(projectEditingSession.getEditorsManager().getSelectedEditor() != null);
    popupMenu.add(showDefinition);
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
   * Shows where the selected key is defined, in the current editor.
   *
   * @param projectEditingSession The project of the list.
   * @param keyReferencesPanel The list.
   */
  private static void showDefinition(ProjectEditingSession projectEditingSession, KeyReferencesPanel keyReferencesPanel) {
    EditorPageHost editor = projectEditingSession.getEditorsManager().getSelectedEditor();
    if (editor != null) {
      ReferenceTransferHandlers.showInEditor(EditorPageUtil.getEditorAccess(editor), keyReferencesPanel.getKeyInfo());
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
