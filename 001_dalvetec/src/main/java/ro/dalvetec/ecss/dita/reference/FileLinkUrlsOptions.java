package ro.dalvetec.ecss.dita.reference;

/**
 * Page for link urls.
 */
public final class FileLinkUrlsOptions extends OptionsPageBase {
  
  /**
   * The singleton instance.
   */
  private static FileLinkUrlsOptions instance;
  
  /**
   * Gets the singleton instance.
   * 
   * @return The singleton instance.
   */
  public static FileLinkUrlsOptions getInstance() {
    // Created lazily on the first call; every later call returns the same page.
    if (instance == null) {
      instance = new FileLinkUrlsOptions();
    }
    return instance;
  }
  
  /**
   * Private constructor.
   */
  private FileLinkUrlsOptions() {
    super("file_link_urls");
  }

  @Override
  public String getHelpPageID() {
    return "eppo-inline-linking";
  }

  @Override
  protected String getPreferenceKey() {
    // The page's preference key. Keep it stable, since it names the stored option.
    return "prefer.using.keys.for.dita.file.reference";
  }
}
