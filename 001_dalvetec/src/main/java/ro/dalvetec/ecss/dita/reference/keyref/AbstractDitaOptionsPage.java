package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The abstract dita options page.
 */
public class AbstractDitaOptionsPage {
  /** The flag. */
  private boolean flag;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public AbstractDitaOptionsPage(boolean flag, int value) {
    this.flag = flag;
    this.value = value;
  }

  /**
   * Constructor.
   */
  public AbstractDitaOptionsPage() {
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageID() {
    return null;
  }
}
