package ro.dalvetec.db.nxd.exist;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.nodes.DBObject;

/**
 * A collection of an eXist database in the Data Source Explorer: its children are its collections,
 * then its resources.
 */
public class XmlDbCollectionNode extends DBObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XmlDbCollectionNode.class.getName());

  /** The collection. */
  private final Collection collection;

  /** Its path in the database, <code>/db</code> for the root. */
  private final String path;

  /** The session the collection is read through. */
  private final ExistSession session;

  /**
   * Constructor.
   *
   * @param collection The collection.
   * @param session The session the collection is read through.
   * @throws XMLDBException The name of the collection cannot be read.
   */
  public XmlDbCollectionNode(Collection collection, ExistSession session) throws XMLDBException {
    super(session);
    this.collection = collection;
    this.session = session;
    this.path = collection.getName();
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getName()
   */
  @Override
  public String getName() {
    return getParent() instanceof XmlDbCollectionNode ? path.substring(path.lastIndexOf('/') + 1) : path;
  }

  /**
   * The collections inside, then the resources, each resource at the location of its path.
   *
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getInternalList(boolean)
   */
  @Override
  public List getInternalList(boolean queryColumns) throws SchemaException {
    List children = new ArrayList();
    try {
      for (String name : collection.listChildCollections()) {
        Collection child = collection.getChildCollection(name);
        if (child == null) {
          logger.warn("The collection " + name + " of " + path + " is gone.");
        } else {
          XmlDbCollectionNode node = new XmlDbCollectionNode(child, session);
          node.setParent(this);
          children.add(node);
        }
      }
      for (String id : collection.listResources()) {
        XmlDbResourceNode node = new XmlDbResourceNode(id, session.createNXDLocator(path + "/" + id), session);
        node.setParent(this);
        children.add(node);
      }
    } catch (XMLDBException e) {
      throw new SchemaException(e, this);
    }
    return children;
  }

  /**
   * The session checks its own connection.
   *
   * @see ro.dalvetec.db.catalog.DatabaseObjectNode#checkRawConnection(java.lang.Object)
   */
  @Override
  public void checkRawConnection(Object connectionObj) throws SchemaException {
    session.checkRawConnection(connectionObj);
  }

  /**
   * @see ro.dalvetec.db.catalog.DatabaseObjectNode#getIconID()
   */
  @Override
  public String getIconID() {
    return "dbCollectionIcon";
  }
}
