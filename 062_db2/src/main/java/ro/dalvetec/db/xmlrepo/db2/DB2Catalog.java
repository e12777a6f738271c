/*
 * Root tree node of a DB2 connection: when the base catalog node needs a schema child, it builds a
 * DB2SchemaFolder bound to this session and catalog and makes this node its parent.
 */
package ro.dalvetec.db.xmlrepo.db2;

import ro.dalvetec.db.nodes.DBConnection;
import ro.dalvetec.db.nodes.ObjectNode;
import ro.dalvetec.db.nodes.ParentNode;
import ro.dalvetec.db.nodes.SchemaNode;

/**
 * DB2 Catalog folder.
 */
public class DB2Catalog extends ObjectNode {

  /**
   * @param sqlSession SQL session.
   * @param source     Source.
   */
  public DB2Catalog(DBConnection sqlSession, String source) {
    super(sqlSession, source);
  }

  /**
   * @see ro.dalvetec.db.nodes.ObjectNode#createSchemaNode(ro.dalvetec.db.nodes.ParentNode, java.lang.String)
   */
  protected SchemaNode createSchemaNode(ParentNode parentNode,
                                        String schemaName) {
      // DB2SchemaFolder adds an XML Schemas Repository child to every schema except the system
      // ones.
      SchemaNode schemaNode = new DB2SchemaFolder(getSession(), getCatalog(), schemaName);
      schemaNode.setParent(this);
      return schemaNode;
  }
}
