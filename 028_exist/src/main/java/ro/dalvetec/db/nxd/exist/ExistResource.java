package ro.dalvetec.db.nxd.exist;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.exist.security.User;
import org.exist.xmldb.CollectionManagementServiceImpl;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XmldbURI;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.E.D;
import ro.dalvetec.db.nxd.I;
import ro.dalvetec.db.nxd.K;
import ro.dalvetec.db.nxd.M;
import ro.dalvetec.db.nxd.NXDURLConnection;

/**
 * Holder for a resource from an eXist database.
 *
 */
public class ExistResource extends ro.dalvetec.db.nxd.B {

  /**
   * Logger for logging debugging messages
   */
  private static Logger logger = Logger.getLogger(ExistResource.class);

  /**
   * Exist Resource
   */
  private Resource resource;

  /**
   * Constructor
   * 
   * @param resource - Exist Resource
   * @param session - Locators Session
   * @param nxdLocator - Exist XML Database locator
   */
  public ExistResource(Resource resource, I session, M nxdLocator) {
    super(session, nxdLocator);
    this.resource = resource;
  }

  /** 
   * Removes the lock of a locked resource.
   * @param resourceURL The URL of the locked resource.
   * @see ro.dalvetec.db.nxd.B#unlock(java.net.URL)
   */
  public void unlock(URL resourceURL) {
    ExistSession session =
        (ExistSession) this.C();
    try {
      NXDURLConnection._A connAtt =
          NXDURLConnection.parseUrl(resourceURL);
      // A null result means the URL could not be parsed. The user is told and nothing is unlocked.
      if (connAtt != null) {
        M locator = session.createNXDLocator(connAtt.A);

        session.unlockResource(locator);
      } else {
        this.presentMessage(new F(2,
            "Could not unlock the resource.", Ò.toString()));
      }

    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      this.presentMessage(new F(e, Ò.toString()));
    }
  }

  /**
   * Lock the resource
   * @param locator The URL of the resource.
   * @throws IOException
   * @see ro.dalvetec.db.nxd.B#lock(java.net.URL)
   */
  public void lock(URL locator) throws K, IOException {
    try {
      UserManagementService umService = (UserManagementService) this.resource
          .getParentCollection().getService("UserManagementService", "1.0");
      String userHasLock = umService.hasUserLock(this.resource);
      if (userHasLock != null) {
        String message =
            new StringBuffer().append("Resource is already locked by user ").append(userHasLock)
                .append(". Should I try to relock it?").toString();
        int sel = this.C().getDialogsProvider().A(message);
        // A selection of 1 aborts by throwing K, so no lock is requested. Any other selection
        // falls through and the lock is requested for the user named in the session info.
        if (sel == 1) {
          throw new K();
        }
      }

      User user =
          umService.getUser(this.C().getSessionInfo().ñ());
      umService.lockResource(this.resource, user);

    } catch (XMLDBException e) {
      // Only the message survives the conversion; the XMLDBException is not attached as a cause.
      throw new IOException(e.getMessage());
    }

  }


  /**
   * @return The resource id.
   * @see ro.dalvetec.db.nxd.B#getName()
   */
  public String getName() {
    try {
      return this.resource.getId();
    } catch (XMLDBException e) {
      logger.error(e, e);
      // A failed id lookup is logged and a fallback label is returned instead of throwing.
      return W.A("Name");
    }
  }

  /**
   * Delete the resource
   * @see ro.dalvetec.db.nxd.B#delete()
   */
  public void delete() {
    try {
      // Removal failures are reported through presentMessage and never thrown to the caller.
      this.resource.getParentCollection().removeResource(this.resource);
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      this.presentMessage(new F(e, Ò.toString()));
    }
  }

