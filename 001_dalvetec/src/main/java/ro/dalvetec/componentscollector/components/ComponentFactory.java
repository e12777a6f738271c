package ro.dalvetec.componentscollector.components;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;

/**
 * Create a component info
 * 
 *
 */
public class ComponentFactory {
	

	  /**
	   * Create a component info
	   * 
	   * @param item Tree item
	   * @return Component info or null if not found
	   */
	  public static AbstractComponentInfo createComponent(AntTreeItem item){
		  AbstractComponentInfo info = null;
		  short type = item.getComponentType();
		  // Extension points and targets both map to TargetComponent. Any other kind code yields
		  // null, so callers must check the result.
		  if(type == ComponentKind.PROPERTY.getCode()){
			  info = new PropertyComponent(item);
		  }else if(type == ComponentKind.EXTENSION_POINT.getCode() || type == ComponentKind.TARGET.getCode()){
			  info = new TargetComponent(item);
		  }else if(type == ComponentKind.REFERENCE.getCode()){
			  info = new ReferenceComponent(item); 
		  }
		  return info;
	  }

}
