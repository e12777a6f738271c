/*
 * Childless tree node for one component of an XML schema collection, named by the component's D()
 * value. It adds one action, viewing: double-click and getAction(C.class) both return a new
 * ViewAction, which builds a slash-separated path, turns it into a URL with the session info
 * through N.B, and hands that URL to its viewer.
 */
package ro.dalvetec.db.nxd.sqlserver;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.B.A;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.B.K;
import ro.dalvetec.db.E.C;
import ro.dalvetec.db.N;
import ro.dalvetec.db.nxd.F;
import ro.dalvetec.db.nxd.G;

/**
 * Represents a component of a XML Schema. 
 * It allows viewing it, but not deleting. The schema should be deleted
 * as a whole.
 *  
 */
public class SchemaComponentNode extends J {
	
	private G component = null;
	private F schema = null;
	private String databaseName = null;
	
	public SchemaComponentNode(A _parent, String database, F _schema, G _component) {
		super(_parent);
		component = _component;
		schema = _schema;
		databaseName = database;
	}
	
	public List getInternalList(boolean useCache) throws K, ro.dalvetec.db.A.D {
		return new ArrayList();
	}
	
	public String getIconID() {
		return "xmlSchemaComp";
	}
	
	public String getName() {
		String retVal = component.D();
		// A null or empty D() is shown as "NO_NAMESPACE".
		if (retVal == null || retVal.length() == 0) {
			retVal = "NO_NAMESPACE";
		}
		return retVal;
	}

	/**
     * @see ro.dalvetec.db.B.B#getDoubleClickAction()
     */
    public ro.dalvetec.db.E.D getDoubleClickAction(){
        return getAction(C.class);
    }

    
	/**
	 * Provides the view action.
	 * 
	 * @see ro.dalvetec.db.B.B#getAction(java.lang.Class)
	 */
	public ro.dalvetec.db.E.D getAction(Class actionInterface) {
		if (C.class.equals(actionInterface)) {
			return new ViewAction();
		}
		return super.getAction(actionInterface);
	}		
	
	public boolean allowsChildren() {
		return false;
	}
	
	private class ViewAction implements C {

		/**
		 * Must be set through A before C runs, since C calls it directly.
		 */
		private C._A viewer;
		
		public int A() {
			return 4;
		}

		public String B() {
			return W.A("View");
		}

		public void C() {
			try {
				// Segments in order: databaseName as is, then schema.A(), schema.D() and
				// component.D(), each passed through N.K.
				String loc = databaseName + "/" + N.K(schema.A())
						+ "/" + N.K(schema.D()) + "/"
						+ N.K(component.D());
				URL buffURL = N.B(SchemaComponentNode.this.C()
						.getSessionInfo(), loc, false);
				viewer.A(buffURL, 2);
			} catch (IOException e) {
				// Failures are reported through presentMessage against this node's XPath
				// expression instead of being thrown.
				presentMessage(new ro.dalvetec.db.A.F(2,
						e.getMessage(), getXPathExpression()));
			}
		}

		public void A(C._A _viewer) {
			viewer = _viewer;
		}
		
	}
}
