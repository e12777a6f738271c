package ro.dalvetec.db.nodes;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.catalog.DbContext;
import ro.dalvetec.db.ui.DialogsProvider;

/**
 * The session that the nodes of a data source tree belong to: the stored connection it was opened
 * with and the dialogs it shows to the user.
 */
public interface Session extends DbContext {

  /**
   * @return The stored connection the session was opened with.
   */
  DBConnectionInfo getSessionInfo();

  /**
   * @return The dialogs shown to the user, <code>null</code> when no view shows the session.
   */
  DialogsProvider getDialogsProvider();
}
