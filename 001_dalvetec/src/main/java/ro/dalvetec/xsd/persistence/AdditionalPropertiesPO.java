package ro.dalvetec.xsd.persistence;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The properties shown in the diagram for one kind of schema component.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class AdditionalPropertiesPO implements PersistentObject {

  private static final long serialVersionUID = 1L;

  private String componentId;
  private PropertyInfoPO[] componentPropertiesToShow = new PropertyInfoPO[0];

  /** For reading from the options. */
  public AdditionalPropertiesPO() {
  }

  /**
   * @param componentId The kind of component.
   * @param componentPropertiesToShow Its properties.
   */
  public AdditionalPropertiesPO(String componentId, PropertyInfoPO[] componentPropertiesToShow) {
    this.componentId = componentId;
    this.componentPropertiesToShow = componentPropertiesToShow != null ? componentPropertiesToShow
        : new PropertyInfoPO[0];
  }

  /** @return The kind of component. */
  public String getComponentId() {
    return componentId;
  }

  /** @return Its properties. */
  public PropertyInfoPO[] getComponentPropertiesToShow() {
    return componentPropertiesToShow;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (componentId == null || componentId.isEmpty()) {
      throw new InvalidPersistentObjException("Schema properties have no component ID.");
    }
    for (PropertyInfoPO p : componentPropertiesToShow) {
      p.checkValid();
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /** @return A copy whose properties can be changed without changing these. */
  @Override
  public Object clone() {
    PropertyInfoPO[] copy = new PropertyInfoPO[componentPropertiesToShow.length];
    for (int i = 0; i < copy.length; i++) {
      copy[i] = (PropertyInfoPO) componentPropertiesToShow[i].clone();
    }
    return new AdditionalPropertiesPO(componentId, copy);
  }

  @Override
  public String toString() {
    return componentId;
  }
}
