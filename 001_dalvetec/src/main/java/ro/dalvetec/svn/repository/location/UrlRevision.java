package ro.dalvetec.svn.repository.location;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * A repository URL with a revision, as a location panel gives it.
 */
public class UrlRevision {

  /**
   * The URL.
   */
  public final SVNURL url;

  /**
   * The revision.
   */
  public final SVNRevision revision;

  /**
   * Constructor.
   *
   * @param url The URL.
   * @param revision The revision.
   */
  public UrlRevision(SVNURL url, SVNRevision revision) {
    this.url = url;
    this.revision = revision;
  }

  /**
   * @return The URL.
   */
  public SVNURL getUrl() {
    return url;
  }
}
