package ro.dalvetec.db.nxd.exist;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.actions.OpenCommand;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.nodes.DBObject;
import ro.dalvetec.db.nxd.ResourceRequest;

/**
 * A resource of an eXist database in the Data Source Explorer: it opens, on a double click, in an
 * editor at its <code>nxd:</code> location, where a save stores it back.
 */
public class XmlDbResourceNode extends DBObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XmlDbResourceNode.class.getName());

  /** The name of the resource in its collection. */
  private final String resourceId;

  /** The resource. */
  private final ResourceRequest locator;

  /** The session the resource is read through. */
  private final ExistSession session;

  /**
   * Constructor.
   *
   * @param resourceId The name of the resource in its collection.
   * @param locator The resource.
   * @param session The session the resource is read through.
   */
  public XmlDbResourceNode(String resourceId, ResourceRequest locator, ExistSession session) {
    super(session);
    this.resourceId = resourceId;
    this.locator = locator;
    this.session = session;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getName()
   */
  @Override
  public String getName() {
    return resourceId;
  }

  /**
   * @return <code>false</code>: a resource holds no nodes.
   * @see ro.dalvetec.db.catalog.AbstractDbNode#allowsChildren()
   */
  @Override
  public boolean allowsChildren() {
    return false;
  }

  /**
   * @return No nodes: a resource holds none.
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getInternalList(boolean)
   */
  @Override
  public List getInternalList(boolean queryColumns) {
    return new ArrayList();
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
   * @see ro.dalvetec.db.nodes.DBObject#getDoubleClickAction()
   */
  @Override
  public DBAction getDoubleClickAction() {
    return getAction(OpenCommand.class);
  }

  /**
   * Open opens the resource in an editor, with the content type that eXist gives its name.
   *
   * @see ro.dalvetec.db.nodes.DBObject#getAction(java.lang.Class)
   */
  @Override
  public DBAction getAction(Class aClass) {
    if (OpenCommand.class.equals(aClass)) {
      return new OpenAction(this, false) {
        @Override
        public boolean execute() {
          URL url = session.createResourceURL(locator);
          if (url == null || urlOpener == null) {
            return false;
          }
          try {
            org.exist.util.MimeType type = session.getContentType(resourceId);
            urlOpener.open(url, type == null ? null : type.getName());
            return true;
          } catch (IOException e) {
            logger.warn(e.getMessage(), e);
            presentMessage(new ro.dalvetec.db.core.DbErrorHandler(e, XmlDbResourceNode.this));
            return false;
          }
        }
      };
    }
    return super.getAction(aClass);
  }
}
