package ro.dalvetec.svn.job;

import java.util.List;

import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * A background job that reads the history of a repository item.
 */
public interface HistoryJob {

  /**
   * @return The revisions read so far.
   */
  List<SVNLogEntry> getEntries();
}
