package ro.dalvetec.xsd.persistence;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Whether a property of schema components is shown in the diagram, and whether only when it has
 * a value.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class PropertyInfoPO implements PersistentObject {

  private static final long serialVersionUID = 1L;

  private String propertyId;
  private boolean show;
  private boolean showOnlyIfSpecified;

  /** For reading from the options. */
  public PropertyInfoPO() {
  }

  /**
   * @param propertyId The property.
   * @param show <code>true</code> to show it.
   * @param showOnlyIfSpecified <code>true</code> to show it only when it has a value.
   */
  public PropertyInfoPO(String propertyId, boolean show, boolean showOnlyIfSpecified) {
    this.propertyId = propertyId;
    this.show = show;
    this.showOnlyIfSpecified = showOnlyIfSpecified;
  }

  /** @return The property. */
  public String getPropertyId() {
    return propertyId;
  }

  /** @return <code>true</code> to show it. */
  public boolean isShow() {
    return show;
  }

  /** @param show <code>true</code> to show it. */
  public void setShow(boolean show) {
    this.show = show;
  }

  /** @return <code>true</code> to show it only when it has a value. */
  public boolean isShowOnlyIfSpecified() {
    return showOnlyIfSpecified;
  }

  /** @param showOnlyIfSpecified <code>true</code> to show it only when it has a value. */
  public void setShowOnlyIfSpecified(boolean showOnlyIfSpecified) {
    this.showOnlyIfSpecified = showOnlyIfSpecified;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (propertyId == null || propertyId.isEmpty()) {
      throw new InvalidPersistentObjException("A schema property has no ID.");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    return new PropertyInfoPO(propertyId, show, showOnlyIfSpecified);
  }

  @Override
  public String toString() {
    return propertyId;
  }
}
