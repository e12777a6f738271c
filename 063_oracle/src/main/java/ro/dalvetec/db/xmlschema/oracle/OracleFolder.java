/*
 * Builds the children of a database folder node: the superclass supplies the regular children, and
 * each item it creates through createItem becomes an OracleTableModelFactory tied to this folder's
 * session and path. On a listing that is not forced, two XML repository nodes are put in front of
 * those children.
 */
package ro.dalvetec.db.xmlschema.oracle;

import java.util.List;

import ro.dalvetec.db.core.DbException;
import ro.dalvetec.db.tree.FolderNode;
import ro.dalvetec.db.tree.JdbcSession;
import ro.dalvetec.db.tree.NodeOperationException;
import ro.dalvetec.db.tree.Session;
import ro.dalvetec.db.tree.TreeItem;

/**
 * Folder for Oracle databases.
 * Apart from the regular resource folders, produces also an XML resources node and
 * contents related to XML schemas.
 */
public class OracleFolder extends FolderNode {

  public OracleFolder(JdbcSession connection, String absolutePath) {
    super(connection, absolutePath);
  }

  protected TreeItem createItem(Session connection, String absolutePath) {
    // Uses this node's session, not the connection argument, and passes both this folder's path
    // and the child's path so the factory knows its container.
    OracleTableModelFactory factory = new OracleTableModelFactory(
      this.getSession(), 
      this.getAbsolutePath(),
      absolutePath);
    factory.setParent(this);
    return factory;
  }

  @Override
  public List getInternalList(boolean forceRefresh) throws NodeOperationException, DbException {
    List children = super.getInternalList(forceRefresh);
    // The extra nodes are added only when forceRefresh is false; inserting at index 0 twice leaves
    // XmlRepository first and the schemas repository second.
    if (forceRefresh == false) {
      OracleXmlSchemasRepository oracleSchemasRepository = new OracleXmlSchemasRepository(
        getSession());
      oracleSchemasRepository.setParent(this);
      children.add(0, oracleSchemasRepository);

      XmlRepository oracleRepository = new XmlRepository(getSession());
      oracleRepository.setParent(this);
      children.add(0, oracleRepository);
    }
    return children;
  }
}
