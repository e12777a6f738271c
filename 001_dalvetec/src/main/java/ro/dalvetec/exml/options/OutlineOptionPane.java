/*
 * Options page for the XML outline view, holding a list of preferred attribute names for display
 * and a check box that enables drag and drop in the view. buildLayout places the list under a
 * section title, appends the check box and then fills both from the stored properties. saveValues
 * writes them back under the same two keys.
 */
package ro.dalvetec.exml.options;

import java.text.MessageFormat;

import javax.swing.JCheckBox;

import ro.dalvetec.options.FormOptionsNode;

/**
 * Outline option pane.
 */
public class OutlineOptionPane extends FormOptionsNode {
  /**
   * Key pane. Key used to persist settings. 
   */
  public static final String OUTLINE_PANE_KEY = "key.outline.option.pane";
  /**
   * Title for this option node.
   */
  private static final String TITLE = "Xml_structure_outline";

  /**
   * DnD check box.
   */
  private JCheckBox dndCheckBox = new JCheckBox(
      MessageFormat.format(resources.getString("Enable_dnd_in_view"), 
                           resources.getString("Outline")));
  
  /**
   * Preferred attribute names for display.
   */
  private StringListEditor attributesList = new StringListEditor();
  
  /**
   * Constructor.
   */
  public OutlineOptionPane() {
    super(resources.getString(TITLE), OUTLINE_PANE_KEY);
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#buildLayout()
   */
  @Override
  protected void buildLayout() {
  	addSectionTitle(resources.getString("Preferred_attribute_names_for_display"));
  	
  	addComponent(attributesList, 0, 1);
  	
    appendComponent(dndCheckBox);
    
    // Values are loaded after the components are in place, so the page opens showing the stored
    // settings.
    loadValues();
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#loadValues()
   */
  @Override
  protected void loadValues() {
    boolean useDnd = properties.getBooleanProperty("view.outline.dnd");
    dndCheckBox.setSelected(useDnd);
    
    // The stored array goes to the list editor unchanged; saveValues writes the editor's values
    // back to this same key.
    String[] preferredAttributes = properties.getStringArrayProperty("outliner.preferred.attributes.list");
    attributesList.setValues(preferredAttributes);
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#saveValues()
   */
  @Override
  protected void saveValues() {
    properties.setBooleanProperty("view.outline.dnd", dndCheckBox.isSelected());
    properties.setStringArrayProperty("outliner.preferred.attributes.list", attributesList.getValues());
  }

  /**
   * @see ro.dalvetec.options.OptionsNode#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-outline";
  }
}
