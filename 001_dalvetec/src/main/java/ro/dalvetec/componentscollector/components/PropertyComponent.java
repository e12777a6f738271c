package ro.dalvetec.componentscollector.components;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.exml.editor.ant.links.PropertyDetector;

/**
 * Component representing an Ant property
 * 
 */
public class PropertyComponent extends AbstractComponentInfo implements PropertyDetector {

  /**
   * Constructor
   * 
   * @param item The tree item.
   */
  public PropertyComponent(AntTreeItem item) {
    super(item);
  }

  /**
   * @return the component type
   */
  @Override
  public String getType() {
    // Type label reported for Ant property components; the factory creates this class for PROPERTY
    // tree items.
    return "Property";
  }

}
