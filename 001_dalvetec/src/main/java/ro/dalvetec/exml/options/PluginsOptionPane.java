/*
 * Options page that lists every plugin the plugin manager reports in a two-column table, with an
 * enabled check box and the plugin descriptor, plus an HTML detail pane for the selected row.
 * loadValues builds the table model from the stored list of disabled IDs and each plugin's status,
 * selects the first row and refreshes the description. saveValues turns every unchecked row back
 * into that ID list. Rows whose descriptor is disabled from file cannot be toggled: the model
 * refuses edits, the renderer greys the check box and the space key skips them. The page always
 * works on the global options and reports that a restart is required.
 */
package ro.dalvetec.exml.options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.exml.addons.AddonsTableModel;
import ro.dalvetec.exml.addons.AddonsUtil;
import ro.dalvetec.exml.addons.ExtensionStorage;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginDescriptor.PluginExtensionDescription;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.options.FormOptionsNode;
import ro.dalvetec.options.OptionsStorage;
import ro.dalvetec.ui.WrappedTextArea;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.HtmlEditorPane;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.table.PropertiesTable;
import ro.dalvetec.ui.table.TableUtil;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Plugins options page.
 */
public class PluginsOptionPane extends FormOptionsNode {
	
  /**
   * The plugin description table.
   */
  private final ApplicationTable pluginTable = new PropertiesTable();
  
  /**
   * The description pane.
   */
  private final HtmlEditorPane descriptionPane = new HtmlEditorPane("text/html", "", true);

  /**
   * Used to get registered extensions.
   */
  private ExtensionManager extensionsManager;
  
  /**
   * Key pane. Key used to persist settings. 
   */
  private static final String PANE_KEY = "key.plugins.option.pane";

  /**
   * Title for this option node.
   */
  private static final String TITLE = "Plugins";

