package ro.dalvetec.ecss.css;

/**
 * The uri content.
 */
public interface URIContent {
  /**
   * Gets the base.
   */
  String getBase();

  /**
   * Gets the href.
   */
  String getHref();
}
