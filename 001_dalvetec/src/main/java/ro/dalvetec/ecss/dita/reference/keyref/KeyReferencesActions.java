package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.event.KeyEvent;
import ro.dalvetec.ecss.dita.reference.KeyReferencesPanel;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The key references actions.
 */
public class KeyReferencesActions {
  /**
   * Add context menu actions.
   */
  public static void addContextMenuActions(PopupMenu popupMenu, ProjectEditingSession projectEditingSession, KeyReferencesPanel keyReferencesPanel) {
  }

  /**
   * Handle key event.
   */
  public static void handleKeyEvent(ProjectEditingSession projectEditingSession, KeyReferencesPanel keyReferencesPanel, KeyEvent keyEvent) {
  }
}
