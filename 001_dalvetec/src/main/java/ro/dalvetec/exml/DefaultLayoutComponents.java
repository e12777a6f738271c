/*
 * Builds a fixed lookup of view components keyed by view ID and hands them out wrapped as view
 * info. The constructor fills the map once: most IDs get a panel holding a table, bar IDs get a
 * text label, and the menu-bar ID gets an array of menus.
 */
package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.exml.layout.ComponentViewInfo;
import ro.dalvetec.exml.workspace.api.standalone.ViewInfo;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.ui.application.menu.ApplicationMenu;

public class DefaultLayoutComponents implements ViewComponentsProvider {
  
  /**
   * Maps each view ID either to one JComponent or, for "Menu_bar", to an ApplicationMenu array;
   * getPanelView tells the two apart by type, so a value of any other type would fail its cast.
   */
  private HashMap componentsByName;

  /**
   * The panel's table is backed by a SignatureModel built from the same ID; a repeated ID replaces
   * the earlier entry, since HashMap.put overwrites.
   */
  private void addPanel(String type) {
    JPanel p = new JPanel(new BorderLayout());
    p.add(new TableScrollPane(new SignatureModel(type)));
    p.setPreferredSize(new Dimension(150,300));
    componentsByName.put(type, p);
  }
  
  @Override
  public ViewInfo getPanelView(String viewComponentID) {
    // An unknown ID yields null, which fails the instanceof test and reaches the array branch as a
    // null array.
    Object o = componentsByName.get(viewComponentID);
    if (o instanceof JComponent) {
      // Every panel and label takes this branch; for example, "Project" returns its table panel.
      return new ComponentViewInfo((JComponent)o, null, null);
    }
    // Reached for "Menu_bar", whose value is an ApplicationMenu array; the cast relies on Java
    // array covariance.
    return new ComponentViewInfo((JComponent[])o, null);
  }

  public DefaultLayoutComponents() {
    componentsByName = new HashMap();
    addPanel("DITA_Maps_Manager");
    addPanel("Project");
    addPanel("Outline");
    addPanel("Model");
    addPanel("Elements");
    addPanel("Entities");
    addPanel("Attributes");
    addPanel("Editor");
    addPanel("Output");
    addPanel("Results");
    addPanel("XWatch");
    addPanel("Variables");
    addPanel("Hotspots");
    addPanel("Context");
    addPanel("Breakpoints");
    addPanel("Stack");
    addPanel("Back_mapping_instruction_stack");
    addPanel("Trace");
    addPanel("Invocation_tree");
    addPanel("XSLT_XQuery_Input");
    addPanel("Information");
    addPanel("Properties");
    addPanel("Transformation_scenarios");
    addPanel("Image_preview");
    addPanel("XPath_Builder");
    addPanel("Scratch_Buffer");
    addPanel("Dynamic_Help");
    addPanel("Datasource_explorer");
    addPanel("Table_explorer");

    // Each bar is a JLabel carrying a short description text, not the bar's real contents.
    componentsByName.put("Debugger_engine", new JLabel("debugger engine bar"));
    componentsByName.put("Debugger_control", new JLabel("debugger control bar"));
    componentsByName.put("Edit", new JLabel("edit toolbar"));
    componentsByName.put("Spelling", new JLabel("spelling toolbar"));
    componentsByName.put("Bookmarks", new JLabel("bookmarks"));
    componentsByName.put("Search", new JLabel("search toolbar"));
    componentsByName.put("Perspective", new JLabel("perspective toolbar"));
    componentsByName.put("Schema_tools", new JLabel("schema tools toolbar"));
    componentsByName.put("Navigation", new JLabel("navigation toolbar"));
    componentsByName.put("File", new JLabel("file toolbar"));
    componentsByName.put("XPath", new JLabel("xpath toolbar"));
    componentsByName.put("Quick_Find", new JLabel("quick find toolbar"));
    componentsByName.put("Validation", new JLabel("validate toolbar"));
    componentsByName.put("Transformation", new JLabel("transform toolbar"));
    componentsByName.put("Grid", new JLabel("grid toolbar"));
    componentsByName.put("Document", new JLabel("document toolbar"));
    componentsByName.put("Folding", new JLabel("folding toolbar"));
    componentsByName.put("Source", new JLabel("source toolbar"));
    componentsByName.put("Symbols", new JLabel("unicode toolbar"));
    componentsByName.put("References", new JLabel("refs toolbar"));
    componentsByName.put("Refactoring", new JLabel("refactory toolbar"));
    componentsByName.put("Markup", new JLabel("xml refactoring toolbar"));
    componentsByName.put("SOAP", new JLabel("WSDL SOAP toolbar"));
    componentsByName.put("Tools", new JLabel("Tools"));
    componentsByName.put("Documentation", new JLabel("Generate doc toolbar"));
    componentsByName.put("toolbar.editor", new JLabel("Split toolbar"));
    componentsByName.put("Author", new JLabel("author toolbar"));
    componentsByName.put("toolbar.review", new JLabel("author review"));
    // The menus are gathered in a list and stored as a typed array, so a lookup of "Menu_bar" goes
    // down the array branch of getPanelView.
    List menuKeys = new Vector();
    menuKeys.add(new ApplicationMenu("File", new String[] { "File" }));
    menuKeys.add(new ApplicationMenu("Edit", new String[] { "Edit" }));
    menuKeys.add(new ApplicationMenu("Document", new String[] { "Document" }));
    componentsByName.put("Menu_bar", menuKeys.toArray(new ApplicationMenu[menuKeys.size()]));

    // Map lookups ignore insertion order, so these panels behave the same as those added before
    // the menu bar.
    addPanel("Messages");
    addPanel("Templates");
    addPanel("Nodes_values_set");
    addPanel("Debugger_input_selector");
    addPanel("Debugger_preferences");
    addPanel("Debugger_status");
  }

  /**
   * @see ViewComponentsProvider#toTitleKey(java.lang.String)
   */
  @Override
  public String toTitleKey(String viewComponentID) {
    // The title key is the ID with a "t" prefix, e.g. "Outline" becomes "tOutline"; the ID is not
    // checked against the map.
    return "t" + viewComponentID;
  }

}
