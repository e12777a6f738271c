package ro.dalvetec.exml.validate.scanners;

/**
 * The registry of the validation scanners that the factory methods build. The program keeps none
 * here: the custom engines' scanners ({@link ro.dalvetec.customscanners.ScannerRegistry}) are built
 * from the engine configurations read from the options at each request, and the schema scanners
 * are kept by their owners in the {@link ro.dalvetec.exml.editor.xmleditor.ValidatorCache}.
 */
public class ScannerRegistry {
  /** The shared instance. */
  private static ScannerRegistry instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ScannerRegistry getInstance() {
    if (instance == null) {
      instance = new ScannerRegistry();
    }
    return instance;
  }
  /**
   * Forgets the scanners built before, so that the next requests build new ones: none is kept
   * here (see the class), so there is nothing to drop.
   */
  public void reset() {
    // Nothing is kept between requests.
  }
}
