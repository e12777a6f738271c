package ro.dalvetec.ecss.css;

/**
 * The styles factory.
 */
public class StylesFactory {
  /**
   * Create styles.
   */
  public Styles createStyles() {
    return null;
  }
}
