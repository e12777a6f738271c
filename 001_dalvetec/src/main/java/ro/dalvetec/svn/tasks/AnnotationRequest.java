package ro.dalvetec.svn.tasks;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNDiffOptions;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * What to annotate: a repository file and the range of revisions whose changes are shown.
 */
public class AnnotationRequest {

  /** The file. */
  private final SVNURL url;
  /** The revision in which the URL is valid. */
  private final SVNRevision pegRevision;
  /** The first revision of the range. */
  private final SVNRevision startRevision;
  /** The last revision of the range. */
  private final SVNRevision endRevision;
  /** How lines are compared, may be null. */
  private final SVNDiffOptions options;

  /**
   * Constructor.
   */
  public AnnotationRequest(SVNURL url, SVNRevision pegRevision, SVNRevision startRevision,
      SVNRevision endRevision, SVNDiffOptions options) {
    this.url = url;
    this.pegRevision = pegRevision;
    this.startRevision = startRevision;
    this.endRevision = endRevision;
    this.options = options;
  }

  /** @return The file. */
  public SVNURL getUrl() {
    return url;
  }

  /** @return The revision in which the URL is valid. */
  public SVNRevision getPegRevision() {
    return pegRevision;
  }

  /** @return The first revision of the range. */
  public SVNRevision getStartRevision() {
    return startRevision;
  }

  /** @return The last revision of the range. */
  public SVNRevision getEndRevision() {
    return endRevision;
  }

  /** @return How lines are compared, may be null. */
  public SVNDiffOptions getOptions() {
    return options;
  }
}
