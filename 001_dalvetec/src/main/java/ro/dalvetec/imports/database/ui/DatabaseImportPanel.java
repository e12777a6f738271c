package ro.dalvetec.imports.database.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.dataimport.common.AbstractSourcePanel;
import ro.dalvetec.dataimport.database.DatabaseSources;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.dialog.PackableDialog;

/**
 * The source page of the database import: one of the stored connections of a relational
 * database, and the SQL query whose rows are imported.
 */
public class DatabaseImportPanel extends AbstractSourcePanel implements DatabaseSources {

  /**
   * The driver types of the relational databases.
   */
  private static final List<String> RELATIONAL_TYPES = Arrays.asList("JDBC", "DB2", "SQLServer", "Postgres", "Oracle");

  /**
   * The connections.
   */
  private JComboBox<String> connectionCombo;

  /**
   * The query.
   */
  private JTextArea queryArea;

  /**
   * Constructor.
   *
   * @param tab The name of the source tab.
   * @param helpId The help place id.
   * @param parent The wizard.
   */
  public DatabaseImportPanel(String tab, String helpId, PackableDialog parent) {
    super(tab, helpId, messages.getString("Select_database_connection_and_query"), parent);
  }

  /**
   * @see AbstractSourcePanel#buildPanel()
   */
  @Override
  protected JPanel buildPanel() {
    JPanel toReturn = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.insets = OptionMessagePanel.insetsBottomRight();
    toReturn.add(new JLabel(messages.getString("Connection") + ":"), gbc);
    connectionCombo = new JComboBox<>();
    for (DBConnectionInfo info : DBConnectionManager.getInstance().getConnections(DBConnectionManager.ALL)) {
      DBSourceDriverInfo driver = DbUtil.getDriverInfo(info.getDriverName());
      if (driver != null && RELATIONAL_TYPES.contains(driver.getDriverType())) {
        connectionCombo.addItem(info.getSessionName());
      }
    }
    connectionCombo.addActionListener(e -> stateListener.stateChanged(canProceed()));
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = OptionMessagePanel.insetsBottom();
    toReturn.add(connectionCombo, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 2;
    toReturn.add(new JLabel(messages.getString("SQL_query") + ":"), gbc);
    queryArea = new JTextArea(6, 40);
    queryArea.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        stateListener.stateChanged(canProceed());
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        stateListener.stateChanged(canProceed());
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        // The text stays the same.
      }
    });
    gbc.gridy++;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    toReturn.add(new JScrollPane(queryArea), gbc);
    return toReturn;
  }

  /**
   * @return <code>true</code> when a connection is chosen and a query written.
   */
  @Override
  public boolean isValid() {
    return getConnectionInfo() != null && !getQuery().trim().isEmpty();
  }

  /**
   * @return the database URL of the chosen connection, <code>null</code> when none.
   */
  @Override
  public Object getURL() {
    DBConnectionInfo info = getConnectionInfo();
    return info == null ? null : info.getURL();
  }

  /**
   * @see DatabaseSources#getConnectionInfo()
   */
  @Override
  public DBConnectionInfo getConnectionInfo() {
    Object name = connectionCombo == null ? null : connectionCombo.getSelectedItem();
    return name == null ? null : DBConnectionManager.getInstance().getConnectionInfo((String) name);
  }

  /**
   * @see DatabaseSources#getQuery()
   */
  @Override
  public String getQuery() {
    return queryArea == null ? "" : queryArea.getText();
  }

  /**
   * @param enabled <code>true</code> to let the connection and the query be changed.
   */
  @Override
  public void setSelectionEnabled(boolean enabled) {
    connectionCombo.setEnabled(enabled);
    queryArea.setEditable(enabled);
  }

  /**
   * Clears the query.
   */
  @Override
  public void reset() {
    queryArea.setText("");
  }

  /**
   * @return the help page id.
   */
  @Override
  public String getHelpPageID() {
    return "import-database";
  }
}
