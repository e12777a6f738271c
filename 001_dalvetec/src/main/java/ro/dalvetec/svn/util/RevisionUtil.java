package ro.dalvetec.svn.util;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;

/**
 * Reads the revisions of repository items.
 */
public class RevisionUtil {

  /**
   * Utility class.
   */
  private RevisionUtil() {
  }

  /**
   * @param manager The repository operations.
   * @param url A repository item.
   * @return The last revision of the item, UNDEFINED when the repository cannot tell it.
   */
  public static SVNRevision getRevision(SVNContext.SvnManager manager, SVNURL url) {
    try {
      SVNRevision revision = manager.getLatestRevision(url);
      return revision != null ? revision : SVNRevision.UNDEFINED;
    } catch (SVNException e) {
      return SVNRevision.UNDEFINED;
    }
  }
}
