package ro.dalvetec.svn.history.treecompare;

import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;

/**
 * A row of the history table: a path changed in a revision.
 */
public class SvnTableRow {

  /**
   * The revision.
   */
  private final SVNLogEntry logEntry;

  /**
   * The changed path.
   */
  private final SVNLogEntryPath changedPath;

  /**
   * Constructor.
   *
   * @param logEntry The revision.
   * @param changedPath The changed path.
   */
  public SvnTableRow(SVNLogEntry logEntry, SVNLogEntryPath changedPath) {
    this.logEntry = logEntry;
    this.changedPath = changedPath;
  }

  /**
   * @return The revision.
   */
  public SVNLogEntry getLogEntry() {
    return logEntry;
  }

  /**
   * @return The changed path.
   */
  public SVNLogEntryPath getChangedPath() {
    return changedPath;
  }
}
