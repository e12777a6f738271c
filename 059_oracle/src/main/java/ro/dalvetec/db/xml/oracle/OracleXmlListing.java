/*
 * Builds the top of an Oracle XML DB listing. Each schema child is an XmlQueryFactory that shares
 * this model's sessions, and a non-recursive listing also gets two repository nodes placed first.
 */
package ro.dalvetec.db.xml.oracle;

import java.util.List;

import ro.dalvetec.db.core.ConnectionException;
import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.db.model.Model;
import ro.dalvetec.db.model.Node;
import ro.dalvetec.db.model.QueryException;
import ro.dalvetec.db.model.Session;

/**
 * Oracle XML database listing.
 */
public class OracleXmlListing extends Model {

  public OracleXmlListing(JdbcSession session, String resourcePath) {
    super(session, resourcePath);
  }

  protected Node createChild(Session session, String schemaName) {
    XmlQueryFactory xqf = new XmlQueryFactory(
        getSession(), getDatabaseSession(), schemaName);
    xqf.setParent(this);
    return xqf;
  }

  public List getInternalList(boolean recurse) throws QueryException, ConnectionException {
    List retVal = super.getInternalList(recurse);

    // Both nodes are inserted at index 0, so the last one inserted comes first: a list [A, B]
    // becomes [XmlRepository, XmlSchemasRepository, A, B].
    if (!recurse) {
      XmlSchemasRepository schemas = new XmlSchemasRepository(
              getSession());
      schemas.setParent(this);
      retVal.add(0, schemas);

      XmlRepository globalElementsList = new XmlRepository(
              getSession());
      globalElementsList.setParent(this);
      retVal.add(0, globalElementsList);
    }

    return retVal;
  }
}
