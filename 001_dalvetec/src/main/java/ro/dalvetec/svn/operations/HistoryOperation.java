package ro.dalvetec.svn.operations;

import java.util.List;

import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * A running load of the history of a repository item.
 */
public interface HistoryOperation {

  /**
   * @return The revisions loaded so far.
   */
  List<SVNLogEntry> getEntries();

  /**
   * Stops the load.
   */
  void cancel();
}
