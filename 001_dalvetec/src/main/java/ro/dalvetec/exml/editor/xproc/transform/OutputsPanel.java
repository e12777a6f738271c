package ro.dalvetec.exml.editor.xproc.transform;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.xml.transformer.xproc.XProcTransformer;

/**
 * The output ports of an XProc scenario: where each port of the pipeline is written and whether
 * its documents show in the sequence view; then whether the results open in an editor and which
 * other location opens in the browser.
 */
public class OutputsPanel extends JPanel {

  /**
   * The translator of the messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The rows: the port, its location and whether it shows in the sequence view.
   */
  private final DefaultTableModel model = new DefaultTableModel(new Object[] {messages.getString("Port"),
      messages.getString("URL"), messages.getString("Show_in_sequence_view")}, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      return column > 0;
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return column == 2 ? Boolean.class : String.class;
    }
  };

  /**
   * The table of the ports.
   */
  private final JTable table = new JTable(model);

  /**
   * Opens the written documents in editors.
   */
  private final JCheckBox openInEditorBox = new JCheckBox(messages.getString("Open_in_editor"));

  /**
   * Opens another location in the browser.
   */
  private final JCheckBox openOtherBox = new JCheckBox(messages.getString("Open_in_browser"));

  /**
   * The other location opened in the browser.
   */
  private final FileChooserField otherLocationField = new FileChooserField((SimpleFileFilter) null, null,
      true, null);

  /**
   * The location of the pipeline of the last context, <code>null</code> before one is set.
   */
  private String xprocUrl;

  /**
   * Constructor.
   */
  public OutputsPanel() {
    super(new BorderLayout(0, 5));
    add(new JScrollPane(table), BorderLayout.CENTER);
    JPanel other = new JPanel(new BorderLayout(5, 0));
    other.add(openOtherBox, BorderLayout.WEST);
    other.add(otherLocationField, BorderLayout.CENTER);
    openOtherBox.addActionListener(e -> otherLocationField.setEnabled(openOtherBox.isSelected()));
    JPanel south = new JPanel(new GridLayout(2, 1, 0, 5));
    south.add(openInEditorBox);
    south.add(other);
    add(south, BorderLayout.SOUTH);
  }

  /**
   * Shows the output ports of a pipeline with where the scenario writes them.
   *
   * @param xprocUrl The location of the pipeline, editor variables expanded.
   * @param processor The XProc processor.
   * @param ports The ports of the scenario, <code>null</code> for none.
   * @param openInEditor <code>true</code> to open the written documents in editors.
   * @param openOtherLocationInBrowser <code>true</code> to open another location in the browser.
   * @param otherLocation That location.
   */
  public void setContext(String xprocUrl, String processor, List ports, boolean openInEditor,
      boolean openOtherLocationInBrowser, String otherLocation) {
    commitEditing();
    this.xprocUrl = xprocUrl;
    model.setRowCount(0);
    if (ports != null) {
      for (Object o : ports) {
        XProcOutputPortImpl port = (XProcOutputPortImpl) o;
        model.addRow(new Object[] {port.getPortName(), port.getUrl() != null ? port.getUrl() : "",
            port.showInSequenceView()});
      }
    }
    refresh();
    openInEditorBox.setSelected(openInEditor);
    openOtherBox.setSelected(openOtherLocationInBrowser);
    otherLocationField.setUrlText(otherLocation);
    otherLocationField.setEnabled(openOtherLocationInBrowser);
  }

  /**
   * Adds a row for each output port the pipeline declares now and the table lacks.
   */
  public void refresh() {
    if (xprocUrl != null && !xprocUrl.isEmpty()) {
      for (String name : XProcTransformer.readPortNames(xprocUrl).get(XProcTransformer.OUTPUT)) {
        boolean shown = false;
        for (int i = 0; i < model.getRowCount(); i++) {
          shown |= name.equals(model.getValueAt(i, 0));
        }
        if (!shown) {
          model.addRow(new Object[] {name, "", Boolean.FALSE});
        }
      }
    }
  }

  /**
   * Ends the editing of a cell, keeping what was typed.
   */
  private void commitEditing() {
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
  }

  /**
   * Clears the selection, before the dialog shows again.
   */
  public void reset() {
    commitEditing();
    table.clearSelection();
  }

  /**
   * @return The ports written to a location or shown in the sequence view; <code>null</code> when
   *         no context was set.
   */
  public List getOutputPorts() {
    if (xprocUrl == null) {
      return null;
    }
    commitEditing();
    List<XProcOutputPortImpl> ports = new ArrayList<>();
    for (int i = 0; i < model.getRowCount(); i++) {
      String url = ((String) model.getValueAt(i, 1)).trim();
      boolean sequence = Boolean.TRUE.equals(model.getValueAt(i, 2));
      if (!url.isEmpty() || sequence) {
        XProcOutputPortImpl port = new XProcOutputPortImpl();
        port.setPortName((String) model.getValueAt(i, 0));
        port.setUrl(url.isEmpty() ? null : url);
        port.setShowInSequenceView(sequence);
        ports.add(port);
      }
    }
    return ports;
  }

  /**
   * @return <code>true</code> to open the written documents in editors.
   */
  public boolean isOpenInEditor() {
    return openInEditorBox.isSelected();
  }

  /**
   * @return <code>true</code> to open the other location in the browser.
   */
  public boolean isOpenOtherLocationInBrowser() {
    return openOtherBox.isSelected();
  }

  /**
   * @return The other location opened in the browser.
   */
  public String getLocationToOpenInBrowserURL() {
    return otherLocationField.getUrlText();
  }

  /**
   * @param editorVariables Expands the editor variables of the locations, may be <code>null</code>.
   */
  public void setEditorVariables(EditorVariableExpander2 editorVariables) {
    otherLocationField.setEditorVariables(editorVariables);
  }
}