  /**
   * Rename the resource.
   * @return true if the resource was renamed.
   * @see ro.dalvetec.db.nxd.B#rename()
   */
  public boolean rename() {
    ro.dalvetec.db.C.I diagProv = this.C().getDialogsProvider();
    String newName =
        diagProv.A(W.A("Enter_resource_name"), null, this.getName());
    // Null (cancelled) or empty input ends the rename with false and no server call.
    if ((newName != null) && (!"".equals(newName))) {
      try {
        CollectionManagementServiceImpl service =
            (CollectionManagementServiceImpl) this.resource.getParentCollection()
                .getService("CollectionManagementService", "1.0");
        XmldbURI newNameURI = XmldbURI.create(newName);
        XmldbURI oldNameURI = XmldbURI.create(this.getName());

        Collection parent = this.resource.getParentCollection();

        // Without a parent the name clash check is skipped and the rename is attempted directly.
        if (parent != null) {
          // Check if the new name is taken
          // ExistCollection.exists returns true if a resource with that name already exists.
          boolean exists = ExistCollection.exists(parent, newName, false);
          if (exists) {
            this.presentMessage(new F(2,
                W.A("Resource_already_exists") + ": " + newName,
                "Rename resource"));
            return false;
          }
        }

        // The XmldbURI overload of moveResource is used only when isExist11VersionNumber() is
        // true; otherwise the same URIs are passed as strings. A null destination collection with
        // a new name renames the resource inside its current collection.
        if (((ExistSession) this.C())
            .isExist11VersionNumber()) {
          service.moveResource(oldNameURI, null, newNameURI);
        } else {
          service.moveResource(oldNameURI.toString(), null, newNameURI.toString());
        }
        return true;

      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        this.presentMessage(new F(e, "rename"));
        return false;
      }
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new resource name: " + newName);
      }
      return false;
    }
  }
  
  /**
   * Move the resource to another collection.
   * @return the destination, or null if the resource was not moved.
   * @see ro.dalvetec.db.nxd.B#move()
   */
  public String move() {
    ro.dalvetec.db.C.I diagProv = this.C().getDialogsProvider();
    java.lang.String[] hierarchy = null;
    try {
      hierarchy = ((ExistSession)this.C()).A(this.resource.getParentCollection(), true);
     
      String newName = diagProv.A(W.A("Select_destination"), hierarchy, null);
      if ((newName != null) && (!"".equals(newName))) {
        CollectionManagementServiceImpl service =
            (CollectionManagementServiceImpl) this.resource.getParentCollection().getService(
                    "CollectionManagementService", "1.0");
        XmldbURI oldNameURI = XmldbURI.create(this.getName());
        XmldbURI newNameURI = XmldbURI.create(newName);

        // Check if the name is taken in the destination collection
        // ExistCollection.exists returns true if a resource with that
        // name already exists.
        ro.dalvetec.db.I info = this.C().getSessionInfo();
        // Only the collection part of the chosen path is looked up. If that lookup returns null,
        // the duplicate check is skipped and the move is still attempted.
        String destinationCollection = newNameURI.getCollectionPath();

        Collection destinationCollectionExist = 
            DatabaseManager.getCollection(info.î() + destinationCollection, 
                info.ñ(), info.ï());
        
        if (destinationCollectionExist != null) {
          // The clash check uses the current resource name because the move keeps that name.
          boolean exists = ExistCollection.exists(destinationCollectionExist, this.getName(), false);
          if (exists) {
            this.presentMessage(new F(2,
                W.A("Resource_already_exists") + ": " + this.getName(),
                "Move resource"));
            return null;
          }
        }
        
        if (((ExistSession) this.C()).isExist11VersionNumber()) {
          // Here the destination is given and the new-name argument is null, so the resource keeps
          // its name in the target collection.
          service.moveResource(oldNameURI, newNameURI, null);
        } else {
          service.moveResource(oldNameURI.toString(), newNameURI.toString(), null);
        }

        return newName;
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Invalid new collection name: " + newName);
        }
        return null;
      }
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      this.presentMessage(new F(e, "Move resource"));
      return null;
    }
  }

  /**
   * Returns the action for resource.
   *
   * @param actionClass The action class
   * @return The action for resource.
   */
  public D getAction(Class actionClass) {
    // The _D action is returned only for a name that is not an XML content type together with the
    // ro.dalvetec.db.E.I action class. Every other combination goes to the base class.
    if (!((ExistSession)this.C()).isXMLContentType(
        this.getName()) &&
        ro.dalvetec.db.E.I.class.equals(actionClass)
    ) {
      return new ro.dalvetec.db.nxd.B._D(this);
    }

    return super.getAction(actionClass);
  }
}
