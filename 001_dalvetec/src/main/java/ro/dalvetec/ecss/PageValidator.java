package ro.dalvetec.ecss;

/**
 * The page validator.
 */
public class PageValidator {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public PageValidator(boolean flag) {
    this.flag = flag;
  }

  /**
   * Constructor.
   */
  public PageValidator() {
  }

  /**
   * Validate editor page.
   */
  public boolean validateEditorPage(String pageID) {
    return false;
  }
}
