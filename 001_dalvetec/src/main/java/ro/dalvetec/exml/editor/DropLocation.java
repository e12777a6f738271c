package ro.dalvetec.exml.editor;

import java.awt.Component;
import java.awt.Point;

/**
 * Where resources are dropped on (or inserted in) a page: the component and the point in it, as
 * {@link ComponentPoint} tells a drop.
 */
public class DropLocation extends ComponentPoint {

  /**
   * Creates the drop location.
   *
   * @param component The component the resources are dropped on.
   * @param point The point in the component.
   */
  public DropLocation(Component component, Point point) {
    super(component, point);
  }
}
