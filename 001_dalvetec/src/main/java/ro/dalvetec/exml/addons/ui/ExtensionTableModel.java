package ro.dalvetec.exml.addons.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.InstalledAddon;
import ro.dalvetec.ui.table.group.GroupModel;

/**
 * The table of add-ons: a selection check box, the name, the version offered, the kind, the
 * update site, the installed version and the update status of each.
 */
public class ExtensionTableModel extends AbstractTableModel implements GroupModel {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The column headers.
   */
  private static final String[] COLUMNS = {"", "Name", "Version", "Type", "Update site", "Installed version", "Status"};

  /**
   * The add-ons shown, one per row.
   */
  private ExtensionInfo[] extensions = new ExtensionInfo[0];
  /**
   * What is known of each add-on, installed or offered.
   */
  private List<InstalledAddon> addons = new ArrayList<>();
  /**
   * The resource ids of the selected add-ons.
   */
  private final Set<String> selected = new HashSet<>();
  /**
   * <code>true</code> when the selection can be changed.
   */
  private boolean editable = true;
  /**
   * <code>true</code> when the add-ons that can be updated are highlighted.
   */
  private boolean highlightUpdates = true;

  /**
   * @param extensions The add-ons shown, one per row.
   * @param addons What is known of each add-on, installed or offered.
   */
  public void setExtensions(ExtensionInfo[] extensions, ArrayList<InstalledAddon> addons) {
    this.extensions = extensions;
    this.addons = addons;
    selected.clear();
    fireTableDataChanged();
  }

  /**
   * @param resourceIds The resource ids of the add-ons to select.
   */
  public void setSelectedResourceIds(List<String> resourceIds) {
    selected.clear();
    selected.addAll(resourceIds);
    fireTableDataChanged();
  }

  /**
   * @return The selected add-ons.
   */
  public List<InstalledAddon> getSelectedAddons() {
    List<InstalledAddon> result = new ArrayList<>();
    for (int row = 0; row < extensions.length; row++) {
      if (selected.contains(extensions[row].getResourceId())) {
        InstalledAddon addon = getAddon(row);
        if (addon != null) {
          result.add(addon);
        }
      }
    }
    return result;
  }

  /**
   * @param row A row.
   * @return The add-on of the row.
   */
  public ExtensionInfo getExtensionAt(int row) {
    return extensions[row];
  }

  /**
   * @param row A row.
   * @return What is known of the add-on of the row, <code>null</code> when nothing.
   */
  public InstalledAddon getAddon(int row) {
    String id = extensions[row].getResourceId();
    for (InstalledAddon addon : addons) {
      if (addon.getInfo().getResourceId().equals(id)) {
        return addon;
      }
    }
    return null;
  }

  /**
   * @param editable <code>true</code> when the selection can be changed.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * @param highlightUpdates <code>true</code> to highlight the add-ons that can be updated.
   */
  public void setHighlightUpdates(boolean highlightUpdates) {
    this.highlightUpdates = highlightUpdates;
  }

  /**
   * @return <code>true</code> when the add-ons that can be updated are highlighted.
   */
  public boolean isHighlightUpdates() {
    return highlightUpdates;
  }

  @Override
  public int getRowCount() {
    return extensions.length;
  }

  @Override
  public int getColumnCount() {
    return COLUMNS.length;
  }

  @Override
  public String getColumnName(int column) {
    return COLUMNS[column];
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return column == 0 ? Boolean.class : String.class;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return editable && column == 0;
  }

  @Override
  public Object getValueAt(int row, int column) {
    ExtensionInfo info = extensions[row];
    InstalledAddon addon = getAddon(row);
    switch (column) {
      case 0:
        return selected.contains(info.getResourceId());
      case 1:
        return info.getName();
      case 2:
        return String.valueOf(info.getVersion());
      case 3:
        return info.getType() == ExtensionInfo.ExtensionType.FRAMEWORK ? "Framework" : "Plugin";
      case 4:
        return info.getUpdateSiteUrl() != null ? info.getUpdateSiteUrl().toExternalForm() : "";
      case 5:
        return addon != null && addon.getVersion() != null ? addon.getVersion().toString() : "";
      default:
        return addon != null ? String.valueOf(addon.getStatus()) : "";
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    if (column == 0) {
      String id = extensions[row].getResourceId();
      if (Boolean.TRUE.equals(value)) {
        selected.add(id);
      } else {
        selected.remove(id);
      }
      fireTableCellUpdated(row, column);
    }
  }
}