  /**
   * Constructor
   */
  public PluginsOptionPane() {
    super(resources.getString(TITLE), PANE_KEY);
    
    TableUtil.configure(pluginTable, false);
    initLayout();
    pluginTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Check boxes in column 0 are drawn disabled for plugins disabled from file, matching the
    // model, which refuses to edit those cells.
    pluginTable.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer() {
    	@Override
    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    		if (column == 0) {
		    	// Column 1 holds the row's PluginDescriptor.
		    	PluginDescriptor pd = (PluginDescriptor) table.getValueAt(row, 1);
		    	if (pd != null && c != null) {
		    		c.setEnabled(!pd.isDisabledFromFile());
		    	}
    		}
    		
	    	return c;
		}
    });
    
	pluginTable.setDefaultRenderer(Object.class, new PluginDescriptorRenderer());
    pluginTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
    	@Override
    	public void valueChanged(ListSelectionEvent e) {
    		// Ignores intermediate events while a selection is still adjusting, so the HTML is
    		// rebuilt once per change.
    		if (e.getValueIsAdjusting()) {
    			return;
    		}
    		
    		updateDescription();
    	}
    });
    pluginTable.addKeyListener(new KeyAdapter() {
    	@Override
    	public void keyPressed(KeyEvent e) {
    		// Space toggles the selected plugin's check box directly through setValueAt, but only
    		// when that plugin is not disabled from file.
    		if(e.getKeyCode() == KeyEvent.VK_SPACE) {
    		    int row = pluginTable.getSelectedRow();
    		    if (row != -1) {
    		      PluginDescriptor pd = (PluginDescriptor) pluginTable.getValueAt(row, 1);
    		      if (!pd.isDisabledFromFile()) {
        		      boolean value = ((Boolean) pluginTable.getValueAt(row, 0)).booleanValue();
        		      pluginTable.setValueAt(!value, row, 0);
    		      }
    		    }
    		}
    	}
    });
    
    descriptionPane.setEditable(false);
  }

  @Override
  public void init(NotifyableMap options) {
    // The given map is ignored, the global options are always used.
    super.init(OptionsStorage.getGlobalOptions());
  }
  
  /**
   * Update the description pane.
   */
  private void updateDescription() {
    // A selected row shows that plugin's details and its license, if one is found. An empty table
    // shows a no-plugin message with the default plugins directory. Rows with no selection clear
    // the pane.
    int row = pluginTable.getSelectedRow();

    String html = "";
    if (row != -1) {
      PluginDescriptor pd = (PluginDescriptor) pluginTable.getValueAt(row, 1);
      
      html = buildDescriptionHtml(pd, findLicense(pd));
      
    } else {
    	if (pluginTable.getRowCount() == 0) {
    		html = resources.getString("No_plugin_detected") + ":\n"
    		      + PluginManager.getInstance().getDefaultPluginsDir();
    	}
    }
    descriptionPane.setText(html);
    // Scrolls the pane back to the start of the new text.
    descriptionPane.setCaretPosition(0);
  }
  
	/**
	 * Finds the license of the installed extension whose directory is the plugin
	 * directory or its parent.
	 * 
	 * @param pd The plugin details.
	 * @return The license, or <code>null</code> if not found.
	 */
	private String findLicense(PluginDescriptor pd) {
		// Returns null until loadValues has created the extension manager.
		String path = null;
		if (extensionsManager != null) {
			AddonsTableModel[] exts = extensionsManager.getInstalledExtensions();
    	  	for (AddonsTableModel addonsTableModel : exts) {
				File baseDir = addonsTableModel.getExtensionDir();
				// The first installed extension whose directory equals the plugin directory or its
				// parent wins; for a plugin in ext/p, an extension in ext or ext/p matches, and
				// one in ext/p/sub does not.
				if (baseDir != null && pd.getBaseDir() != null
						&& (baseDir.equals(pd.getBaseDir()) 
						|| baseDir.equals(pd.getBaseDir().getParentFile()))) {
					path = addonsTableModel.getLicense();
					break;
				}
			}
      	}
		return path;
	}

  /**
   * Build description HTML page.
   * 
   * @param pd The plugin details.
   * @param licenseData Info about license
   * 
   * @return The HTML as string.
   */
  private String buildDescriptionHtml(PluginDescriptor pd, String licenseData) {
    StringBuilder builder = new StringBuilder();
    builder
      .append("<body><br/>")
      .append("<table>\n")
      .append("<tbody>\n");
    
    // Each value is escaped in buildRow, while row labels from resources are inserted as given.
    builder.append(buildRow(resources.getString("Name"), pd.getName()));
    builder.append(buildRow(resources.getString("Status"), 
    		pd.isEnabledStatus() ?
    		resources.getString("Enabled") : resources.getString("Disabled")));
    
    builder.append(buildRow(resources.getString("Description"), pd.getDescription()));
    builder.append(buildRow(resources.getString("Version"), pd.getVersion()));
    builder.append(buildRow(resources.getString("Vendor"), pd.getVendor()));
    builder.append(buildRow(resources.getString("Location"), pd.getBaseDir().toString()));
    
    // Lists the plugin's WorkspaceAccess extensions: each entry is its name, followed by " - " and
    // the instance's class name when an instance exists, and all entries go into one cell one
    // after another.
    Iterator<PluginExtensionDescription> it = pd.getExtensions("WorkspaceAccess").iterator();
    StringBuilder extensionClasses = new StringBuilder();
    while (it.hasNext()) {
    	PluginExtensionDescription ed = it.next();
    	extensionClasses.append(ed.name);
    	if (ed.pluginExtension != null) {
    		extensionClasses.append(" - ").append(ed.pluginExtension.getClass().getName());
    	}
	}
    builder.append(buildRow(resources.getString("Extensions"), extensionClasses.toString()));
    
    // The license row appears only when findLicense matched an installed extension.
    if (licenseData != null) {
    	builder.append(buildRow(resources.getString("License"), licenseData));
    }
    
    builder
      .append("</tbody>")
      .append("</table>")
      .append("</body>");
    
    return builder.toString();
  }
  
  /**
   * Build a row for HTML description table.
   * 
   * @param category The category for the information in current row.
   * @param value The value of current row.
   * 
   * @return The HTML associated with a table row containing the 2 info passed as paremeters.
   */
  private String buildRow(String category, String value) {
    // Escaping the value keeps characters such as < or & in plugin data from being read as HTML
    // tags.
    String escapedValue = BasicXmlUtil.escape(value);
    
    StringBuilder builder = new StringBuilder();
    builder
      .append("<tr>\n")
      .append("<td valign=\"top\"><b>").append(category).append(":").append("</b></td>\n")
      .append("<td>").append(escapedValue).append("</td>\n")
      .append("</tr>\n");
    
    return builder.toString();
  }
  
  /**
   *  @see ro.dalvetec.options.OptionsNode#buildLayout()
   */
  @Override
  protected void buildLayout() {
  	/*
  	 * Hint about discovering more plugins from the update sites.
  	 */
  	if(!AddonsUtil.isMainEdition()) {
  	  	// The hint is added only when AddonsUtil reports this is not the main edition. Clicking it
  	  	// opens the extensions update site options page, and inserting it at index 0 places it
  	  	// above the table.
  	  	JLabel discoverHint = new ActionItem(resources.getString("Plugins_discover_hint")) {
  	  	  @Override
  	  	  protected void performAction() {
  	  	  	OptionsDialogOpener.showOptionPages(null, "key.extensions.update.site.option.pane");
  	  	  }
  	  	  
  	  	  @Override
  	  	  public JToolTip createToolTip() {
  	  	      return ToolTipFactory.createToolTip(this);
  	  	  }
  	  	};
  	  	discoverHint.setHorizontalAlignment(SwingConstants.LEFT);
  	  	discoverHint.setToolTipText(resources.getString("Frameworks_discover_hint_tooltip"));
  	  	insertComponent(discoverHint, 0);
  	  }
  	
    // Two scroll panes with equal weight stack the plugin table above the description pane.
    TableScrollPane scroll = new TableScrollPane();
    scroll.setPreferredSize(new Dimension(140, 100));
    addComponent(scroll, 0, 1);
    scroll.getViewport().add(pluginTable);
    
    scroll = new TableScrollPane();
    scroll.setPreferredSize(new Dimension(140, 100));
    addComponent(scroll, 0, 1);
    scroll.getViewport().add(descriptionPane);
    
    // Loaded here so the table and description are filled before the restart notice is appended
    // below them.
    loadValues();

    appendComponent(new WrappedTextArea(
        resources.getString("Restart_application_multiple_changes")));
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#isRestartRequired()
   */
  @Override
  public boolean isRestartRequired() {
  	// Every change on this page is reported as needing an application restart, in line with the
  	// notice appended in buildLayout.
  	return true;
  }

  /**
   *  @see ro.dalvetec.options.OptionsNode#loadValues()
   */
  @Override
  protected void loadValues() {
    String[] disabledList = properties.getStringArrayProperty("plugins.disabled.list");
    List<String> disabledPlugins = new ArrayList<String>();
    // A missing property leaves the list empty, so each plugin starts checked unless its own
    // status is disabled.
    if (disabledList != null) {
        disabledPlugins = Arrays.asList(disabledList);
    } 
    
    List<PluginDescriptor> plugins = PluginManager.getInstance().getPluginDescriptors();
    
    Object[][] data = new Object[plugins.size()][2];
    for (int i = 0; i < data.length; i++) {
      PluginDescriptor pd = plugins.get(i);
      data[i][1] = pd;
      // A plugin whose ID is in the stored list, or whose status is disabled, starts unchecked;
      // with the list holding "a", plugin "a" gets false even when its status is enabled.
      data[i][0] = true;
        
      // Plugin is not enabled if it is in the disabled plugins list or its status is disabled.
      if (disabledPlugins.contains(pd.getID()) || !pd.isEnabledStatus()) {
        data[i][0] = false;
      }
    }

    DefaultTableModel model = new DefaultTableModel(data, new Object[] { resources.getString("Enabled"), resources.getString("Plugins")}) {
      @Override
      public boolean isCellEditable(int row, int column) {
    	// Only the check box column is editable, and not for plugins disabled from file.
    	if (column == 0) {
    	    PluginDescriptor pd = (PluginDescriptor) getValueAt(row, 1);
    		return !pd.isDisabledFromFile();
    	}
    	return false;
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
          // Reporting Boolean for column 0 makes the table use the check box renderer set in the
          // constructor, while the plugin column uses PluginDescriptorRenderer.
          case 0 : return Boolean.class;
          default	 : return Object.class; 
        }
      }
    };

    pluginTable.setModel(model);

    // The check box column is fixed at its computed width, and the plugin column takes the
    // remaining space.
    int w = TableUtil.computeColumnWidth(pluginTable, 0);
    pluginTable.getColumnModel().getColumn(0).setMinWidth(w);
    pluginTable.getColumnModel().getColumn(0).setPreferredWidth(w);
    pluginTable.getColumnModel().getColumn(0).setMaxWidth(w);
    pluginTable.getColumnModel().getColumn(0).setResizable(false);
    pluginTable.getColumnModel().getColumn(1).setPreferredWidth(500);
    
    // Selecting the first row fires the selection listener, which can refresh the description
    // before the extension manager below exists.
    if (pluginTable.getRowCount() > 0) {
      pluginTable.setRowSelectionInterval(0, 0);
    }
    // A new manager is created on every load, and the description is refreshed again so the
    // license lookup can use it.
    extensionsManager = new ExtensionManager(new ExtensionStorage());
    updateDescription();
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#saveValues()
   */
  @Override
  protected void saveValues() {
	  List<String> disabledList = new ArrayList<String>();
      // Reads from the model rather than the view, so the row order on screen does not matter.
      int count = pluginTable.getModel().getRowCount();
      for (int i = 0; i < count; i++) {
          boolean enabled = ((Boolean)pluginTable.getModel().getValueAt(i, 0)).booleanValue();
          // Every unchecked row is saved as disabled, including plugins that loadValues unchecked
          // only because their status is disabled.
          if (!enabled) {
              PluginDescriptor pd = (PluginDescriptor) pluginTable.getModel().getValueAt(i, 1);
              
              disabledList.add(pd.getID());
          }
      }
      String[] disabledIDs = disabledList.toArray(new String[0]);
      // Replaces the stored list entirely, so a table with every row checked stores an empty
      // array.
      properties.setStringArrayProperty("plugins.disabled.list", disabledIDs);
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-plugins";
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#hasApplyButton()
   */
  @Override
  protected boolean hasApplyButton() {
    return false;
  }

}
