package ro.dalvetec.exml.validate.scanners;

/**
 * The pool of what the validation scanners reuse from one run to the next: the parser caches of
 * the {@link ParserPool}, with the grammars they loaded.
 */
public class ScannerPool {
  /** The shared instance. */
  private static ScannerPool instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ScannerPool getInstance() {
    if (instance == null) {
      instance = new ScannerPool();
    }
    return instance;
  }
  /**
   * Drops what the scanners reuse, so that the next runs load the schemas again.
   */
  public void reset() {
    ParserPool.getInstance().reset();
  }
}
