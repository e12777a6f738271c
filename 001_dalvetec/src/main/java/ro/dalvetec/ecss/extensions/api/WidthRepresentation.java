package ro.dalvetec.ecss.extensions.api;

/**
 * The width representation.
 */
public interface WidthRepresentation {
  /**
   * Gets the fixed width.
   */
  float getFixedWidth();

  /**
   * Gets the fixed width unit.
   */
  WidthRepresentation.Unit getFixedWidthUnit();

  /**
   * Gets the relative width.
   */
  float getRelativeWidth();

  /**
   * Tells if relative to parent.
   */
  boolean isRelativeToParent();

  /**
   * The unit values.
   */
  public enum Unit {
    /** Centimeter. */
    CENTIMETER
  }
}
