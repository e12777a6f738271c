package ro.dalvetec.svn.content;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * A revision of a repository file opened in the editor.
 */
public class SvnFileContent {

  /** The name shown. */
  private final String name;
  /** The file. */
  private final SVNURL url;
  /** The revision. */
  private final SVNRevision revision;

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param url The file.
   * @param revision The revision.
   */
  public SvnFileContent(String name, SVNURL url, SVNRevision revision) {
    this.name = name;
    this.url = url;
    this.revision = revision;
  }

  /** @return The name shown. */
  public String getName() {
    return name;
  }

  /** @return The file. */
  public SVNURL getUrl() {
    return url;
  }

  /** @return The revision. */
  public SVNRevision getRevision() {
    return revision;
  }
}
