package ro.dalvetec.db.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.error.XhiveException;
import com.xhive.query.interfaces.XhiveXQueryValueIf;

import java.util.Iterator;

import ro.dalvetec.db.nxd.query.QueryException;
import ro.dalvetec.db.nxd.query.QueryResultItem;
import ro.dalvetec.db.nxd.query.ResultSetWrapper;

/**
 * XQuery result cursor.
 */
public class XhiveValueCursor extends ResultSetWrapper {
	/**
	 * Values iterator.
	 */
	private Iterator<XhiveXQueryValueIf> values = null;
	/**
	 * Session.
	 */
	private XhiveSessionIf session = null;
	/**
	 * True if the result has to be commited.
	 */
	private boolean commit = false;

	/**
	 * Constructor.
	 * 
	 * @param values values.
	 * @param session session.
	 * @param commit true if the result has to be commited.
	 */
	public XhiveValueCursor(Iterator<XhiveXQueryValueIf> values, XhiveSessionIf session, boolean commit) {
		super();
		this.values = values;
		this.session = session;
		this.commit = commit;
	}

	/**
	 * @see ro.dalvetec.db.nxd.query.ResultSetWrapper#hasNext()
	 */
	public boolean hasNext() throws QueryException {
		return values.hasNext();
	}

	/**
	 * @see ro.dalvetec.db.nxd.query.ResultSetWrapper#next()
	 */
	public QueryResultItem next() throws QueryException {
		return new XhiveValueItem(values.next());
	}

	/**
	 * @see ro.dalvetec.db.nxd.query.ResultSetWrapper#close()
	 */
	public void close() {
		// Every step below checks the session state first, so calling close on a partly torn down
		// session skips the finished steps instead of repeating them.
		try {
			if (session != null) {
				// The session has to be joined to the current thread before it can commit, roll
				// back or disconnect.
				if (! session.isJoined()) {
					session.waitedJoin();					
				}
				if (session.isOpen()) {
					// Whether the work is kept or discarded is fixed when the cursor is built;
					// close ends the transaction either way.
					if (commit) {
						session.commit();
					} else {
						session.rollback();
					}
				}
				if (session.isConnected()) {
					session.disconnect();
				}
				if (! session.isTerminated()) {
					session.terminate();
				}
				// Clearing the field makes a second close a no-op.
				session = null;
			}
		} catch (XhiveException e) {
			throw e;
		}
	}
	
	@Override
	public void ensureJoined() {
		// ensureJoined has no null check, so calling it after close throws a NullPointerException.
		if (!session.isJoined()) {
			session.join();
		}
		super.ensureJoined();
	}
}
