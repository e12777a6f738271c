package ro.dalvetec.exml.editor;

/**
 * The page an editor shows first, see {@link EditorPageInfo}.
 */
public class EditorInitialPage extends EditorPageInfo {

  /**
   * Constructor.
   *
   * @param pageID The ID of the page.
   * @param imposed <code>true</code> if the page was imposed.
   */
  public EditorInitialPage(String pageID, boolean imposed) {
    super(pageID, imposed);
  }
}
