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
  public Object ref; /*W6?*/

  /**
   * Refresh.
   */
  public void refresh() {
    // W6 TODO
  }
}
