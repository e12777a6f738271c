/*
 * Lists and manages the XML documents of one Tamino collection. It opens a scrollable cursor over
 * their ino:id attributes, turns each cursor entry into an XmlResource and gives access to an
 * entry by its position. It can also delete every document of the root element. openCursor must
 * run before nextResource or getResourceAt, and it registers the collection with the session
 * through addCursor. closeCursor releases the cursor and resets the position. The cursor and
 * position fields hold the state these calls share, with position giving getResourceAt the 1-based
 * index that the cursor returns next.
 */
package ro.dalvetec.db.nxd.tamino;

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

import ro.dalvetec.db.b.DbException;
import ro.dalvetec.db.core.ActionException;
import ro.dalvetec.db.f.Action;
import ro.dalvetec.db.f.InsertActionType;
import ro.dalvetec.db.f.InsertNonXmlActionType;
import ro.dalvetec.db.nxd.NxdDataSource;

/**
 * Collection of xml files.
 */
public class XmlCollection extends TaminoNonXmlContainer {
  
  private static Logger log = Logger.getLogger(XmlCollection.class.getName());

  public static final String XML_TYPE = "XML";

  /**
   * Open iterator over the query result; it is null while no cursor is open, which hasMore and
   * isCursorClosed rely on.
   */
  private TXMLObjectIterator cursor = null;
  
  /**
   * Position from the beginning of the collection. The first is one
   */
  private int position = 1;
  
  
  
  public XmlCollection(NxdDataSource dataSource, TConnection connection, String name, String doctype) {
    super(dataSource, connection, name, doctype);
    this.doctype = "xmlDoctype";
  }

  /** 
   * If user can insert a file in this collection.
   */
  public boolean canInsert(){
    // Insertion is allowed only when the session permits importing files into this collection's
    // location.
    return ((TaminoSession)getDataSource()).importFiles(this.location);
  }

  @Override
  public Action getAction(Class actionClass){
    // XML insertion gets the inner InsertAction, non-XML insertion yields no action, and every
    // other action type goes to the superclass.
    if(InsertActionType.class.equals(actionClass))
      return new InsertAction();
    else if(InsertNonXmlActionType.class.equals(actionClass)){
      return null;
    }
    return super.getAction(actionClass);
  }

  public boolean supportsBrowsing() {
    return true;
  }

  /**
   * One query on the root element deletes every document of that element at the collection's
   * location; a failure becomes a DbException.
   */
  public void deleteAll() throws DbException {    
    TXMLObjectAccessor accessor = ((TaminoSession)getDataSource()).connection.newXMLObjectAccessor(
        TAccessLocation.newInstance(location), TDOMObjectModel.getInstance());
    TQuery query = TQuery.newInstance(rootElement);
    try {
      accessor.delete(query);
    } catch (TDeleteException e) {
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
      throw new DbException(e, this);
    } 
  }  

  public void openCursor(String predicate) throws DbException, ActionException {
    TaminoSession tdataSource = (TaminoSession)getDataSource();
    // The cursor is opened on the session's browse connection, not on the connection field that
    // deleteAll uses.
    TConnection connection = tdataSource.getBrowseConnection();
    try {
      // This uses the browse mode connection.
      TXMLObjectAccessor accessor = connection.newXMLObjectAccessor(
          TAccessLocation.newInstance(this.location), TDOMObjectModel.getInstance());
      // A scrollable result is needed so that getResourceAt can move the cursor backwards with
      // moveBy.
      accessor.setScrollType(TScroll.YES);      
      // For example, root "book" with predicate "@price>10" gives book[@price>10]/@ino:id, while
      // no predicate gives book/@ino:id. Only the ino:id attribute is fetched, fetchSize entries
      // at a time.
      StringBuffer query = new StringBuffer(this.rootElement);
      if(predicate != null && predicate.length() > 0){
        query.append("[").append(predicate).append("]");
      }
      query.append("/@ino:id");
      
      cursor = accessor.query(TQuery.newInstance(query.toString()), fetchSize).getXMLObjectIterator();      
      tdataSource.addCursor(this);
      
    } catch (TQueryException e) {
      if(log.isDebugEnabled()) {
        log.error(e, e);
      }            
      // A query failure is rethrown with the Tamino message plus a hint to refresh the session.
      String message = TaminoSession.obtainErrorMessage(e);
      message += "\nPlease try to refresh the session.";
      throw new DbException(message);
    }
  }
  
