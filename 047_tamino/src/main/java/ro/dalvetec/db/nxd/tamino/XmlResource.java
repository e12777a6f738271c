/*
 * Represents one XML document in a Tamino collection, found by its ino:id (defaultName) under the
 * doctype in the second locator part, at the location in the first part. Delete, rename and
 * retrieval each build an XML accessor with the DOM object model for that location. The document
 * name is not kept locally: readDocName queries the ino:docname attribute each time getLocation or
 * open needs it. Rename writes the new name by inserting an update element that the session builds
 * from the stored element. Rename failures are shown to the user, while delete failures are thrown
 * as DbException.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TRetrieveException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.objectModel.TDataObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import ro.dalvetec.db.b.DbException;
import ro.dalvetec.db.core.ProblemMessage;
import ro.dalvetec.db.f.ResourceCallback;
import ro.dalvetec.db.nxd.NodeLocator;
import ro.dalvetec.db.nxd.NxdDataSource;

public class XmlResource extends TaminoResourceItem {
  
  private static Logger log = Logger.getLogger(XmlResource.class.getName());

  public XmlResource(NxdDataSource dataSource, NodeLocator nodeLocator, String name) {
    super(dataSource, nodeLocator, name);
  }
  
  public void delete() throws DbException{
    TXMLObjectAccessor accessor = ((TaminoSession)getDataSource()).connection
        .newXMLObjectAccessor(TAccessLocation.newInstance((String)info.parts.get(0)), TDOMObjectModel.getInstance());
    // Deleting by query, for example book[@ino:id="12"] for doctype "book" and id "12", removes
    // the document without fetching it first.
    TQuery query = TQuery.newInstance((String)info.parts.get(1) + "[@ino:id=\"" + defaultName + "\"]");
    try {
      accessor.delete(query);
    } catch (TDeleteException e1) {
      if(log.isDebugEnabled()) {
        log.debug(e1, e1);
      }
      throw new DbException(e1, this);
    }
  }

  /**
   * Returns true only when the update element was inserted; a cancelled or empty dialog returns
   * false before any change.
   */
  public boolean rename() {
    boolean ok = false;
    TaminoSession dataSource = (TaminoSession)getDataSource();
    TXMLObjectAccessor accessor = ((TaminoSession)getDataSource()).connection.newXMLObjectAccessor(
        TAccessLocation.newInstance((String)info.parts.get(0)), TDOMObjectModel.getInstance());
    String docName = null;
    try {
      docName = readDocName(accessor);     
      String newName = dataSource.getDialogsProvider().showInputDialog(Messages.getMessage("Enter_resource_name"), 
          null, docName);
    
      if(newName == null || newName.equals("")){
        return false;
      }
      TXMLObject tamObj = accessor.query(TQuery.newInstance((String)info.parts.get(1) + "[@ino:id=\"" + defaultName + "\"]")).getFirstXMLObject();
      // The session builds an update element from the new name, the id and the stored element.
      // Inserting it is the only write this method makes.
      Element updateObject = TaminoSession.buildUpdateObject(newName, defaultName, (Element)tamObj.getElement());
      
      accessor.insert(TXMLObject.newInstance(updateObject));
      
      ok = true;
    } catch (TQueryException e) {
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
      presentMessage(new ProblemMessage(e, Messages.getMessage("Rename")));
    } catch (SAXException e) {
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
      presentMessage(new ProblemMessage(e, Messages.getMessage("Rename")));
    } catch (IOException e) {
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
      presentMessage(new ProblemMessage(e, Messages.getMessage("Rename")));
    } catch (ParserConfigurationException e) {
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
      presentMessage(new ProblemMessage(e, Messages.getMessage("Rename")));
    } catch (TInsertException e) {
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
      if(e.getMessage() != null && !e.getMessage().equals("")){
        presentMessage(new ProblemMessage(e, Messages.getMessage("Rename")));
      }else{
        // Without a message, the root cause describes the problem.
        presentMessage(new ProblemMessage(2, e.getRootCause().getMessage(), Messages.getMessage("Rename")));
      }
    } 
    return ok;
  }
  
  /**
   * Queries only the ino:docname attribute of the document with this id. It returns null both when
   * no document matches and when the attribute is empty, so callers treat an unnamed document like
   * a missing one. A null accessor is replaced by a new one on the session connection.
   */
  private String readDocName(TXMLObjectAccessor xmlObjAccessor) throws TQueryException{
    String docName = null;
    if(xmlObjAccessor == null){
      xmlObjAccessor = ((TaminoSession)getDataSource()).connection.newXMLObjectAccessor(
          TAccessLocation.newInstance((String)info.parts.get(0)), TDOMObjectModel.getInstance());
    }  
    TXMLObject tamObj = xmlObjAccessor.query(TQuery.newInstance((String)info.parts.get(1) + "[@ino:id=\"" + defaultName + "\"]/@ino:docname")).getFirstXMLObject();
    if(tamObj != null){
      docName = ((Element)tamObj.getElement()).getAttribute("ino:docname");
    
      if(docName != null && docName.equals("")){
        docName = null;
      }
    }    
    return docName;
  }

  @Override
  public boolean open(final ResourceCallback opCallback) {
    try {
      // Before opening, a stored document name replaces the current name. If the lookup fails, the
      // current name is kept and the document still opens.
      String docName = readDocName(null);      
      if(docName != null){
        info.name = docName;
      }     
    } catch (TQueryException e) {
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
    }
    return super.open(opCallback);
  }
  
  @Override
  protected String getLocation() {
    String result = null;
    try {
      // Each call queries the database; on failure the error is logged and null is returned.
      result = readDocName(null);
    } catch (TQueryException e) {     
      log.error(e, e);
    }    
    return result;    
  }
  
  @Override
  protected int getId(){
    int result = 0;
    try{
      // A numeric id is used directly, so "12" gives 12; a non-numeric defaultName falls back to
      // the superclass id.
      Integer intValue = Integer.valueOf(defaultName);
      result = intValue.intValue();
    }catch(NumberFormatException e){
      result = super.getId();
    }  
    return result;
  }

  public int getType() {
    return 4;
  }

  @Override
  protected TDataObject getDataObject() {        
    // A placeholder carrying only the doctype and id is the retrieval key. The retrieved object
    // then gets the current document name, which costs one more query through getLocation. On a
    // retrieve failure the placeholder is returned.
    TXMLObject obj = TXMLObject.newInstance("<fake/>");
    obj.setDoctype((String)info.parts.get(1));
    obj.setId(defaultName);
    TXMLObjectAccessor accessor = ((TaminoSession)getDataSource()).connection.newXMLObjectAccessor(
        TAccessLocation.newInstance((String)info.parts.get(0)), TDOMObjectModel.getInstance());
    try {
      obj = accessor.retrieve(obj);
      obj.setDocname(getLocation());
    } catch (TRetrieveException e) {      
      if(log.isDebugEnabled()) {
        log.debug(e, e);
      }
    }
    return obj;
  }

}
