package ro.dalvetec.exml.editor;

import java.awt.Component;
import java.awt.Point;

/**
 * Wrapper over component and point.
 */
public class ComponentPoint {
  
  /**
   * The component.
   */
  public final Component component;
  /**
   * The location.
   */
  public final Point location;
  /**
   * The click count.
   */
  public final int clickCount;
  
  /**
   * Constructor.
   * 
   * @param component The component.
   * @param location The location.
   */
  public ComponentPoint(Component component, Point location) {
    // A plain click defaults to a count of 1.
    this(component, location, 1);
  }
  
  /**
   * Constructor.
   * 
   * @param component The component.
   * @param location The location.
   * @param clickCount Number of clicks.
   */
  public ComponentPoint(Component component, Point location, int clickCount) {
    this.component = component;
    // The point is stored as given, so later changes the caller makes to it show through here.
    this.location = location;
    this.clickCount = clickCount;
  }
}
