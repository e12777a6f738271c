package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The diagram colors.
 */
public class DiagramColors {
  /**
   * Get default text color.
   * @return The default text color.
   */
  public static Color getDefaultTextColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get definition fill color.
   * @return The definition fill color.
   */
  public static Color getDefinitionFillColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get definition border color.
   * @return The definition border color.
   */
  public static Color getDefinitionBorderColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get pattern property fill color.
   * @return The pattern property fill color.
   */
  public static Color getPatternPropertyFillColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get property fill color.
   * @return The property fill color.
   */
  public static Color getPropertyFillColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get schema icon color.
   * @return The schema icon color.
   */
  public static java.awt.Color getSchemaIconColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get property border color.
   * @return The property border color.
   */
  public static Color getPropertyBorderColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get definitions icon color.
   * @return The definitions icon color.
   */
  public static Color getDefinitionsIconColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get definitions fill color.
   * @return The definitions fill color.
   */
  public static Color getDefinitionsFillColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get definitions border color.
   * @return The definitions border color.
   */
  public static Color getDefinitionsBorderColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get properties icon color.
   * @return The properties icon color.
   */
  public static Color getPropertiesIconColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get pattern properties icon color.
   * @return The pattern properties icon color.
   */
  public static Color getPatternPropertiesIconColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get pattern properties border color.
   * @return The pattern properties border color.
   */
  public static Color getPatternPropertiesBorderColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get icon border color.
   */
  public static void getIconBorderColor() {
    // W6 TODO
  }

  /** The shadows disabled. */
  public boolean shadowsDisabled;

  /**
   * Get shadow color.
   * @return The shadow color.
   */
  public static Color getShadowColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get icon fill color.
   * @return The icon fill color.
   */
  public static java.awt.Color getIconFillColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get items icon color.
   * @return The items icon color.
   */
  public static java.awt.Color getItemsIconColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get items fill color.
   * @return The items fill color.
   */
  public static Color getItemsFillColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get items border color.
   * @return The items border color.
   */
  public static Color getItemsBorderColor() {
    // W6 TODO
    return null;
  }

  /**
   * Get compositor color.
   * @return The compositor color.
   */
  public static Color getCompositorColor() {
    // W6 TODO
    return null;
  }
}
