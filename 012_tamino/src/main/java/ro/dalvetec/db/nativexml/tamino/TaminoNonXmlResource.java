/*
 * Represents one non-XML object stored in a Tamino collection and lets the user delete or rename
 * it. Both operations build an accessor on the collection named by the first locator segment. They
 * find the object with a query on the second segment, filtered by ino:id equal to baseName.
 * Renaming writes a copy of the object's content under the new name and then deletes the original.
 * Failures are logged at debug level and shown to the user instead of being thrown.
 */
package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TUpdateException;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;

import java.io.IOException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.actions.ActionResult;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.errors.ErrorMessage;
import ro.dalvetec.db.nxd.NxdActions;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.NxdResource;

/**
 * The non xml resource node.
 * 
 */
public class TaminoNonXmlResource extends TaminoResource {

  private static final Logger log = Logger.getLogger(TaminoNonXmlResource.class.getName());

  public TaminoNonXmlResource(NxdResource parent, NxdLocator info, String name) {
    super(parent, info, name);
  }

  /**
   * Delete the non xml resource.
   */
  public void deleteResource() {
    // The first locator segment is cast to String because it is read from segments as an untyped
    // element.
    TNonXMLObjectAccessor access =
        ((TaminoSession) getSession()).connection.newNonXMLObjectAccessor(TAccessLocation.newInstance((String) info.segments
            .get(0)));
    // Example: with second segment img and baseName 5, the query text is img[@ino:id="5"].
    TQuery query = TQuery.newInstance(info.segments.get(1) + "[@ino:id=\"" + baseName + "\"]");
    try {
      // The object deleted is the first match the query returns.
      access.delete(access.query(query).getFirstNonXMLObject());
    } catch (TDeleteException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      // Errors are only reported, so a caller cannot learn from this method whether the delete
      // took place.
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (TQueryException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    }
  }

  /**
   * Allows the user to rename the resource.
   * 
   * @return <code>true</code> if the resource name was changed.
   */
  public boolean renameResource() {
    // The dialog is prefilled with the decoded current name, and a cancel or empty entry returns
    // false before any database call.
    String newName =
        ((TaminoSession) getSession()).getDialogsProvider().showInputDialog(
            TaminoMessages.getString("Enter_resource_name"), null,
            DbUtil.decodeName(info.resourceName));

    if (newName == null || newName.equals("")) {
      return false;
    }

    TNonXMLObjectAccessor access =
        ((TaminoSession) getSession()).connection.newNonXMLObjectAccessor(TAccessLocation.newInstance((String) info.segments
            .get(0)));
    TQuery query = TQuery.newInstance(info.segments.get(1) + "[@ino:id=\"" + baseName + "\"]");

    try {
      // The stored object is read first because its collection, doctype and content type are
      // copied onto the renamed object.
      TNonXMLObject nonXML = access.query(query).getFirstNonXMLObject();

      // An unchanged name returns false after the query but before anything is written.
      if (newName.equals(info.resourceName)) {
        return false;
      }

      // The content comes from the session's stream for this locator, so the new object carries
      // the same data under newName.
      TNonXMLObject newObject =
          TNonXMLObject.newInstance(((TaminoSession) getSession()).getInputStream(info), nonXML.getCollection(),
              nonXML.getDoctype(), newName, nonXML.getContentType());

      // The new object is written before the original is deleted, so a failed update leaves the
      // original in place.
      access.update(newObject);
      access.delete(nonXML);
      return true;
    } catch (TQueryException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (IOException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (TUpdateException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (TDeleteException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    }

    // Reached only after one of the exceptions above was reported.
    return false;
  }
  
  /**
   * Get the action belonging to the data source.
   * 
   * @param action An action class object
   * @return an action object or null if none found.
   */
  public ActionResult getAction(Class action) {
    // Opening is handled by a resource action on this node; every other action is left to the
    // superclass.
    if (OpenAction.class.equals(action)) {
      return new NxdActions.ResourceAction(this);
    }
    return super.getAction(action);
  }
}
