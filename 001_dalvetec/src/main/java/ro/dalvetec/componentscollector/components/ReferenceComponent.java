package ro.dalvetec.componentscollector.components;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.exml.editor.ant.links.ReferenceDetector;

/**
 * Component representing an Ant reference
 * 
 */
public class ReferenceComponent extends AbstractComponentInfo implements ReferenceDetector {

  /**
   * Constructor
   * 
   * @param item The tree item.
   */
  public ReferenceComponent(AntTreeItem item) {
    super(item);
  }

  /**
   * @return the component type
   */
  @Override
  public String getType() {
    // Type label reported for Ant reference components, created by the factory for REFERENCE tree
    // items.
    return "Reference";
  }

}
