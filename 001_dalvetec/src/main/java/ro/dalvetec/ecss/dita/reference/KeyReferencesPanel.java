/*
 * Shows key references in a list panel and lets the user open the selected key info in the editor
 * that is currently selected. The constructor stores the project session, which the context menu,
 * mouse handler and key handler all use later to reach the editors manager and the key reference
 * actions. A double left click and a plain Enter both pass the current key info to
 * ReferenceTransferHandlers.showInEditor, and do nothing when no editor is selected. Column sizes
 * and positions are restored from a stored options property only when links in the table are
 * activated.
 */
package ro.dalvetec.ecss.dita.reference;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoListPanel;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferencesActions;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferencesColumnModelInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferencesTable;
import ro.dalvetec.ecss.dita.reference.keyref.ReferenceTransferHandlers;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPageUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.application.PopupMenu;

public final class KeyReferencesPanel extends KeyInfoListPanel {
  
  private final ProjectEditingSession project;

  KeyReferencesPanel(ProjectEditingSession project, KeyReferencesModel model) {
    super(project, model);
    this.project = project;
    setTransferEnabled(true);
    // Create and set up the default transfer handler for the viewer.
    TransferHandler transferHandler = ReferenceTransferHandlers.createTransferHandler(this, project.getEditorsManager());
    getViewerComponent().setTransferHandler(transferHandler);
  }
  
  /**
   * Restore the columns size and position for the map references table.
   *
   * @param activateLinksInTable TRUE if the links should be activated. 
   */
  @Override
  public void restoreColumnInfos(boolean activateLinksInTable) {
    if (activateLinksInTable) {
      KeyReferencesTable dmrTable = getViewerComponent();
      KeyReferencesColumnModelInfo info = (KeyReferencesColumnModelInfo)Options.getInstance().getObjectProperty(
          "dita.reusable.component.keys.table.infos");
      // When no column info has been stored, the table keeps its current columns.
      if (info != null) {
        dmrTable.getColumnSupport().restoreColumns(info);
      }
    }
  }
  
  @Override
  protected void addContextMenuItems(PopupMenu popupMenu) {
    KeyReferencesActions.addContextMenuActions(popupMenu, project, this);
  }
  

  @Override
  protected MouseListener createMouseListener() {
    return new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Only a double click with the left button shows the key; single clicks and other buttons
        // are ignored here.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
          
          EditorPageHost editor = project.getEditorsManager().getSelectedEditor();
          if (editor != null) {
            ReferenceTransferHandlers.showInEditor(EditorPageUtil.getEditorAccess(editor), getKeyInfo());
          }
          
        }
      }
    };
  }
  
  @Override
  protected boolean handleKeyPressed(KeyEvent e) {
    // A modifiers value of 0 means Enter with no Shift, Ctrl, Alt or Meta held; Enter is reported
    // as handled even when no editor is selected.
    if(e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0){
      
      EditorPageHost editor = project.getEditorsManager().getSelectedEditor();
      if (editor != null) {
        ReferenceTransferHandlers.showInEditor(EditorPageUtil.getEditorAccess(editor), getKeyInfo());
      }
      
      return true;
      
    } else if(!e.isConsumed()) {
      KeyReferencesActions.handleKeyEvent(project, this, e);
      return true;
    }
    
    return false;
  }
}
