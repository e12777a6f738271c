package ro.dalvetec.exml.editor;

/**
 * The editor page info.
 */
public class EditorPageInfo {

  /**
   * The page id.
   */
  public String pageID;

  /**
   * Creates the editor page info.
   */
  public EditorPageInfo(String text, boolean flag) {
  }
}
