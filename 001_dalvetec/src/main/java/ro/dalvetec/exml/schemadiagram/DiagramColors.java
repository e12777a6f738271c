package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The colors of the JSON schema diagram's nodes and icons, taken from the schema diagram's
 * palette ({@link SchemaDiagramColors}), which follows the current theme.
 */
public class DiagramColors {
  /**
   * Whether the icons are painted without their one pixel shadow.
   */
  public static boolean shadowsDisabled;

  /**
   * Get default text color.
   * @return The default text color.
   */
  public static Color getDefaultTextColor() {
    return SchemaDiagramColors.getTextColor();
  }

  /**
   * Get definition fill color.
   * @return The definition fill color.
   */
  public static Color getDefinitionFillColor() {
    return SchemaDiagramColors.getLavenderPale();
  }

  /**
   * Get definition border color.
   * @return The definition border color.
   */
  public static Color getDefinitionBorderColor() {
    return SchemaDiagramColors.getPurpleMid();
  }

  /**
   * Get pattern property fill color.
   * @return The pattern property fill color.
   */
  public static Color getPatternPropertyFillColor() {
    return SchemaDiagramColors.getMintWhite();
  }

  /**
   * Get property fill color.
   * @return The property fill color.
   */
  public static Color getPropertyFillColor() {
    return SchemaDiagramColors.getPaleYellow();
  }

  /**
   * Get schema icon color.
   * @return The schema icon color.
   */
  public static Color getSchemaIconColor() {
    return SchemaDiagramColors.getPrimaryBlue();
  }

  /**
   * Get property border color.
   * @return The property border color.
   */
  public static Color getPropertyBorderColor() {
    return SchemaDiagramColors.getOrangeAccent();
  }

  /**
   * Get definitions icon color.
   * @return The definitions icon color.
   */
  public static Color getDefinitionsIconColor() {
    return SchemaDiagramColors.getPurpleDark();
  }

  /**
   * Get definitions fill color.
   * @return The definitions fill color.
   */
  public static Color getDefinitionsFillColor() {
    return SchemaDiagramColors.getLilacPale();
  }

  /**
   * Get definitions border color.
   * @return The definitions border color.
   */
  public static Color getDefinitionsBorderColor() {
    return SchemaDiagramColors.getPurpleMid();
  }

  /**
   * Get properties icon color.
   * @return The properties icon color.
   */
  public static Color getPropertiesIconColor() {
    return SchemaDiagramColors.getOrangeAccent();
  }

  /**
   * Get pattern properties icon color.
   * @return The pattern properties icon color.
   */
  public static Color getPatternPropertiesIconColor() {
    return SchemaDiagramColors.getDarkGreen();
  }

  /**
   * Get pattern properties border color.
   * @return The pattern properties border color.
   */
  public static Color getPatternPropertiesBorderColor() {
    return SchemaDiagramColors.getDarkGreen();
  }

  /**
   * Get icon border color.
   * @return The icon border color.
   */
  public static Color getIconBorderColor() {
    return SchemaDiagramColors.getIconColor();
  }

  /**
   * Get shadow color.
   * @return The shadow color.
   */
  public static Color getShadowColor() {
    return SchemaDiagramColors.getMediumGrey();
  }

  /**
   * Get icon fill color.
   * @return The icon fill color.
   */
  public static Color getIconFillColor() {
    return SchemaDiagramColors.getTextBackgroundColor2();
  }

  /**
   * Get items icon color.
   * @return The items icon color.
   */
  public static Color getItemsIconColor() {
    return SchemaDiagramColors.getDarkBlue();
  }

  /**
   * Get items fill color.
   * @return The items fill color.
   */
  public static Color getItemsFillColor() {
    return SchemaDiagramColors.getBluishWhite();
  }

  /**
   * Get items border color.
   * @return The items border color.
   */
  public static Color getItemsBorderColor() {
    return SchemaDiagramColors.getPaleBlue();
  }

  /**
   * Get compositor color.
   * @return The compositor color.
   */
  public static Color getCompositorColor() {
    return SchemaDiagramColors.getGreyMedium();
  }
}
