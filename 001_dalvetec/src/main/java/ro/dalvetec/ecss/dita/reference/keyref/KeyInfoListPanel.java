package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.event.MouseListener;
import ro.dalvetec.ecss.dita.reference.KeyReferencesModel;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The key info list panel.
 */
public class KeyInfoListPanel {
  /** The project editing session. */
  private ProjectEditingSession projectEditingSession;

  /** The key references model. */
  private KeyReferencesModel keyReferencesModel;

  /**
   * Constructor.
   */
  public KeyInfoListPanel(ProjectEditingSession projectEditingSession, KeyReferencesModel keyReferencesModel) {
    this.projectEditingSession = projectEditingSession;
    this.keyReferencesModel = keyReferencesModel;
  }

  /**
   * Constructor.
   */
  public KeyInfoListPanel() {
  }

  /**
   * Restore column infos.
   */
  public void restoreColumnInfos(boolean activateLinksInTable) {
  }

  /**
   * Add context menu items.
   */
  protected void addContextMenuItems(PopupMenu popupMenu) {
  }

  /**
   * Create mouse listener.
   */
  protected MouseListener createMouseListener() {
    return null;
  }

  /**
   * Gets the key info.
   */
  public Object getKeyInfo() {
    return null;
  }

  /**
   * Gets the viewer component.
   */
  public KeyReferencesTable getViewerComponent() {
    return null;
  }

  /** The transfer enabled. */
  private boolean transferEnabled;

  /**
   * Sets the transfer enabled.
   */
  public void setTransferEnabled(boolean flag) {
    this.transferEnabled = flag;
  }
}
