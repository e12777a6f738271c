package ro.dalvetec.db.nativexml.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.error.XhiveException;
import com.xhive.query.interfaces.XhiveXQueryValueIf;

import java.util.Iterator;

import ro.dalvetec.db.nxd.query.QueryResultSet;
import ro.dalvetec.db.nxd.query.ResultItem;
import ro.dalvetec.db.nxd.query.ResultSetException;

/**
 * Result set over the values of an X-Hive XQuery.
 */
public class XhiveQueryCursor extends QueryResultSet
{
  /**
   * XQuery sequence iterator;
   */
  private Iterator<XhiveXQueryValueIf> values = null;
  
  /**
   * Reference to the Xhive session we use;
   */
  private XhiveSessionIf session = null;
  
  /**
   * Whether the session is committed (<code>true</code>) or rolled back
   * (<code>false</code>) when the cursor is closed.
   */
  private boolean commitOnClose = false;

  /**
   * Constructor.
   * @param values The query values.
   * @param session The session the query runs in.
   * @param commitOnClose <code>true</code> to commit the session on close.
   */
  public XhiveQueryCursor(Iterator<XhiveXQueryValueIf> values, XhiveSessionIf session, boolean commitOnClose) {
    this.values = values;
    this.session = session;
    this.commitOnClose = commitOnClose;
  }


  /**
   * @return <code>true</code> if there are more values.
   */
  public boolean hasNext() throws ResultSetException {
    boolean nextExists = values.hasNext();
    return nextExists;
  }

  /**
   * @return The next value wrapped as a result item.
   */
  public ResultItem next() throws ResultSetException {
    return new XhiveValueItem(values.next());
  }

  /**
   * Close and release the Xhive thread associated with this query cursor.
   */
  public void close() {
    try {
      if (session != null) {

        // A session held by another thread must be joined before commit, rollback or termination
        // can be called on it, so this blocks until the join succeeds.
        if(!session.isJoined()){
          //Keep waiting until you can join.
          session.waitedJoin();
        }//endif not joined
        
        if(session.isOpen()) {
          // The commit or rollback runs only while a transaction is open; a second close finds the
          // session null and does nothing.
          if(commitOnClose){
            session.commit();
          }
          else{
            session.rollback();
          }
        }//endif session.isOpen

        if(session.isConnected()){
          session.disconnect();
        }
        
        if(!session.isTerminated()){
          session.terminate();
        }//endif not terminated
        
        // Clearing the field makes close idempotent, although a later ensureJoined would then fail
        // on the null session.
        session = null;
      }//endif session not null
    }//endtry
    catch (XhiveException e) {
      throw e;
    }//endcatch
  }
  
  /**
   * Joins the session if needed before the base class check.
   */
  @Override
  public void ensureJoined() {
    // The session is joined to the calling thread before the base class checks, so a cursor read
    // from a different thread can still use it.
    if(!session.isJoined()){
      session.join();
    }
  
    super.ensureJoined();
  }
  
}
