package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * DITA extensions page.
 */
public final class DitaExtensionsPage extends AbstractDitaOptionsPage {
  /**
   * Constructor DitaExtensionsPage.
   */
  private DitaExtensionsPage() {
    // The constructor is private, so getInstance is the only way to obtain the page.
    super(true, 3);
  }

  /**
   * Instance of this singleton
   */
  private static DitaExtensionsPage instance;

  /**
   * Gets the Singleton instance.
   */
  public static DitaExtensionsPage getInstance() {
    // The page is created on the first call and returned on every later call.
    if (instance == null) {
      instance = new DitaExtensionsPage();
    }
    return instance;
  }

  @Override
  public String getHelpPageID() {
    // This help ID is shared with the secondary page.
    return "author-dita-extensions";
  }
}
