/*
 * Lists the database nodes of a session tree, creating each as a DatabaseNode.
 */
package ro.dalvetec.db.nxd.sqlserver;

import ro.dalvetec.db.B.A;
import ro.dalvetec.db.B.B;
import ro.dalvetec.db.B.L;
import ro.dalvetec.db.B.Q;

/**
 * Instantiates {@link DatabaseNode}.
 *  
 */
public class DatabasesNode extends L {

	public DatabasesNode(Q sess, String user) {
		super(sess, user);
	}

	protected B A(A parent, String dbName) {
		B retNode = new DatabaseNode(C(), E(), dbName);
		// Linked to this node before being returned.
		retNode.A(this);
		return retNode;
	}
}
