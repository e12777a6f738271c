/*
 * Shows installed and available add-ons in a single-selection table whose rows can be grouped by
 * column, with column reordering turned off. The constructor installs the group model and builds
 * one shared popup menu of show-column, group-by and regroup actions, opened from both the header
 * and the body. A custom renderer finds each row's add-on through getModelIndexForRow and
 * getGroupModel, and sets enablement, tooltips and bold text from it. The renderer reads the
 * editable field and the model's highlight flag, which setEditable and setUpdateMode change.
 */
package ro.dalvetec.exml.addons.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import ro.dalvetec.exml.addons.InstalledAddon;
import ro.dalvetec.exml.addons.InstalledAddon.UpdateStatus;
import ro.dalvetec.exml.options.DefaultOptionConstants;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.table.TableUtil;
import ro.dalvetec.ui.table.group.GroupColumnRenderer;
import ro.dalvetec.ui.table.group.GroupModel;
import ro.dalvetec.ui.table.group.GroupTable;
import ro.dalvetec.ui.table.group.GroupTableColumnModelInfo;
import ro.dalvetec.ui.table.group.GroupTreeRenderer;
import ro.dalvetec.ui.table.group.actions.GroupByColumnAction;
import ro.dalvetec.ui.table.group.actions.ShowColumnAction;
import ro.dalvetec.ui.treetable.sorting.TreeTableRowSorter;

/**
 * Extensions table. It supports grouping.
 */
public class AddonsTable extends GroupTable<GroupTableColumnModelInfo> {

  /**
   * Popup menu.
   */
	private final PopupMenu popupMenu = new PopupMenu(null);

	/**
	 * Whether all the rows are shown as enabled.
	 */
  private boolean editable;

  /**
   * Create a groupable table.
   */
  public AddonsTable() {
	  // Delegates with a new ExtensionTableModel instance.
	  this(new ExtensionTableModel());
  }

