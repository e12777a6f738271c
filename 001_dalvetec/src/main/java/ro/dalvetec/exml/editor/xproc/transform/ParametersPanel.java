package ro.dalvetec.exml.editor.xproc.transform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.xml.transformer.xproc.XProcTransformer;
import ro.dalvetec.xml.transformer.xproc.api.XProcParameter;
import ro.dalvetec.xml.transformer.xproc.api.XProcParametersPort;

/**
 * The parameters of an XProc scenario: a row for each parameter, with the parameter port of the
 * pipeline it is given on ("*" for all of them), its name and its value.
 */
public class ParametersPanel extends JPanel {

  /**
   * The translator of the messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The rows: the port, the name and the value.
   */
  private final DefaultTableModel model = new DefaultTableModel(new Object[] {messages.getString("Port"),
      messages.getString("Name"), messages.getString("Value")}, 0);

  /**
   * The table of the parameters.
   */
  private final JTable table = new JTable(model);

  /**
   * The parameter ports of the pipeline, offered in the port column.
   */
  private final JComboBox<String> portCombo = new JComboBox<>();

  /**
   * <code>true</code> once a context was set.
   */
  private boolean loaded;

  /**
   * Constructor.
   */
  public ParametersPanel() {
    super(new BorderLayout(0, 5));
    table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(portCombo));
    add(new JScrollPane(table), BorderLayout.CENTER);
    JButton addButton = new JButton(messages.getString("Add"));
    addButton.addActionListener(e -> {
      setAccepted(true);
      model.addRow(new Object[] {portCombo.getItemCount() > 0 ? portCombo.getItemAt(0) : "*", "", ""});
    });
    JButton removeButton = new JButton(messages.getString("Remove"));
    removeButton.addActionListener(e -> {
      setAccepted(true);
      if (table.getSelectedRow() >= 0) {
        model.removeRow(table.getSelectedRow());
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    buttons.add(addButton);
    buttons.add(removeButton);
    add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Shows the parameters the scenario gives, with the parameter ports of a pipeline.
   *
   * @param xprocUrl The location of the pipeline, editor variables expanded.
   * @param processor The XProc processor.
   * @param ports The parameter ports of the scenario, <code>null</code> for none.
   */
  public void setContext(String xprocUrl, String processor, List ports) {
    setAccepted(true);
    portCombo.removeAllItems();
    if (xprocUrl != null && !xprocUrl.isEmpty()) {
      for (XProcParametersPort port : XProcTransformer.readParameterPorts(xprocUrl)) {
        portCombo.addItem(port.getPortName());
      }
    }
    model.setRowCount(0);
    if (ports != null) {
      for (Object o : ports) {
        XProcParametersPortImpl port = (XProcParametersPortImpl) o;
        if (port.getParameters() != null) {
          for (XProcParameter parameter : port.getParameters()) {
            String name = parameter.getNamespaceURI() != null && !parameter.getNamespaceURI().isEmpty()
                ? "{" + parameter.getNamespaceURI() + "}" + parameter.getLocalName() : parameter.getLocalName();
            model.addRow(new Object[] {port.getPortName(), name, parameter.getValue()});
          }
        }
      }
    }
    loaded = true;
  }

  /**
   * Lets the parameters be edited only when the processor supports them.
   *
   * @param supported <code>true</code> when the processor supports parameters.
   */
  public void setEnabledFor(boolean supported) {
    ClipboardUtil.setEnabledRecursively(this, supported);
  }

  /**
   * Ends the editing of a cell.
   *
   * @param accepted <code>true</code> to keep what was typed, <code>false</code> to drop it.
   */
  public void setAccepted(boolean accepted) {
    if (table.isEditing()) {
      if (accepted) {
        table.getCellEditor().stopCellEditing();
      } else {
        table.getCellEditor().cancelCellEditing();
      }
    }
  }

  /**
   * Clears the selection, before the dialog shows again.
   */
  public void reset() {
    setAccepted(true);
    table.clearSelection();
  }

  /**
   * @return The parameter ports given parameters, each with its named parameters; <code>null</code>
   *         when no context was set.
   */
  public List getParameters() {
    if (!loaded) {
      return null;
    }
    setAccepted(true);
    Map<String, List<XProcParameter>> byPort = new LinkedHashMap<>();
    for (int i = 0; i < model.getRowCount(); i++) {
      String name = String.valueOf(model.getValueAt(i, 1)).trim();
      if (!name.isEmpty()) {
        String namespace = null;
        if (name.startsWith("{") && name.indexOf('}') > 0) {
          namespace = name.substring(1, name.indexOf('}'));
          name = name.substring(name.indexOf('}') + 1);
        }
        byPort.computeIfAbsent(String.valueOf(model.getValueAt(i, 0)), k -> new ArrayList<>())
            .add(new XProcParameterImpl(namespace, name, String.valueOf(model.getValueAt(i, 2))));
      }
    }
    List<XProcParametersPortImpl> ports = new ArrayList<>();
    for (Map.Entry<String, List<XProcParameter>> entry : byPort.entrySet()) {
      XProcParametersPortImpl port = new XProcParametersPortImpl();
      port.setPortName(entry.getKey());
      port.setParameters(entry.getValue().toArray(new XProcParameterImpl[0]));
      ports.add(port);
    }
    return ports;
  }
}
