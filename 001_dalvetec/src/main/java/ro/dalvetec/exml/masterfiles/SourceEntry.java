package ro.dalvetec.exml.masterfiles;

import java.net.URL;

/**
 * The entry under which the dispatcher keeps a source of master files: it answers for the source
 * and refreshes it.
 */
public class SourceEntry implements MasterFileSource {
  /** The source. */
  public final MasterFileSource ref;

  /**
   * Constructor.
   *
   * @param source The source.
   */
  public SourceEntry(MasterFileSource source) {
    this.ref = source;
  }

  @Override
  public String getOwnerSystemId() {
    return ref.getOwnerSystemId();
  }

  @Override
  public URL getResourceUrl() {
    return ref.getResourceUrl();
  }

  @Override
  public void refresh() {
    ref.refresh();
  }

  @Override
  public String getSystemId() {
    return ref.getSystemId();
  }

  @Override
  public void refreshDependencies() {
    ref.refreshDependencies();
  }
}
