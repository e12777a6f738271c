/*
 * Represents one non-XML (binary) document stored in a Tamino collection and carries out its
 * delete, rename and retrieval on the session connection. Each operation builds a non-XML accessor
 * on the location in the first locator part. It finds the document with a query on the second
 * part, filtered by the ino:id held in defaultName. Renaming reads the content, deletes the old
 * object and stores a copy under the new name inside one local transaction, then puts the
 * connection back into auto-commit mode. Delete failures are rethrown as DbException, while rename
 * reports its failures to the user and returns false.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TRetrieveException;
import com.softwareag.tamino.db.api.accessor.TUpdateException;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TLocalTransaction;
import com.softwareag.tamino.db.api.connection.TTransactionException;
import com.softwareag.tamino.db.api.connection.TTransactionModeChangeException;
import com.softwareag.tamino.db.api.objectModel.TDataObject;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;

import java.io.IOException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.b.DbException;
import ro.dalvetec.db.core.ProblemMessage;
import ro.dalvetec.db.f.Action;
import ro.dalvetec.db.f.NewResourceAction;
import ro.dalvetec.db.nxd.NodeLocator;
import ro.dalvetec.db.nxd.NxdActions;
import ro.dalvetec.db.nxd.NxdDataSource;

public class BinaryResource extends TaminoResourceItem {

  private static Logger log = Logger.getLogger(BinaryResource.class.getName());

  public BinaryResource(NxdDataSource dataSource, NodeLocator nodeLocator, String name) {
    super(dataSource, nodeLocator, name);
  }
  
  public void delete() throws DbException{
    TNonXMLObjectAccessor accessor = ((TaminoSession)getDataSource()).connection.newNonXMLObjectAccessor(
        TAccessLocation.newInstance((String)info.parts.get(0)));
    TQuery query = TQuery.newInstance((String)info.parts.get(1) + "[@ino:id=\"" + defaultName + "\"]");    
    try {
      accessor.delete(accessor.query(query).getFirstNonXMLObject());
    } catch (TDeleteException e1) {
      if(log.isDebugEnabled()) {
        log.debug(e1, e1);
      }
      throw new DbException(e1, this);
    } catch (TQueryException e1) {
      if(log.isDebugEnabled()) {
        log.debug(e1, e1);
      }
      throw new DbException(e1, this);
    }
  }

  /**
   * Asks for a new name, prefilled with the current document name, and refuses a name that already
   * exists in the collection. Otherwise it replaces the object with a copy named newName. A
   * cancelled or empty dialog returns false before the database is touched. The method returns
   * true only when both the delete and the store of the copy succeeded.
   */
  public boolean rename() {    
    boolean ok = false;
    TaminoSession session = (TaminoSession)getDataSource();
    String docName = getLocation();
    
    String newName = session.getDialogsProvider().showInputDialog(Messages.getMessage("Enter_resource_name"), 
        null, docName);
    
    if(newName == null || newName.equals("")){
      return false;
    }
    
    TConnection connection = ((TaminoSession)getDataSource()).connection;
    String collectionName = (String) info.parts.get(1);
    
    // A failed existence check only logs and leaves existsAlready false, so the rename is still
    // attempted.
    boolean existsAlready = false;
    try {
      existsAlready = TaminoSession.instanceExistsInTaminoCollection(
          connection.newNonXMLObjectAccessor(TAccessLocation.newInstance((String)this.info.parts.get(0))),
          collectionName, null, newName);
    } catch (TQueryException e1) {
      if(log.isDebugEnabled()) {
        log.debug(e1, e1);
      }
    }
    
    if(existsAlready){
      presentMessage(new ProblemMessage(2, Messages.getMessage("Resource_already_exists") + ": " + newName, Messages.getMessage("Rename")));
    }else{
      TNonXMLObject obj = null;
      TLocalTransaction trans = null;    
      try{
        // Local transaction mode makes the delete and the following update one unit, so a failed
        // update can roll back the delete.
        trans = connection.useLocalTransactionMode();
        
        TNonXMLObjectAccessor accessor = connection.newNonXMLObjectAccessor(
            TAccessLocation.newInstance((String)this.info.parts.get(0)));          
        TQuery query = TQuery.newInstance(collectionName + "[@ino:id=\"" + this.defaultName + "\"]");
        obj = accessor.query(query).getFirstNonXMLObject();
        
        // Entering the current name changes nothing and leaves ok false, so the finally block
        // rolls back the empty transaction.
        if(!newName.equals(this.info.name)){
          // The copy takes its content from the session's input stream for this item and keeps the
          // original collection, doctype and content type, so only the document name differs.
          TNonXMLObject newObject = TNonXMLObject.newInstance(
              ((TaminoSession)this.getDataSource()).getInputStream(info), 
              obj.getCollection(), obj.getDoctype(), newName, obj.getContentType());
          
          accessor.delete(obj);
          accessor.update(newObject);
          ok = true;
        }
      }catch (TQueryException e) {
        if(log.isDebugEnabled()) {
          log.debug(e, e);
        }
        presentMessage(new ProblemMessage(2, TaminoSession.obtainErrorMessage(e), Messages.getMessage("Rename")));
      } catch (IOException e) {
        if(log.isDebugEnabled()) {
          log.debug(e, e);
        }
        presentMessage(new ProblemMessage(e, Messages.getMessage("Rename")));
      } catch (TUpdateException e) {        
        if(log.isDebugEnabled()) {
          log.debug(e, e);
        }
        presentMessage(new ProblemMessage(2, TaminoSession.obtainErrorMessage(e), Messages.getMessage("Rename")));
      } catch (TDeleteException e) {
        if(log.isDebugEnabled()) {
          log.debug(e, e);
        }
        presentMessage(new ProblemMessage(2, TaminoSession.obtainErrorMessage(e), Messages.getMessage("Rename")));
      } catch (TTransactionModeChangeException e2) {      
        if(log.isDebugEnabled()) {
          log.debug(e2, e2);
        }
        // If the switch to local transactions fails, trans stays null and the method returns
        // false, but the finally block still runs and restores auto-commit if needed.
        return false;
      } finally{
        // Commit or rollback is chosen by ok, so any failure after the transaction started undoes
        // a partial delete; a commit or rollback error is only logged.
        if(trans != null){
          try{
            if(ok){
              trans.commit();
            }else{
              trans.rollback();
            }
          }catch(TTransactionException e3){
            if(log.isDebugEnabled()) {
              log.debug(e3, e3);
            }
          }        
        }        
        // Auto-commit mode is restored whatever happened above, because the connection belongs to
        // the session and is shared with other operations.
        if(!connection.usesAutoCommitMode()){
          try {
            connection.useAutoCommitMode();
          } catch (TTransactionModeChangeException e) {          
            if(log.isDebugEnabled()) {
              log.debug(e, e);
            }
          }
        }        
      }
    } 
    return ok;
  }

  @Override
  public Action getAction(Class actionClass){
    // A NewResourceAction request is answered with a rename action bound to this item; every other
    // action class goes to the superclass.
    if(NewResourceAction.class.equals(actionClass)){
      return new NxdActions.RenameAction(this);
    }
    return super.getAction(actionClass);
  }
  
  @Override
  protected String getLocation() {
    // A name starting with '@' means no document name was set, so null is returned. For example,
    // "@7" gives null while "report.pdf" is returned unchanged.
    String result = info.name;
    if(result.charAt(0) == '@'){
      result = null; //Was not set!!!
    }
    return result;
  }

  public int getType() {
    return 2;
  }

  @Override
  protected TDataObject getDataObject() {        
    // A placeholder object that carries only the doctype and id serves as the retrieval key. On
    // success the stored object is returned with its document name taken from getLocation. On a
    // retrieve failure the placeholder itself is returned.
    TNonXMLObject obj = TNonXMLObject.newInstance("<fake/>");
    obj.setDoctype((String)info.parts.get(1));
    obj.setId(defaultName);
    TNonXMLObjectAccessor accessor = ((TaminoSession)getDataSource()).connection.newNonXMLObjectAccessor(
        TAccessLocation.newInstance((String)this.info.parts.get(0)));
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

  @Override
  public String getTooltip() {
    return super.getTooltip() + " (" + Messages.getMessage("Binary_content_type") + ")";
  }
}
