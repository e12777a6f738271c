package ro.dalvetec.exml.masterfiles;

/**
 * The source entry.
 */
public class SourceEntry {
  /** The source. */
  private MasterFileSource source;

  /**
   * Constructor.
   * @param source The source.
   */
  public SourceEntry(MasterFileSource source) {
    this.source = source;
  }

  /** The ref. */
  public MasterFileSource ref;

  /**
   * Refresh.
   */
  public void refresh() {
    // W6 TODO
  }
}
