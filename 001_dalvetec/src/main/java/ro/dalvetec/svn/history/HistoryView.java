package ro.dalvetec.svn.history;

import java.util.List;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.operations.PathInfo;

/**
 * The history view of the SVN client: the revisions of a repository item.
 */
public interface HistoryView {

  /**
   * Shows the revisions of an item.
   *
   * @param url The item.
   * @param directory True for a directory.
   * @param pegRevision The revision in which the URL is valid.
   * @param startRevision The first revision of the range.
   * @param endRevision The last revision of the range.
   * @param resolveRevision The revision the paths are resolved in.
   * @param entries The revisions, SVNLogEntry values.
   * @param pathInfo The selected paths, may be null.
   * @param filter The filter of the revisions.
   * @param append True to add to the revisions shown.
   */
  void showHistory(SVNURL url, boolean directory, SVNRevision pegRevision, SVNRevision startRevision,
      SVNRevision endRevision, SVNRevision resolveRevision, List<?> entries, PathInfo pathInfo,
      HistoryFilter filter, boolean append);
}
