package ro.dalvetec.exml.editor.component;

/**
 * An object that has a title.
 * 
 */
public interface Titled {

  /**
   * Gets the title.
   *
   * @return The title.
   */
  public String getTitle();
}