  public Object nextResource() throws DbException {
    Object nextRsrc = null;
    try {
      // Each entry holds only the ino:id attribute, so the resource is built from the id alone.
      // For example, location "db", root "book" and id "12" give the locator db/book/XML/12/@12,
      // and the id also becomes the resource name. An exhausted or failing cursor raises
      // DbException.
      TXMLObject tobj = cursor.next();
      Element elem = (Element)tobj.getElement();
      String id = elem.getAttribute("ino:id");          
      if(log.isDebugEnabled()) {
        log.debug("Iterate over xml id:" + id);
      }
      String locator = location + "/" + rootElement + "/" + XML_TYPE + "/" + id + "/@" + id;
      nextRsrc = new XmlResource((NxdDataSource)getDataSource(), 
          ((TaminoSession)getDataSource()).createNXDLocator(locator), id);
      ((TaminoResourceItem)nextRsrc).setParent(this);
    } catch (TNoSuchXMLObjectException e) {      
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
      throw new DbException(e, this);
    } catch (TIteratorException e1) {      
      if(log.isDebugEnabled()) {
        log.debug(e1, e1);
      }
      throw new DbException(TaminoSession.obtainErrorMessage(e1));
    }
    return nextRsrc;
  }
  
  public boolean hasMore(){
    // Returns false before openCursor and after closeCursor, because the cursor is null then.
    return cursor != null ? cursor.hasNext() : false;
  }
  
  /**
   * Has more resources.
   * @return true if there are more resources in the underline cursor.
   */
  protected boolean hasMoreEntries() throws DbException{    
    return hasMore();
  }

  /**
   * Get a resource from a particular position.
   * @param position Position inside the collection. 1 is the first element.
   * @throws DbException If the resource cannot be read from the cursor.
   */
  protected Object getResourceAt(int position) throws DbException {
    if(log.isDebugEnabled()) {
      log.debug("Get from position " + position + " . Current " + this.position);
    }
    
    Object resource = null;
    try {
      // There are three cases. If the requested position is the next one, the cursor simply
      // advances. If it lies behind, the cursor moves back first. If it lies ahead or is not
      // positive, the method returns null without moving.
      if(position == this.position && hasMore()){
        resource = nextResource();  
        this.position = position + 1;       
      }else if(position < this.position && position > 0){
        // d is negative: asking for position 3 when position is 6 gives d = -3, the distance back
        // from the entry that would come next.
        int d = position - this.position;
        if(log.isDebugEnabled()) {
          log.debug("Move back " + d);
        }
        if(cursor.canMoveBy(d) == true){
          cursor.moveBy(d);
        }else{
          // If the cursor cannot move that far, it is reset and the failure is logged; either way
          // the next entry is read and position is updated the same way.
          cursor.reset();
          log.error("Cannot move back " + d);
        }                               
        resource = nextResource();
        this.position = position + 1;        
      }
    } catch (TNoSuchXMLObjectException e) {
      log.debug(e, e);
      throw new DbException(e, this);
    } catch (TIteratorException e1) {
      log.debug(e1, e1);
      throw new DbException(TaminoSession.obtainErrorMessage(e1));
    }
    return resource;
  }  
  
  public void closeCursor(){    
    // Nothing happens when no cursor is open. A close failure is logged, but the cursor is still
    // dropped and position reset to 1, so a later openCursor starts from the first entry.
    if(cursor != null){
      try {
        cursor.close();
      } catch (TIteratorException e) {
        log.error(e, e);
      }      
      cursor = null;
      position = 1;
    }     
  }
  
  protected boolean isCursorClosed(){
    return cursor == null;
  }
    
  /**
   * Insert action offered by getAction, placed first in order with no icon, and enabled only while
   * canInsert allows it.
   */
  private class InsertAction implements InsertActionType{
    
    public int getOrder() {
      return 1;
    }

    public String getTitle() {
      return Messages.getMessage("Insert_xml_instance") + "...";
    }
    
    public String getKey(){
      return "Insert_xml_instance";
    }
    
    public String getIconPath(){
      return null;
    }
    
    public boolean isEnabled(){
      return canInsert();
    }      
  }
}
