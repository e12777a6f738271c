/*
 * Turns a component descriptor into the matching XSLT component wrapper, chosen by its numeric
 * component type. Only function descriptors carry extra data, their parameter count.
 */
package ro.dalvetec.componentscollector.xslt.component;

import java.util.List;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;

public class ComponentFactory {
  
  public static AbstractComponentInfo create(ComponentDescriptor descriptor) {
    AbstractComponentInfo componentInfo = null;
    
    // A null name or one that is blank after trimming, such as "  ", yields null.
    if (descriptor.getName() == null || descriptor.getName().trim().length() <= 0) {
      return componentInfo;
    }
    
    // Any type code not listed here, for example 0 or 7, also yields null.
    switch (descriptor.getComponentType()) {
      case 1:
        // Attribute set
        componentInfo = new AttributeSetComponent(descriptor);
        break;
      case 3:
        // Character map
        componentInfo = new CharacterMapComponent(descriptor);
        break;
      case 6:
        // Function
        int countPar = -1;
        // The count stays -1 for a descriptor that is not a function, and a null
        // parameter list counts as 0.
        if (descriptor instanceof ro.dalvetec.componentscollector.model.FunctionComponent) {
          List<?> params = ((ro.dalvetec.componentscollector.model.FunctionComponent) descriptor).getParams();
          countPar = params != null ? params.size() : 0;
        }
        // The count is passed on and returned later by getPriority.
        componentInfo = new FunctionComponent(descriptor, countPar);
        break;
      case 8:
        // Output
        componentInfo = new OutputComponent(descriptor);
        break;
      case 9:
        // Key
        componentInfo = new KeyComponent(descriptor);
        break;
      case 2:
        // Template
        componentInfo = new TemplateComponent(descriptor);
        break;
      case 4:
      case 5:
        // Variable or parameter
        componentInfo = new VariableComponent(descriptor);
        break;
    }
    
    return componentInfo;
  }
}
