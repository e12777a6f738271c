package ro.dalvetec.componentscollector.schema.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.schema.SchemaComponent;

/**
 * Maps a collected component's type code to its info wrapper.
 */
public class ComponentFactory {

  /**
   * Creates a component information instance.
   *
   * @param component The component collector data.
   * @return The created component or <code>null</code> if the component type is not supported.
   */
  public static AbstractComponentInfo createComponent(SchemaComponent component) {
    BaseSchemaComponent la = null;
    // Types 6 (key) and 7 (unique) and any unknown code fall through and return null.
    switch (component.getComponentType()) {
    case 1:
      la = new AttributeComponent(component);
      break;
    case 2:
      la = new ElementComponent(component);
      break;
    case 3:
      la = new AttributeGroupComponent(component);
      break;
    case 5:
      la = new ElementGroupComponent(component);
      break;
    case 8:
      la = new NotationComponent(component);
      break;
    case 10:
    // Simple (10) and complex (11) types share one wrapper.
    case 11:
      la = new TypeComponent(component);
      break;
    }
    return la;
  }
}
