package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ro.dalvetec.ecss.dita.reference.KeyInfoProvider;
import ro.dalvetec.ecss.dita.reference.KeyReferencesModel;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * A panel listing keys in a table: the subclass says what a double click, a key and the
 * context menu do, and the selected key is the one the panel gives.
 */
@SuppressWarnings("serial")
public abstract class KeyInfoListPanel extends JPanel implements KeyInfoProvider {
  /** The table of the keys. */
  private final KeyReferencesTable table;

  /**
   * Constructor.
   *
   * @param projectEditingSession The project whose keys are listed.
   * @param keyReferencesModel The keys.
   */
  public KeyInfoListPanel(ProjectEditingSession projectEditingSession, KeyReferencesModel keyReferencesModel) {
    super(new BorderLayout());
    table = new KeyReferencesTable(keyReferencesModel);
    add(new JScrollPane(table), BorderLayout.CENTER);
    table.addMouseListener(createMouseListener());
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }
    });
    table.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (handleKeyPressed(e)) {
          e.consume();
        }
      }
    });
  }

  /**
   * Shows the context menu of the row under the mouse, selecting it.
   *
   * @param e The mouse event.
   */
  private void showPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      int row = table.rowAtPoint(e.getPoint());
      if (row >= 0) {
        table.setRowSelectionInterval(row, row);
      }
      PopupMenu popupMenu = new PopupMenu(new String[] {"KEY_REFERENCES_POP_UP"});
      addContextMenuItems(popupMenu);
      if (popupMenu.getComponentCount() > 0) {
        popupMenu.show(table, e.getX(), e.getY());
      }
    }
  }

  /**
   * Restores the saved sizes and order of the table's columns.
   *
   * @param activateLinksInTable <code>true</code> if the links are active in the table.
   */
  public abstract void restoreColumnInfos(boolean activateLinksInTable);

  /**
   * @param popupMenu Receives the context menu's items for the selected key.
   */
  protected abstract void addContextMenuItems(PopupMenu popupMenu);

  /**
   * @return What the mouse does in the table.
   */
  protected abstract MouseListener createMouseListener();

  /**
   * @param e A key pressed in the table.
   * @return <code>true</code> if it was handled (it is then consumed).
   */
  protected abstract boolean handleKeyPressed(KeyEvent e);

  /**
   * @return The selected key, <code>null</code> when none is selected.
   */
  @Override
  public KeyInfo getKeyInfo() {
    return table.getSelectedKeyInfo();
  }

  /**
   * @return The table of the keys.
   */
  public KeyReferencesTable getViewerComponent() {
    return table;
  }

  /**
   * @param flag <code>true</code> to let the keys be dragged out of the table.
   */
  public void setTransferEnabled(boolean flag) {
    table.setDragEnabled(flag);
  }
}
