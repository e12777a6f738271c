package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.List;
import ro.dalvetec.xsd.diagram.props.ViewProperty;

/**
 * The view renderer layout.
 */
public class ViewRendererLayout {
  /** The start x. */
  private int startX;
  /** The start y. */
  private int startY;
  /** The properties. */
  private List<ViewProperty> properties;
  /** The value size. */
  private ValueSize valueSize;

  /**
   * Get start x.
   * @return The start x.
   */
  public int getStartX() {
    return startX;
  }

  /**
   * Get start y.
   * @return The start y.
   */
  public int getStartY() {
    return startY;
  }

  /**
   * Get properties.
   * @return The properties.
   */
  public List<ViewProperty> getProperties() {
    return properties;
  }

  /**
   * Get value size.
   * @return The value size.
   */
  public ValueSize getValueSize() {
    return valueSize;
  }

  /** The horizontal padding. */
  public int horizontalPadding;

  /** The vertical padding. */
  public int verticalPadding;
}
