package ro.dalvetec.exml.editor;

/**
 * The page an editor shows first, and whether it was imposed (by the caller) or only preferred.
 */
public class EditorPageInfo {

  /**
   * The ID of the page.
   */
  public String pageID;

  /**
   * <code>true</code> if the page was imposed, <code>false</code> if it is only a default.
   */
  public boolean imposed;

  /**
   * Constructor.
   *
   * @param pageID The ID of the page.
   * @param imposed <code>true</code> if the page was imposed.
   */
  public EditorPageInfo(String pageID, boolean imposed) {
    this.pageID = pageID;
    this.imposed = imposed;
  }
}
