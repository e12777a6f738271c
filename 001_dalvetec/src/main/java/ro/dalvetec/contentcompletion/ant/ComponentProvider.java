package ro.dalvetec.contentcompletion.ant;

import java.util.List;

import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;

/**
 * Ant component provider.
 * 
 * 
 */
public interface ComponentProvider {

  /**
   * Get components of a given type from the platform.
   * 
   * @param componentTypes The component kinds.
   * 
   * @return components from the platform.
   */
  List<AntTreeItem> getComponents(ComponentKind ... componentTypes);
  
  /**
   * Get the transformation scenario.
   * 
   * @return The transformation scenario.
   */
  TransformationScenario getTransformationScenario();
}
