package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * DITA extensions secondary page.
 */
public final class DitaExtensionsSecondaryPage extends AbstractDitaOptionsPage {
  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.AbstractDitaOptionsPage#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    // This help ID is the same one used by the main extensions page.
    return "author-dita-extensions";
  }

  /**
   * Constructor.
   */
  private DitaExtensionsSecondaryPage() {
  }

  /**
   * Instance of this singleton
   */
  private static DitaExtensionsSecondaryPage instance;

  /**
   * Gets the Singleton instance.
   */
  public static  DitaExtensionsSecondaryPage getInstance() {
    // The page is created on the first call and returned on every later call. The private
    // constructor leaves this as the only way to obtain it.
    if (instance == null) {
      instance = new  DitaExtensionsSecondaryPage();
    }
    return instance;
  }
}
