package ro.dalvetec.componentscollector;

import ro.dalvetec.ui.treetable.model.items.TreeItem;

/**
 * Interface for accessing component attributes.
 * 
 * @see ro.dalvetec.componentscollector.AbstractComponent
 */
public interface ComponentMetadata extends TreeItem {

  /**
   * @return The namespace of the current collected component. 
   */
  String getNamespace();
  
  /**
   * @return The name of the current collected component. 
   */
  String getName();
  
  /**
   * @return The type of the current collected component. 
   */
  short getComponentType();
}
