package ro.dalvetec.ecss.css;

/**
 * Creates the styles object of each node of a styled document; each builder of a document gives
 * its own.
 */
public abstract class StylesFactory {
  /**
   * Creates the styles of a node.
   *
   * @return New styles.
   */
  public abstract Styles createStyles();
}
