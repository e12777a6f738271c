package ro.dalvetec.exml.editor.xproc.transform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import javax.swing.JButton;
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
 * The input ports of an XProc scenario: a row for each document read on a port, the ports being
 * those the pipeline declares (and those the scenario kept). A location chosen below is added to
 * the port of the selected row.
 */
public class InputsPanel extends JPanel {

  /**
   * The translator of the messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The rows: the port and the location of a document.
   */
  private final DefaultTableModel model = new DefaultTableModel(
      new Object[] {messages.getString("Port"), messages.getString("URL")}, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }
  };

  /**
   * The table of the rows.
   */
  private final JTable table = new JTable(model);

  /**
   * The location added to the port of the selected row.
   */
  private final FileChooserField urlField = new FileChooserField((SimpleFileFilter) null, null, true, null);

  /**
   * <code>true</code> once a context was set: the rows are the scenario's ports.
   */
  private boolean loaded;

  /**
   * Constructor.
   */
  public InputsPanel() {
    super(new BorderLayout(0, 5));
    add(new JScrollPane(table), BorderLayout.CENTER);
    JButton addButton = new JButton(messages.getString("Add"));
    addButton.addActionListener(e -> addUrl());
    JButton removeButton = new JButton(messages.getString("Remove"));
    removeButton.addActionListener(e -> removeUrl());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    buttons.add(addButton);
    buttons.add(removeButton);
    JPanel south = new JPanel(new BorderLayout(5, 0));
    south.add(urlField, BorderLayout.CENTER);
    south.add(buttons, BorderLayout.EAST);
    add(south, BorderLayout.SOUTH);
  }

  /**
   * Shows the input ports of a pipeline with the documents the scenario reads on them.
   *
   * @param xprocUrl The location of the pipeline, editor variables expanded.
   * @param processor The XProc processor.
   * @param ports The ports of the scenario, <code>null</code> for none.
   * @param fileType Gives the kind of files chosen for a port.
   */
  public void setContext(String xprocUrl, String processor, List ports, IntSupplier fileType) {
    commitEditing();
    Map<String, List<String>> rows = new LinkedHashMap<>();
    if (xprocUrl != null && !xprocUrl.isEmpty()) {
      for (String name : XProcTransformer.readPortNames(xprocUrl).get(XProcTransformer.INPUT)) {
        rows.put(name, new ArrayList<>());
      }
    }
    if (ports != null) {
      for (Object o : ports) {
        XProcInputPortImpl port = (XProcInputPortImpl) o;
        rows.computeIfAbsent(port.getPortName(), k -> new ArrayList<>()).addAll(List.of(port.getUrls()));
      }
    }
    model.setRowCount(0);
    for (Map.Entry<String, List<String>> entry : rows.entrySet()) {
      if (entry.getValue().isEmpty()) {
        model.addRow(new Object[] {entry.getKey(), ""});
      }
      for (String url : entry.getValue()) {
        model.addRow(new Object[] {entry.getKey(), url});
      }
    }
    urlField.setFileType(fileType.getAsInt());
    loaded = true;
  }

  /**
   * Adds the location below to the port of the selected row: in that row if it has none, in a
   * new row after it otherwise.
   */
  private void addUrl() {
    commitEditing();
    int row = table.getSelectedRow();
    String url = urlField.getUrlText();
    if (row >= 0 && !url.isEmpty()) {
      if (((String) model.getValueAt(row, 1)).isEmpty()) {
        model.setValueAt(url, row, 1);
      } else {
        model.insertRow(row + 1, new Object[] {model.getValueAt(row, 0), url});
      }
    }
  }

  /**
   * Removes the document of the selected row; the last row of a port stays, with no document.
   */
  private void removeUrl() {
    commitEditing();
    int row = table.getSelectedRow();
    if (row >= 0) {
      Object port = model.getValueAt(row, 0);
      boolean other = false;
      for (int i = 0; i < model.getRowCount(); i++) {
        other |= i != row && port.equals(model.getValueAt(i, 0));
      }
      if (other) {
        model.removeRow(row);
      } else {
        model.setValueAt("", row, 1);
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
   * @return The ports that read documents, each with its documents; <code>null</code> when no
   *         context was set.
   */
  public List getInputPorts() {
    if (!loaded) {
      return null;
    }
    commitEditing();
    Map<String, List<String>> urls = new LinkedHashMap<>();
    for (int i = 0; i < model.getRowCount(); i++) {
      String url = ((String) model.getValueAt(i, 1)).trim();
      if (!url.isEmpty()) {
        urls.computeIfAbsent((String) model.getValueAt(i, 0), k -> new ArrayList<>()).add(url);
      }
    }
    List<XProcInputPortImpl> ports = new ArrayList<>();
    for (Map.Entry<String, List<String>> entry : urls.entrySet()) {
      XProcInputPortImpl port = new XProcInputPortImpl();
      port.setPortName(entry.getKey());
      port.setUrls(entry.getValue().toArray(new String[0]));
      ports.add(port);
    }
    return ports;
  }

  /**
   * @param editorVariables Expands the editor variables of the locations, may be <code>null</code>.
   */
  public void setEditorVariables(EditorVariableExpander2 editorVariables) {
    urlField.setEditorVariables(editorVariables);
  }
}
