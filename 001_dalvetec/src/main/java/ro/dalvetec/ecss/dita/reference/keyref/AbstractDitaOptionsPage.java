package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The base of the DITA options pages: each names the help page that documents it.
 */
public abstract class AbstractDitaOptionsPage {
  /**
   * Creates a page.
   *
   * @param showScopeChooser <code>true</code> if the page shows a key scope chooser.
   * @param contentSource From where the page takes the keys it offers.
   */
  public AbstractDitaOptionsPage(boolean showScopeChooser, int contentSource) {
  }

  /**
   * Creates a page with the default settings.
   */
  public AbstractDitaOptionsPage() {
  }

  /**
   * @return The identifier of the help page of the page.
   */
  public abstract String getHelpPageID();
}
