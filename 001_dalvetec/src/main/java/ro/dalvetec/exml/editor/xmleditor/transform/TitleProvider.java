package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * To be implemented by classes needing a title.
 */
public interface TitleProvider {

  /**
   * @return the title.
   */
  public String getTitle();
}