  /**
   * Create a groupable table with a specified group model.
   *
   * @param groupModel The group model.
   */
  public AddonsTable(final ExtensionTableModel groupModel) {
    super(true);
    TableUtil.installDefaults(this, false);
    // Runs the overridden setGroupModel below, so grouping and the column-0 sort are applied
    // before the menu and renderers are set up.
    setGroupModel(groupModel, DefaultOptionConstants.ADDONS_TABLE_COLUMN_INFO);

    // Not reordering columns
    getTableHeader().setReorderingAllowed(false);

    // Do not allow multiple selections
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // The menu is filled once, here; updateSelected syncs each action's selected state before it
    // is added.
    final List<ShowColumnAction> showActions = getShowColumnActions();
    for (ShowColumnAction action : showActions) {
        action.updateSelected();
        popupMenu.add(action);
      }

    // Without this check an empty show-column list would leave the menu starting with a separator.
    if (!showActions.isEmpty()) {
      popupMenu.addSeparator();
    }

    for (GroupByColumnAction action : getGroupByColumnActions()) {
      action.updateSelected();
      // The menu item's text is replaced by the action description.
      popupMenu.add(action).setText(action.getDescription());
    }

    popupMenu.addSeparator();
    popupMenu.add(getRegroupAction());

    // Platforms differ on whether press or release is the popup trigger, so the press result is
    // remembered and the menu opens on release in either case.
    getTableHeader().addMouseListener(new MouseAdapter() {

      /**
       * Whether the popup trigger was detected when the mouse was pressed.
       */
      private boolean popupPressed;

      @Override
      public void mousePressed(MouseEvent evt) {
        popupPressed = evt.isPopupTrigger();
      }

      @Override
      public void mouseReleased(final MouseEvent evt) {
        if (evt.isPopupTrigger() || popupPressed) {
          // The show is queued through ClipboardUtil.invokeLater instead of being done inline, and
          // the event is then marked consumed.
          ClipboardUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              popupMenu.show(getTableHeader(), evt.getX(), evt.getY());
            }
          });
          evt.consume();
        }
      }
    });

    // Must follow setGroupModel, since it wraps whatever default header renderer exists at this
    // point.
    installHeaderTooltips();

    // Setup the tree renderer
    setGroupColumnRenderer(String.class, new GroupColumnRenderer() {

      /**
       * Default checkbox renderer.
       */
      private TableCellRenderer defaultBooleanRenderer;

      /**
       * Default string renderer.
       */
      private TableCellRenderer defaultStringRenderer;

      /**
       * Font used
       */
      private Font font;

      {
        // Both defaults are captured once, when this renderer is created, so renderers registered
        // for these classes later are not used here.
        defaultBooleanRenderer = getDefaultRenderer(Boolean.class);
        defaultStringRenderer = getDefaultRenderer(String.class);
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
          int column) {
        JComponent c = null;
        boolean enabled = true;
        boolean bold = false;
        String tooltip = String.valueOf(value);
        boolean labelEnabled = false;
        // When m is -1, the tooltip stays the plain value text, bold stays false and labelEnabled
        // stays false, so a JLabel cell renders disabled.
        int m = getModelIndexForRow(row);
        if (m != -1) {
          InstalledAddon addon = getGroupModel().getAddon(m);
          UpdateStatus status = addon.getStatus();
          // Only columns 1 and 6 get the status tooltip; column 1 also starts it with the add-on
          // name.
          if (column == 1 || column == 6) {
            StringBuilder ttb = new StringBuilder();
            if (column == 1) {
              ttb.append(addon.getInfo().getName()).append("\n\n");
            }
            if (AddonsUpdates.isPluginDisabled(addon.getDescriptorFile())) {
              ttb.append(messages.getString("Addon_status_disabled_tooltip")).append("\n\n");
            }
            // Only the first matching branch adds status text. Example: installed, CAN_UPDATE,
            // column 6 gives bold true and a tooltip of the update-available text, a space, then
            // the offered version. An installed add-on with INCOMPATIBLE_OXY_VERSION in a
            // non-editable table gets the compatibility warning rather than the up-to-date text,
            // because that branch is tested first.
            if (addon.isInstalled() && status == UpdateStatus.CAN_UPDATE) {
              bold = column == 6;
              ttb.append(messages.getString("Addon_status_update_available_tt"));
              ttb.append(' ').append(addon.getInfo().getVersion());
            } else if (!addon.isInstalled() && status == UpdateStatus.CAN_UPDATE) {
              ttb.append(messages.getString("Addon_status_installable_tt"));
            } else if (!editable && status == UpdateStatus.INCOMPATIBLE_OXY_VERSION) {
              ttb.append(messages.getString("Add_on_compatibility_warning"));
            } else if (addon.isInstalled() && status != UpdateStatus.CAN_UPDATE) {
              ttb.append(messages.getString("Addon_status_up_to_date_tt"));
            }
            tooltip = ttb.toString();
          } else if (column == 0) {
            // The column-0 component is enabled only when the table is editable or an update can
            // be applied.
            enabled = editable || status == UpdateStatus.CAN_UPDATE;
          } else if (column == 2) {
            tooltip = MessageFormat.format(messages.getString("Addon_version_tooltip"), String.valueOf(value));
          } else if (column == 4) {
            tooltip = MessageFormat.format(messages.getString("Oxygen_version_tooltip"), String.valueOf(value));
          }
          // The update site line is appended to every column's tooltip, including the status
          // tooltip built above.
          URL updateSiteUrl = addon.getInfo().getUpdateSiteUrl();
          if (updateSiteUrl != null) {
            StringBuilder ttb = new StringBuilder(tooltip);
            ttb.append("\n").append(messages.getString("Update_site")).append(": ").append(updateSiteUrl.toExternalForm());
            tooltip = ttb.toString();
          }
          labelEnabled = editable || status == UpdateStatus.CAN_UPDATE;
        }
        if (column == 0) {
          // The default renderers hand back shared components, so each property set below must be
          // set again on every call.
          c = (JComponent) defaultBooleanRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        } else {
          c = (JComponent) defaultStringRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        // A JLabel then overrides this with labelEnabled, so enabled only takes effect on
        // components that are not labels.
        c.setEnabled(enabled);
        if (c instanceof JLabel) {
          c.setEnabled(labelEnabled);
          // The first label's font becomes the base; deriving bold from it, and resetting to it
          // otherwise, keeps the shared component from staying bold on later cells.
          if (font == null) {
            font = c.getFont();
          }
          ((JLabel) c).setToolTipText(tooltip);
          // Bold needs both column 6 with an available update and the highlight flag that
          // setUpdateMode sets.
          if (bold && groupModel.isHighlightUpdates()) {
            c.setFont(font.deriveFont(Font.BOLD));
          } else {
            c.setFont(font);
          }
        }
        return c;
      }

      private GroupTreeRenderer treeRenderer = new GroupTreeRenderer(AddonsTable.this);



      @Override
      public Component getGroupCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean isLeaf, int row, boolean hasFocus, int column, boolean isDragParent, int level) {

        Component renderer = null;

        // The tree column or group
        if (isDragParent) {
          // Drag-parent cells use the tree renderer; all other cells fall through to the cached
          // defaults.
          renderer = treeRenderer.getGroupCellRendererComponent(tree, value, isSelected, expanded, isLeaf, row, hasFocus, column, isDragParent, level);
        }	else {
          if (column == 0) {
            // The outer table is passed as the JTable, because the tree parameter is not a table.
            renderer = defaultBooleanRenderer.getTableCellRendererComponent(AddonsTable.this, value, isSelected, hasFocus, row, column);
          } else {
            renderer = defaultStringRenderer.getTableCellRendererComponent(AddonsTable.this, value, isSelected, hasFocus, row, column);
          }
        }

        return renderer;
      }
    });

    // Popup
    this.addMouseListener(new MouseListener() {

      /**
       * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseReleased(MouseEvent e) {
        // Checked on both press and release because platforms differ on which one is the trigger;
        // unlike the header path, the menu opens at once.
        if (e.isPopupTrigger()) {
          popupMenu.show(AddonsTable.this, e.getX(), e.getY());
        }
      }

      /**
       * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
       */
      @Override
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          popupMenu.show(AddonsTable.this, e.getX(), e.getY());
        }
      }

      /**
       * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseExited(MouseEvent e) {
      }

      /**
       * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseEntered(MouseEvent e) {
      }

      /**
       * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseClicked(MouseEvent e) {
      }
    });
  }

  /**
   * Install tooltips for column headers.
   */
  private void installHeaderTooltips() {
    // Captured before replacement so the wrapper can delegate to the previous renderer.
    final TableCellRenderer defaultRenderer = getTableHeader().getDefaultRenderer();
    getTableHeader().setDefaultRenderer(new TableCellRenderer() {

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The tooltip is the header's own text, so a header cut short by a narrow column can still
        // be read in full on hover.
        String tooltip = table.getColumnModel().getColumn(column).getHeaderValue().toString();
        ((JComponent)c).setToolTipText(tooltip);
        return c;
      }
    });
  }

  /**
   * Set a table model and a column model on the groupable table.
   *
   * @param groupModel The new table model.
   * @param columnModel The new column model.
   */
  @Override
  public void setGroupModel(GroupModel groupModel, GroupTableColumnModelInfo columnModel) {
    super.setGroupModel(groupModel, columnModel);
    // Grouping is applied before the row sorter is asked to sort by column 0 with the flag false;
    // the cast on the next line expects a TreeTableRowSorter.
    updateGrouping();
    ((TreeTableRowSorter)getRowSorter()).sortByColumn(0, false);
  }

  /**
   * Extensions table model.
   *
   * @return The extensions table model.
   */
  @Override
  public ExtensionTableModel getGroupModel() {
    // The cast holds while only ExtensionTableModel instances are installed, which is what both
    // constructors pass.
    return (ExtensionTableModel) super.getGroupModel();
  }

  @Override
  protected void updateGroupByActionsState() {
    // Each group-by entry's selected state follows isGrouped, keeping the popup in step with the
    // current grouping.
    for (GroupByColumnAction a : getGroupByColumnActions()) {
      a.setSelected(a.isGrouped());
    }
  }

  @Override
  public int[] getDefaultGroupColumns() {
    // Rows are grouped by column 1 by default.
    return new int[] {1};
  }

  public void setEditable(boolean editable) {
    // Kept locally for the renderer's enablement and compatibility-warning checks, and also
    // forwarded to the model.
    this.editable = editable;
    getGroupModel().setEditable(editable);
  }

  /**
   * @param updateMode <code>true</code> when the table offers updates: the add-ons that can be
   * updated are then highlighted.
   */
  public void setUpdateMode(boolean updateMode) {
    // The repaint makes visible cells render again, so their bold state follows the new flag.
    getGroupModel().setHighlightUpdates(updateMode);
    repaint();
  }
}
