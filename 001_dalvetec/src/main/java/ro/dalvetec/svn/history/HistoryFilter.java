package ro.dalvetec.svn.history;

import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Which revisions of the history of a repository item are loaded.
 */
public class HistoryFilter {

  /**
   * The predefined filters.
   */
  public enum Preset {
    /** All the revisions, from the last one back to the first. */
    DEFAULT_FILTER
  }

  /**
   * The revision in which the item URL is valid.
   */
  private SVNRevision pegRevision = SVNRevision.HEAD;

  /**
   * The first revision loaded.
   */
  private SVNRevision startRevision = SVNRevision.HEAD;

  /**
   * The last revision loaded.
   */
  private SVNRevision endRevision = SVNRevision.create(0);

  /**
   * The number of revisions loaded, 0 for all.
   */
  private long limit;

  /**
   * @param preset A predefined filter.
   * @return A new filter with its settings.
   */
  public static HistoryFilter create(Preset preset) {
    return new HistoryFilter();
  }

  /** @return The revision in which the item URL is valid. */
  public SVNRevision getPegRevision() {
    return pegRevision;
  }

  /** @param pegRevision The revision in which the item URL is valid. */
  public void setPegRevision(SVNRevision pegRevision) {
    this.pegRevision = pegRevision;
  }

  /** @return The first revision loaded. */
  public SVNRevision getStartRevision() {
    return startRevision;
  }

  /** @param startRevision The first revision loaded. */
  public void setStartRevision(SVNRevision startRevision) {
    this.startRevision = startRevision;
  }

  /** @return The last revision loaded. */
  public SVNRevision getEndRevision() {
    return endRevision;
  }

  /** @param endRevision The last revision loaded. */
  public void setEndRevision(SVNRevision endRevision) {
    this.endRevision = endRevision;
  }

  /** @return The number of revisions loaded, 0 for all. */
  public long getLimit() {
    return limit;
  }

  /** @param limit The number of revisions loaded, 0 for all. */
  public void setLimit(long limit) {
    this.limit = limit;
  }
}
