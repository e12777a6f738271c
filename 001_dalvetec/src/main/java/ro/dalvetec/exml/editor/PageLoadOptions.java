package ro.dalvetec.exml.editor;

/**
 * The page load options.
 */
public class PageLoadOptions {

  /**
   * The components.
   */
  public Object /*FIX*/ components;

  /**
   * The keep content.
   */
  public boolean keepContent;
}
