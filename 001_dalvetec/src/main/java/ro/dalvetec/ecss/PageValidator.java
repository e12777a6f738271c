package ro.dalvetec.ecss;

/**
 * The validator of the editor pages: a components validator that answers for the editor pages
 * by its flag unless a subclass decides otherwise.
 */
public class PageValidator extends ro.dalvetec.exml.ComponentsValidator {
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
  @Override
  public boolean validateEditorPage(String pageID) {
    return flag;
  }
}
