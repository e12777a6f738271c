package ro.dalvetec.exml.view.graphics;

/**
 * Process-wide drawing defaults held in static fields, so a setter changes what every later caller
 * reads. Highlighting and antialiasing start off, and the default color starts as (0, 0, 0).
 */
public class GraphicsDefaults {
  /**
   * Highlighting enabled.
   */
  private static boolean highlighting = false;

  /**
   * Antialiasing enabled.
   */
  private static boolean antialiasing = false;

  /**
   * Default color.
   */
  private static Color defaultColor = new Color(0, 0, 0);

  
 /**
  * Enable/disable antialiasing.
  */
  public static void setAntialiasing(boolean antialiasing) {
    GraphicsDefaults.antialiasing = antialiasing;
  }

  /**
   * Enable/disable highlighting.
   */
  public static void setHighlighting(boolean highlighting) {
    GraphicsDefaults.highlighting = highlighting;
  }
  
  /**
   * Set default color.
   */
   public static void setDefaultColor(Color defaultColor) {
    // The reference is stored as given, null included, and getDefaultColor returns that same
    // object.
    GraphicsDefaults.defaultColor = defaultColor;
  }
   
   /**
    * @return <code>true</code> if antialiasing is enabled.
    */
   public static boolean isAntialiasing() {
    return antialiasing;
   }
   
   /**
    * @return <code>true</code> if highlighting is enabled.
    */
   public static boolean isHighlighting() {
    return highlighting;
   }

   /**
    * @return Default color.
    */
   public static Color getDefaultColor() {
    return defaultColor;
   }
}
