/*
 * A single shared dialog that lists a map of properties in a two-column table. String cells get
 * their full text as a tooltip, and a right-click menu copies the value column of the clicked row.
 * getInstance builds the dialog on its first call and returns the same one after that. Each
 * setProperties call replaces the table model, sizes the two columns and shows the dialog.
 */
package ro.dalvetec.exml.editor.outline;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.EditorAction;
import ro.dalvetec.ui.table.PropertiesTable;

/**
 * Displays a map of attributes in a table.
 */
public class PropertiesDialog extends BaseDialog {

  /**
   * The properties table.
   */
  PropertiesTable table;

  /**
   * The only instance of this dialog.
   */
  private static PropertiesDialog instance = null;

  /**
   * Accessor for the only instance of this dialog.
   * 
   * @return -  the only instance of this class. 
   */
  public static PropertiesDialog getInstance() {
    // Lazy creation: the constructor runs once, and later calls reuse the same table and popup
    // menu.
    if (instance == null) {
      instance = new PropertiesDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   * 
   */
  private PropertiesDialog() {
    super(true, 2);

    this.table = new PropertiesTable();
    // The cancel button is labelled Close because the dialog only displays data.
    setCancelButtonText(messages.getString("Close"));
    setTitleTag("Properties");

    this.table.setPreferredScrollableViewportSize(new Dimension(400, 200));  
    this.table.setMinimumSize(new Dimension(400, 200));
    
    //Make cell contents always having a tooltip
    this.table.setDefaultRenderer(String.class, new DefaultTableCellRenderer(){
      @Override
      public Component getTableCellRendererComponent(JTable table1,
          Object value, boolean isSelected, boolean hasFocus, int row,
          int column) {
        // The default renderer component is a JLabel, and this renderer is registered only for
        // String cells, so both casts hold for them; the tooltip shows text cut off in narrow
        // columns.
        Component jLabel = super.getTableCellRendererComponent(table1, value,
            isSelected, hasFocus, row, column);
        ((JLabel) jLabel).setToolTipText((String) value);
        return jLabel;
      }
    });
    //Add "Copy" support
    final PopupMenu popupMenu = new PopupMenu(null);
    popupMenu.add(new EditorAction(
        messages.getString("Edit_Copy"), Icons.getIcon("/images/Copy16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Copy takes column 1, the value, of the selected row, and does nothing when no row is
        // selected (-1).
        int selectedRow = table.getSelectedRow();
        if(selectedRow != -1) {
          StringSelection stsel = new StringSelection(
              (String) table.getModel().getValueAt(selectedRow, 1));
          ClipboardHelper.setContents(stsel, null);
        }
      }
    });
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Some platforms fire the popup trigger on press and others on release, so both events run
        // the same check.
        mouseReleased(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          // The row under the pointer is selected first, so that Copy acts on the row that was
          // right-clicked.
          int row = PropertiesDialog.this.table.rowAtPoint(new Point(e.getX(), e.getY()));
          PropertiesDialog.this.table.getSelectionModel().setSelectionInterval(row, row);
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });

    TableScrollPane scrollPane = new TableScrollPane(this.table);
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(scrollPane, BorderLayout.CENTER);

    // Make sure that the scroll pane use the table background color.
    scrollPane.getViewport().setBackground(this.table.getBackground());

    // Add panels to dialog.
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(topPanel, BorderLayout.CENTER);

    // Sizes the dialog from the 400x200 preferred viewport set above.
    pack();
    setResizable(true);
  }

  /**
   * Populates the table model with data in an attributes map.
   * 
   * @param props  - attributes map
   */
  public void setProperties(Map props) {
    // A new model on every call discards the previous rows; the widths below are applied to the
    // columns of this new model.
    PropertiesTableModel mdl = new PropertiesTableModel();
    mdl.setData(props);
    table.setModel(mdl);

    // left column
    TableColumn col = table.getColumnModel().getColumn(0);
    // The key column prefers 150 px with a 400 px cap, and the value column prefers 250 px with an
    // 800 px cap, so values get most of the extra width.
    col.setPreferredWidth(150);
    col.setMaxWidth(400);

    // right column
    col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(250);
    col.setMaxWidth(800);

    setVisible(true);
  }

  /**
   * Help ID.
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    // Identifies the help page opened from this dialog.
    return "viewing-file-properties";
  }

}
