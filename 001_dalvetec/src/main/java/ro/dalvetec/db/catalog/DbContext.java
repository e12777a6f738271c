package ro.dalvetec.db.catalog;

import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.db.core.DbSourceInfo;

/**
 * The session that the nodes of a database tree belong to.
 */
public interface DbContext extends DbObject {

  /**
   * @return <code>true</code> if the user asked to stop the current task.
   */
  boolean isInterruptedByUser();

  /**
   * @return Where the session reports its errors and progress.
   */
  DbSourceInfo getDBMessagePresenter();
}
