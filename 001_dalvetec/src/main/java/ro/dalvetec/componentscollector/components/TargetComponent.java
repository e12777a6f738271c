package ro.dalvetec.componentscollector.components;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.exml.editor.ant.links.TargetDetector;

/**
 * Component representing an Ant target
 * 
 */
public class TargetComponent extends AbstractComponentInfo implements TargetDetector {

  /**
   * Constructor
   * 
   * @param item The tree item.
   */
  public TargetComponent(AntTreeItem item) {
    super(item);
  }

  /**
   * @return the component type
   */
  @Override
  public String getType() {
    // Type label reported for both Ant targets and extension points, since the factory maps both
    // here.
    return "Target";
  }

}
