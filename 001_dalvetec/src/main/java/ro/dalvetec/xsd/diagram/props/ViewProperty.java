package ro.dalvetec.xsd.diagram.props;

/**
 * A property of a schema component that a diagram view shows and lets the user edit, in place or
 * in a dialog.
 */
public abstract class ViewProperty {
  /** The name of the property. */
  private final String name;
  /** The description of the property. */
  private final String description;

  /**
   * Constructor.
   *
   * @param name The name of the property.
   * @param description The description of the property.
   */
  protected ViewProperty(String name, String description) {
    this.name = name;
    this.description = description;
  }

  /**
   * @return The name of the property.
   */
  public String getName() {
    return name;
  }

  /**
   * @return <code>true</code> if the property may be edited.
   */
  public abstract boolean isEditable();

  /**
   * @return The name and the description.
   */
  @Override
  public String toString() {
    return name + (description != null && !description.isEmpty() ? " (" + description + ")" : "");
  }
}
