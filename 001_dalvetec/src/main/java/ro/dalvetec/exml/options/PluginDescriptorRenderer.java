package ro.dalvetec.exml.options;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.dalvetec.exml.plugin.PluginDescriptor;

/**
 * Shows a plug-in in the plug-ins table by its name and version, with its description as tool
 * tip. A plug-in disabled from its own files is drawn disabled.
 */
public class PluginDescriptorRenderer extends DefaultTableCellRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    Object shown = value;
    String toolTip = null;
    boolean enabled = table == null || table.isEnabled();
    if (value instanceof PluginDescriptor) {
      PluginDescriptor descriptor = (PluginDescriptor) value;
      shown = getLabel(descriptor);
      toolTip = descriptor.getDescription();
      enabled &= !descriptor.isDisabledFromFile();
    }
    Component c = super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
    setToolTipText(toolTip != null && !toolTip.trim().isEmpty() ? toolTip : null);
    c.setEnabled(enabled);
    return c;
  }

  /**
   * @param descriptor A plug-in.
   * @return Its name, followed by its version when it has one; its id when it has no name.
   */
  static String getLabel(PluginDescriptor descriptor) {
    String name = descriptor.getName();
    if (name == null || name.trim().isEmpty()) {
      name = descriptor.getID();
    }
    String version = descriptor.getVersion();
    return version != null && !version.trim().isEmpty() ? name + " " + version : name;
  }
}
