/*
 * Database tree node that prepends an XML schemas repository child to its uncached listing.
 */
package ro.dalvetec.db.nxd.sqlserver;

import java.util.List;

import ro.dalvetec.db.B.A;
import ro.dalvetec.db.B.B;
import ro.dalvetec.db.B.K;

/**
 * Database node. It adds an XML Schemas Repository node as its first child.
 *  
 */
public class DatabaseNode extends B {

	public DatabaseNode(A _parent, String _database, String _userName) {
		super(_parent, _database, _userName);
	}
	
	public List getInternalList(boolean useCache) throws K, ro.dalvetec.db.A.D {
	    List retVal = super.getInternalList(useCache);
	    // Cached lists, and i values starting with "sys", come back as the superclass gives them;
	    // index 0 puts the repository first.
	    if (!useCache && !i.startsWith("sys")) {
            XmlSchemasRepository xmlSchemasRepo = new XmlSchemasRepository(C(), h, i);
            xmlSchemasRepo.A(this);
            retVal.add(0, xmlSchemasRepo);
        }
	    return retVal;
	}
}
