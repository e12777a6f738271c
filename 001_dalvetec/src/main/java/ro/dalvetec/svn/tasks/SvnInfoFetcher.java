package ro.dalvetec.svn.tasks;

import org.tmatesoft.svn.core.wc.SVNInfo;

/**
 * A background task that reads the information of a repository item.
 */
public interface SvnInfoFetcher {

  /**
   * @return The information, null until it is read or when it is not available.
   */
  SVNInfo getInfo();
}
