package ro.dalvetec.options;

/**
 * A property event (modification of a property).
 */
public class PropertyEvent
{
  /**
   * The property name.
   */
  private String name;
  /**
   * new value of the property.
   */
  private Object newValue;
  /**
   * Old value of the property.
   */
  private Object oldValue;
  
  /**
   * Constructor.
   * @param name The name of the property.
   * @param newValue The new value.
   * @param oldValue The old value.
   */
  public PropertyEvent(String name, Object newValue, Object oldValue)
  {
    // The values are stored as given; either may be null.
    this.name = name;
    this.newValue = newValue;
    this.oldValue = oldValue;
  }
  
  /**
   * @return the previous value of the property.
   */
  public Object getOldValue(){
    return this.oldValue;
  }

  /**
   * @return the new value of the property.
   */
  public Object getNewValue() {
    return this.newValue;
  }

  /**
   * @return the name of the property.
   */
  public String getName() {
    return this.name;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // A null old or new value is printed as "null".
    return "Property event: " + name + " old:" + oldValue + " new:" + newValue;
  }
}
