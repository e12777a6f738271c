/*
 * Represents one stored non-XML document in a Tamino collection. The collection and doctype come
 * from the first two locator path segments, and the ino:id is held in the id field. Each operation
 * builds a fresh non-XML accessor on the session connection and filters by doctype and id. Rename
 * stores a copy under the new name and then deletes the original. Delete and rename failures are
 * shown to the user through presentMessage rather than thrown.
 */
package ro.dalvetec.db.xmldb.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TRetrieveException;
import com.softwareag.tamino.db.api.accessor.TUpdateException;
import com.softwareag.tamino.db.api.objectModel.TDataObject;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;

import java.io.IOException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.core.DatabaseMessage;
import ro.dalvetec.db.node.NodeAction;
import ro.dalvetec.db.node.RenameNodeAction;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.nxd.ResourceLocator;

/**
 * Tamino non-xml resource implementation.
 * 
 */
public class TaminoNonXmlResource extends TaminoResource {

  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(TaminoNonXmlResource.class.getName());

  /**
   * TaminoResource works out the display name: the id when the resource name starts with '@',
   * otherwise the name taken from that path.
   */
  public TaminoNonXmlResource(NxdSession parent, ResourceLocator nxdLictor, String id) {
    super(parent, nxdLictor, id);
  }

  /**
   * Deletes resource.
   */
  public void delete() {
    TNonXMLObjectAccessor nonXMLAccessor =
      ((TaminoSession) getSession()).connection.newNonXMLObjectAccessor(TAccessLocation.newInstance((String) locator.pathSegments.get(0)));
    // The filter combines doctype and ino:id; for example, doctype Img and id 7 give
    // Img[@ino:id="7"], and the first object of that result is deleted.
    TQuery query = TQuery.newInstance((String) locator.pathSegments.get(1) + "[@ino:id=\"" + id + "\"]");
    try {
      TNonXMLObject nonXMLObject = nonXMLAccessor.query(query).getFirstNonXMLObject();
      nonXMLAccessor.delete(nonXMLObject);
    } catch (TDeleteException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      
      // Failures are shown and not rethrown, so callers cannot tell from this method whether the
      // delete happened.
      presentMessage(
          new DatabaseMessage(e, "Tamino"));
    } catch (TQueryException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      
    	presentMessage(
          new DatabaseMessage(e, "Tamino"));
    }
  }

  /**
   * Rename the non xml resource.
   */
  public boolean rename() {
    // Ask new name
    TaminoSession session = (TaminoSession) getSession();
    String docName = getDocName();
    // The dialog is prefilled with the current doc name, which is null when the resource name
    // starts with '@'.
    String newName = session.getDialogsProvider()
        .showInputDialog(messages.getString("Enter_resource_name"),
            null, docName);
    // A cancelled dialog (null) or an empty name returns false without contacting the server.
    if (newName != null && !newName.equals("")) {
        // Execute the rename
        TNonXMLObjectAccessor nonXMLAccessor =
          ((TaminoSession) getSession()).connection
            .newNonXMLObjectAccessor(TAccessLocation.newInstance((String) locator.pathSegments.get(0)));
        TQuery query = TQuery.newInstance((String) locator.pathSegments.get(1) + "[@ino:id=\"" + id + "\"]");
        try {
          boolean renamed = false;
          TNonXMLObject nonXMLObject = nonXMLAccessor.query(query).getFirstNonXMLObject();
          // Entering the current resource name changes nothing and returns false.
          if (!newName.equals(locator.resourceName)) {
              // The copy is written first, with content read through the session from this locator
              // and the original's collection, doctype and content type. The original is deleted
              // only after that, so if the update throws, the delete is skipped and the original
              // stays.
              nonXMLAccessor.update(TNonXMLObject.newInstance(
                      ((TaminoSession) getSession()).getInputStream(locator),             
                      nonXMLObject.getCollection(), 
                      nonXMLObject.getDoctype() ,
                      newName, 
                      nonXMLObject.getContentType() 
                  ));
              nonXMLAccessor.delete(nonXMLObject);
              renamed = true;
          }
          return renamed;
        } catch (TQueryException e) {
          if (logger.isDebugEnabled()) {
            logger.debug(e, e);
          }
          // Query and I/O failures fall through to the final return false.
          presentMessage(
              new DatabaseMessage(2, TaminoSession.obtainErrorMessage(e), "Tamino"));
        } catch (IOException e) {
          if (logger.isDebugEnabled()) {
            logger.debug(e, e);
          }
          presentMessage(
              new DatabaseMessage(e, "Tamino"));
        } catch (TUpdateException e) {
          if (logger.isDebugEnabled()) {
            logger.debug(e, e);
          }
          presentMessage(
              new DatabaseMessage(2, TaminoSession.obtainErrorMessage(e), "Tamino"));
          return false;
        } catch (TDeleteException e) {
          if (logger.isDebugEnabled()) {
            logger.debug(e, e);
          }
          presentMessage(
              new DatabaseMessage(2, TaminoSession.obtainErrorMessage(e), "Tamino"));
          return false;
        }
      }
    return false;
  }

  @Override
  public NodeAction getAction(Class clz) {
    // Only rename is added here; move, export and the rest are decided by TaminoResource.
    if (RenameNodeAction.class.equals(clz)) {
      // This resource can be renamed
      return new NxdNode.RenameAction(this);
    } else {
      return super.getAction(clz);
    }
  }

  @Override
  protected String getDocName() {
    // A resource name starting with '@' means the locator carries no doc name, so null is
    // returned.
    return (locator.resourceName.charAt(0) != '@') ? locator.resourceName : null;
  }

  /**
   * Returns the type of the resource.
   */
  public int getType() {
    return 2;
  }

  @Override
  protected TDataObject getDataObject() {
    // Create the object using the doctype from url
    TNonXMLObject nonXMLObject = TNonXMLObject.newInstance("<fake/>");
    // The object only needs the doctype and id that the retrieve call below looks up.
    nonXMLObject.setDoctype((String) locator.pathSegments.get(1));
    nonXMLObject.setId(id);
    // Create the retrieve
    TNonXMLObjectAccessor nonXMLAccessor =
      ((TaminoSession) getSession()).connection.newNonXMLObjectAccessor(
          TAccessLocation.newInstance((String) locator.pathSegments.get(0)));
    try {
      nonXMLObject = nonXMLAccessor.retrieve(nonXMLObject);
      nonXMLObject.setDocname(getDocName());
    } catch (TRetrieveException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
    }
    return nonXMLObject;
  }

}
