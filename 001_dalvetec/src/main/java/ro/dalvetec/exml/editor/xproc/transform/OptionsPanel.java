package ro.dalvetec.exml.editor.xproc.transform;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.xml.transformer.xproc.XProcTransformer;
import ro.dalvetec.xml.transformer.xproc.api.XProcOption;

/**
 * The options of an XProc scenario: a row for each option the pipeline declares (and each the
 * scenario kept), with the XPath expression the scenario gives it.
 */
public class OptionsPanel extends JPanel {

  /**
   * The translator of the messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The rows: the name, the value and whether the pipeline requires the option.
   */
  private final DefaultTableModel model = new DefaultTableModel(new Object[] {messages.getString("Name"),
      messages.getString("Value"), messages.getString("Required")}, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return column == 2 ? Boolean.class : String.class;
    }
  };

  /**
   * The table of the options.
   */
  private final JTable table = new JTable(model);

  /**
   * The options shown, by row.
   */
  private final List<XProcOptionImpl> options = new ArrayList<>();

  /**
   * <code>true</code> once a context was set.
   */
  private boolean loaded;

  /**
   * Constructor.
   */
  public OptionsPanel() {
    super(new BorderLayout());
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /**
   * Shows the options of a pipeline with the values the scenario gives them.
   *
   * @param xprocUrl The location of the pipeline, editor variables expanded.
   * @param processor The XProc processor.
   * @param scenarioOptions The options of the scenario, <code>null</code> for none.
   */
  public void setContext(String xprocUrl, String processor, List scenarioOptions) {
    commit(true);
    options.clear();
    model.setRowCount(0);
    List<XProcOptionImpl> given = new ArrayList<>();
    if (scenarioOptions != null) {
      for (Object o : scenarioOptions) {
        given.add((XProcOptionImpl) o);
      }
    }
    if (xprocUrl != null && !xprocUrl.isEmpty()) {
      for (XProcOption declared : XProcTransformer.readOptions(xprocUrl, true)) {
        XProcOptionImpl option = (XProcOptionImpl) declared;
        for (XProcOptionImpl g : new ArrayList<>(given)) {
          if (Objects.equals(g.getNamespaceURI(), option.getNamespaceURI())
              && Objects.equals(g.getLocalName(), option.getLocalName())) {
            option.setSelect(g.getSelect());
            given.remove(g);
          }
        }
        options.add(option);
      }
    }
    options.addAll(given);
    for (XProcOptionImpl option : options) {
      String name = option.getNamespaceURI() != null && !option.getNamespaceURI().isEmpty()
          ? "{" + option.getNamespaceURI() + "}" + option.getLocalName()
          : option.getLocalName();
      model.addRow(new Object[] {name, option.getSelect() != null ? option.getSelect() : "", option.isRequired()});
    }
    loaded = true;
  }

  /**
   * Ends the editing of a value.
   *
   * @param accept <code>true</code> to keep what was typed, <code>false</code> to drop it.
   */
  public void commit(boolean accept) {
    if (table.isEditing()) {
      if (accept) {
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
    commit(true);
    table.clearSelection();
  }

  /**
   * @return The options given a value; <code>null</code> when no context was set.
   */
  public List getXProcOptions() {
    if (!loaded) {
      return null;
    }
    commit(true);
    List<XProcOptionImpl> result = new ArrayList<>();
    for (int i = 0; i < options.size(); i++) {
      String select = ((String) model.getValueAt(i, 1)).trim();
      if (!select.isEmpty()) {
        XProcOptionImpl option = options.get(i);
        result.add(new XProcOptionImpl(option.getNamespaceURI(), option.getLocalName(), select,
            option.isRequired()));
      }
    }
    return result;
  }
}
