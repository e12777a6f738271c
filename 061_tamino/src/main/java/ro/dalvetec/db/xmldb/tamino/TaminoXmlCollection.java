/*
 * Lists the XML documents of one doctype in a Tamino collection through a scrollable server cursor
 * and turns each hit into a TaminoXmlResource. openCursor must run first: it queries only the
 * ino:id attributes, stores the iterator and registers this object with the session. nextItem,
 * hasMore and getItemAt then read from that iterator, and close releases it. The position field
 * holds the 1-based index the next forward read returns, so getItemAt can serve sequential reads
 * directly and step back for earlier ones. Drop is not offered, while inserting a document is.
 */
package ro.dalvetec.db.xmldb.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TScroll;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TIteratorException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import ro.dalvetec.db.core.ConnectionException;
import ro.dalvetec.db.core.DatabaseMessage;
import ro.dalvetec.db.errors.DatabaseException;
import ro.dalvetec.db.node.DropNodeAction;
import ro.dalvetec.db.node.InsertNodeAction;
import ro.dalvetec.db.node.NodeAction;
import ro.dalvetec.db.nxd.NxdSession;

/**
 * Tamino xml collection implementation.
 * 
 */
public class TaminoXmlCollection extends TaminoCollection
  {

   /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(TaminoXmlCollection.class.getName());

  /**
   * Add a xml instance in collection.
   */
  private class InsertXmlAction implements InsertNodeAction {

    /**
     * preRefresh caches the existence check here so isEnabled answers without asking again; it
     * stays false until preRefresh has run.
     */
    private boolean refreshed = false;

    public int getMode() {
      return 1;
    }
    
    public String getTitle() {
      return messages.getString("Insert_xml_instance") + "...";
    }
    
    public String getResourceIdentifier() {
      return "Insert_xml_instance";
    }

    public void preRefresh() {
      refreshed = exists();
    }
    
    public boolean isEnabled() {
      return refreshed;
    }
  }

  public static final String XML_TYPE = "XML";

  private TXMLObjectIterator iterator = null;

  private int position = 1;

  public TaminoXmlCollection(NxdSession parent, TConnection connection,
     String database, String collection) {
    super(parent, connection, database, collection);
    typeKey = "xmlDoctype";
  }

  public boolean exists() {
      //Just perform a check for the existence of the collection 
    return ((TaminoSession) getSession()).collectionExists(collection);
  }

  @Override
  public NodeAction getAction(Class clz) {
    if (InsertNodeAction.class.equals(clz)) {
      return new InsertXmlAction();
    } else if (DropNodeAction.class.equals(clz)) {
      // Returning null means the drop action is not offered for this collection.
      return null;
    } else {
      return super.getAction(clz);
    }
  }

  public boolean isListable() {
    return true;
  }

  public void deleteAll() {
    TXMLObjectAccessor xmlAccesor =
      ((TaminoSession) getSession()).connection
        .newXMLObjectAccessor(TAccessLocation.newInstance(collection), TDOMObjectModel.getInstance());
    // The bare doctype selects every document of that doctype in the collection, so all are
    // deleted in one call; failures are shown, not thrown.
    TQuery query = TQuery.newInstance(doctype);
    try {
      xmlAccesor.delete(query);
    } catch (TDeleteException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
    	presentMessage(
          new DatabaseMessage(e, "Tamino"));
    }
  }

  public void openCursor(String xQuery) throws DatabaseException, ConnectionException {
    TaminoSession session = (TaminoSession) getSession();
    // The cursor uses the session's browse connection, not the collection's own connection.
    TConnection connection = session.getBrowseConnection();
    try {
      TXMLObjectAccessor xmlAccesor =
        connection.newXMLObjectAccessor(TAccessLocation.newInstance(collection), TDOMObjectModel.getInstance());
      xmlAccesor.setScrollType(TScroll.YES);
      // Build the query string
      StringBuffer queryString = new StringBuffer(doctype);
      // From doctype Book and filter @year>2000 this builds Book[@year>2000]/@ino:id, or
      // Book/@ino:id when the filter is null or empty. Only the ino:id attribute is requested,
      // which is all nextItem reads.
      if (xQuery != null && xQuery.length() > 0) {
        queryString.append("[").append(xQuery).append("]");
      }
      queryString.append("/@ino:id");
      TQuery query = TQuery.newInstance(queryString.toString());
      // Results are fetched in pages of pageSize, and addCursor registers this collection with the
      // session as an open cursor.
      iterator = xmlAccesor.query(query, pageSize).getXMLObjectIterator();
      session.addCursor(this);
    } catch (TQueryException e) {
      if (logger.isDebugEnabled()) {
        logger.error(e, e);
      }
      throw new DatabaseException(TaminoSession.obtainErrorMessage(e));
    }
  }

  public Object nextItem() throws DatabaseException {
    try {
      TXMLObject xmlObject = iterator.next();
      Element root = (Element) xmlObject.getElement();
      String id = root.getAttribute("ino:id");
      if (logger.isDebugEnabled()) {
        logger.debug("Iterate over xml id:" + id);
      }
      // The locator path is collection/doctype/XML/id/@id; the '@' in the last segment makes
      // TaminoResource use the id as the display name.
      TaminoResource resource =
        new TaminoXmlResource(
        		(NxdSession) getSession(), ((TaminoSession) getSession()).createNXDLocator(
        			collection + "/" + doctype + "/" + XML_TYPE + "/" + id + "/@" + id), id);
      resource.setParent(this);
      return resource;
      
    } 
    catch (TNoSuchXMLObjectException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw new DatabaseException(
          e.getMessage());
    } 
    catch (TIteratorException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw new DatabaseException(
          TaminoSession.obtainErrorMessage(e));
    }
  }

  public boolean hasMore() {
    // False before openCursor and after close, when iterator is null.
    return (iterator != null) ? iterator.hasNext() : false;
  }

  protected boolean hasMoreItems() throws DatabaseException {
    return hasMore();
  }

  protected Object getItemAt(int position) throws DatabaseException {
    if (logger.isDebugEnabled()) {
      logger.debug("Get from position " + position + " . Current " + this.position);
    }

    Object retVal = null;
    try {
      // Asking for exactly the next position reads one item forward; for example, with position 3,
      // a call for 3 returns that item and moves position to 4.
      if (position == this.position && hasMore()) {
        retVal = nextItem();
        this.position = position + 1;
      } else if (position < this.position && position > 0) {
        int moveBack = position - this.position;
        if (logger.isDebugEnabled()) {
          logger.debug("Move back " + moveBack);
        }
        if (iterator.canMoveBy(moveBack)) {
          iterator.moveBy(moveBack);
        } else {
          iterator.reset();
          logger.error("Cannot move back " + moveBack);
        }
        retVal = nextItem();
        this.position = position + 1;
      }
    } catch (TNoSuchXMLObjectException e) {
      logger.debug(e, e);
      throw new DatabaseException(
          e.getMessage());
    } catch (TIteratorException e) {
      logger.debug(e, e);
      throw new DatabaseException(
          TaminoSession.obtainErrorMessage(e));
    }
    
    // Null for a position beyond the next one, for 0 or below, or when the cursor is exhausted.
    return retVal;
  }
  
  /**
   * @see TaminoCursorLike#close()
   */
  public void close() {
    // Close failures are only logged; the iterator is dropped and position returns to 1 either
    // way, so a later openCursor counts from the start.
    if (iterator != null) {
      try {
        iterator.close();
      } catch (TIteratorException e) {
        logger.error(e, e);
      }
      iterator = null;
      position = 1;
    }
  }

  protected boolean isClosed() {
    return iterator == null;
  }

}
