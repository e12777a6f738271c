/*
 * Wraps an XML:DB collection from an eXist database as a browsable node. It lists child
 * collections and resources as wrapped nodes, creates, renames, moves and deletes collections, and
 * stores local files as resources through the collection-management service. Names and
 * destinations come from the session's dialogs provider, and errors are shown through
 * presentMessage instead of being thrown, except in getInternalList. Before each change, the
 * static exists helper checks for a name clash, and the session's isExist11VersionNumber flag
 * picks the URI-typed or the string-typed service call. All methods share the collection field,
 * which is replaced after a reload or a rename.
 */
package ro.dalvetec.db.nxd.exist;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.exist.xmldb.CollectionManagementServiceImpl;
import org.exist.xmldb.XmldbURI;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.A.D;
import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.K;
import ro.dalvetec.db.nxd.C;
import ro.dalvetec.db.nxd.I;

/**
 * Representation of a collection from eXist database.
 * <p>
 *
 */
public class ExistCollection extends C {

  /**
   * Logger for logging purpose.
   */
  private static Logger logger = Logger.getLogger(ExistCollection.class.getName());

  /**
   * The collection.
   */
  Collection collection;

  /**
   * Constructor.
   *  
   * @param col the collection.
   * @param sess session for locator
   */
  public ExistCollection(Collection col, I sess) {
    super(sess);
    this.collection = col;
    // The inherited B receives the full collection path from getName; if reading it fails, the
    // error is only logged and the object is still built.
    try {
      // init name for locator
      super.B(col.getName());
    } catch (XMLDBException x) {
      logger.error(x, x);
    }
  }

  /**
   * Get internal list.
   *  
   * @return the internal list.
   * @throws K
   * @throws ro.dalvetec.db.A.D
   */
  public List getInternalList(boolean onlyCollections) throws K, D {
    try {
      I session = (I) this.C();

      List list = new ArrayList();

      ro.dalvetec.db.I info =
          this.C().getSessionInfo();
      // Builds the database URL by joining î() from the session info with the collection's full
      // path.
      String collectionURL = info.î() + collection.getName();
      // When the version flag is set, the collection is fetched again by URL with the credentials
      // ñ() and ï(); if the lookup returns null, the old handle is kept.
      if (((ExistSession) this.C()).isExist11VersionNumber()) {
          Collection newCollection = DatabaseManager
              .getCollection(collectionURL, info.ñ(), info.ï());
          // New collection is not null so
          // the collection was already created and we reloaded the collection
          if (newCollection != null) {
              this.collection = newCollection;
          } else {
              logger.info("Reloaded collection for " + collectionURL + " not found.");
          }
      }

      // Child collections go into the list first and resources after them, and each entry gets
      // this collection through A(this).
      String names[] = collection.listChildCollections();
      Collection child;
      for (int i = 0; i < names.length; i++) {
        child = collection.getChildCollection(names[i]);
        // A listed name whose child lookup returns null is logged and skipped, so the returned
        // list holds no null entries.
        if (child == null) {
            logger.info("Null child detected for " + collection.getName() + " Pos " + i);
            continue;
        } 
        ExistCollection eic = new ExistCollection(child, session);
        // Ask her who is your daddy
        eic.A(this);
        list.add(eic);
      }
      names = collection.listResources();
      for (int i = 0; i < names.length; i++) {
        Resource resource = collection.getResource(names[i]);
        if (resource == null) {
            logger.info("Null resource on pos " 
                           + i + " Arrays " + Arrays.asList(names));
            continue;
        }
        // The locator path drops the first character of the collection path and appends the
        // resource id; for example, /db/docs and a.xml give db/docs/a.xml.
        ExistResource ner = new ExistResource(resource, session,
            session.createNXDLocator(collection.getName().substring(1)
                + "/"
                + resource.getId()));
        ner.A(this);
        list.add(ner);
      }
      return list;
    } catch (XMLDBException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Any XML:DB failure while listing is rethrown as K carrying only the message; the stack
      // trace is logged at debug level only.
      throw new K(e.getMessage());
    }
  }

  /**
   * Get name of Exist collection.
   */
  public String getName() {
    try {
        if(collection == null) {
            //There is no collection associated,
            //there nothing to do with a null collection.
            return ""; 
        }
      // File is used only to take the last path segment; for example, /db/docs/reports gives
      // reports.
      File f = new File(collection.getName());
      return f.getName();
    } catch (XMLDBException e) {
      // On failure, the exception message is returned in place of the name.
      return e.getMessage();
    }
  }

  /**
   * Delete an Exist collection.
   */
  public void delete() {
    try {
      // The service comes from the parent collection, and the full path of this collection is
      // passed as the removal target.
      CollectionManagementServiceImpl service =
          (CollectionManagementServiceImpl) collection.getParentCollection().getService(
              "CollectionManagementService", "1.0");
      XmldbURI colNameURI = XmldbURI.create(this.collection.getName());
      
      // With the version flag set the XmldbURI overload is used; otherwise the same path is passed
      // as a string.
      if (((ExistSession) this.C())
          .isExist11VersionNumber()) {
        service.removeCollection(colNameURI);
      } else {
        service.removeCollection(colNameURI.toString());
      }
    } catch (Exception e) {
      if (logger.isDebugEnabled()) { 
        logger.debug(e, e);
      }
      // Failures are shown to the user and not rethrown, so callers cannot tell from the return
      // whether the delete succeeded.
      this.presentMessage(new F(e, "delete"));
    }
  }
  
  /**
   * Add a collection
   * @return true if a new collection was added
   */
  public boolean addCollection() {
    ro.dalvetec.db.C.I diagProv = this.C().getDialogsProvider();
    // The prompt has no choices and no default; null or empty input skips creation and returns
    // false.
    String newName = diagProv.A(W.A("Enter_collection_name"), null, null);
    if ((newName != null) && (!"".equals(newName))) {
      try {
        // Check if the name for the new collection is taken
        boolean exists = exists(this.collection, newName, true);
        if (exists) {
          this.presentMessage(new F(2,
              W.A("Collection_already_exists")
                  + ": " + newName,
              "Add collection"));
          return false;
        }
        // The service is taken from this collection, so the entered name is created beneath it;
        // for example, reports entered under /db gives /db/reports.
        CollectionManagementServiceImpl service =
            (CollectionManagementServiceImpl) this.collection.getService(
                "CollectionManagementService", "1.0");
        XmldbURI newNameURI = XmldbURI.create(newName);
        Collection newCollection = null;

        if (((ExistSession) this.C())
            .isExist11VersionNumber()) {
          newCollection = service.createCollection(newNameURI);
        } else {
          newCollection = service.createCollection(newNameURI.toString());
        }
        
        // A null result is only reported and does not change the return value.
        if (newCollection == null) {
          this.presentMessage(new F(2,
              "Could not create collection.",
              this.getName()));
        }
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        this.presentMessage(new F(e, "add"));
      }
      return true;
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new collection name: " + newName);
      }
      return false;
    }
  }

  /**
   * Rename a collection.
   */
  public boolean renameCollection() {
    ro.dalvetec.db.C.I diagProv = this.C().getDialogsProvider();
    String newName =
        diagProv.A(W.A("Enter_collection_name"), null, this.getName());
    if ((newName != null) && (!"".equals(newName))) {
      try {
        Collection parent = this.collection.getParentCollection();

        // The clash check runs only when a parent exists; without one it is skipped.
        if (parent != null) {
          // Check if the new name is taken
          boolean exists = exists(parent, newName, true);
          if (exists) {
            this.presentMessage(new F(2,
                W.A("Collection_already_exists")
                    + ": " + newName,
                "Rename collection"));
            return false;
          }
        }

        CollectionManagementServiceImpl service =
            (CollectionManagementServiceImpl) this.collection
                .getParentCollection().getService(
                    "CollectionManagementService", "1.0");
        XmldbURI newNameURI = XmldbURI.create(newName);
        // The old name is the short name from getName(), not the full path, and it is resolved by
        // the parent's service.
        XmldbURI oldNameURI = XmldbURI.create(this.getName());

        if (((ExistSession) this.C())
            .isExist11VersionNumber()) {
          service.move(oldNameURI, null, newNameURI);
        } else {
          service.move(oldNameURI.toString(), null, newNameURI.toString());
        }

        ro.dalvetec.db.I info =
            this.C().getSessionInfo();
        // The handle is replaced by fetching parent path + "/" + newName under the same URL prefix
        // and credentials; for example, parent /db and name archive give î() + /db/archive. If the
        // lookup returns null, the field becomes null and getName() then returns an empty string.
        this.collection =
            DatabaseManager
                .getCollection(info.î()
                    + this.collection.getParentCollection().getName()
                    + "/" + newName,
                    info.ñ(), info.ï());

      } catch (Exception e) {
        e.printStackTrace();
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        this.presentMessage(new F(e, "Rename collection"));
      }
      return true;
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new collection name: " + newName);
      }
      return false;
    }
  }

  /**
   * Action adapter for adding a collection: C() runs addCollection() and keeps its result, D()
   * reports that result and is false until C() has run, and A() and B() return a fixed code and a
   * label.
   */
  private class AddCollectionAction implements ro.dalvetec.db.E.A {

    private boolean added = false;
    /**
     * @see ro.dalvetec.db.E.A#A()
     */
    public int A() {
      return 6;
    }

    /**
     * @see ro.dalvetec.db.E.A#B()
     */
    public String B() {
      return W.A("Add_collection");
    }

    /**
     * @see ro.dalvetec.db.E.A#C()
     */
    public void C() {
      added = ExistCollection.this.addCollection();
    }

    /**
     * @see ro.dalvetec.db.E.A#D()
     */
    public boolean D() {
      return added;
    }

  }

  /**
   * Add resources to this collection. 
   */
  public boolean addResources() {
    ro.dalvetec.db.C.I diagProv = 
        ((I) this.C()).getDialogsProvider();
    // The file choice comes from the dialogs provider with argument 0; null or an empty array adds
    // nothing and returns false.
    File[] files = diagProv.A(0);
    if (files == null || files.length < 1) {
      return false;
    }
    Resource resource;
    String resourceType;
    for (int i = 0; i < files.length; i++) {
      // Unreadable files are skipped without any message.
      if (!files[i].canRead()) {
        continue;
      }
      try {
        // The session derives the content type from the file name; a null type skips only that
        // file after a message.
        resourceType = ((ExistSession) this.C()).getContentType(files[i].getName());
        if (resourceType == null) {
          this.presentMessage(new F(2,
            "File " + files[i].getName() + " has an unknown suffix. Cannot determine file type.", this.toString()));
          continue;
        }
	// Verify if this resource already exists
	if (!exists(this.collection, files[i].getName(), false)) {
            resource = collection.createResource(files[i].getName(), resourceType);
  	    resource.setContent(files[i]);
	    this.collection.storeResource(resource);
	} else {
	    this.presentMessage(new F(2,
		    W.A("Resource_already_exists")
		        + ": " + files[i].getName(),
		    "Add resource"));
	    // There is no point to continue
	    return false;
	}

      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        // Any other failure for one file is reported, and the loop continues with the next file.
        this.presentMessage(new F(2,
            "could not parse file " + files[i].getAbsolutePath()
                + ": " + e.getMessage(), this.toString()));
      }
    }
    // Returns true once the loop finishes, even if some files were skipped.
    return true;
  }

  
  /**
   * Returns the action for collection.
   *
   * @param actionClass The action class
   * @return the action for collection.
   */
  public ro.dalvetec.db.E.D getAction(Class actionClass) {
    try {
      // Hide special actions on the root
      if (collection.getParentCollection() == null &&
          (ro.dalvetec.db.E.K.class.equals(actionClass)
              || ro.dalvetec.db.E.P.class.equals(actionClass)
              || ro.dalvetec.db.E.F.class.equals(actionClass))) {
        return null;
      }
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // If the parent lookup fails, the error is shown and the method falls through as though the
      // root check had not matched.
      this.presentMessage(new F(2, e.getMessage(),
          this.getName()));
    }
    // Adding a collection is served by the inner action, which keeps the result of
    // addCollection() so that D() can report it.
    if (ro.dalvetec.db.E.A.class.equals(actionClass)) {
      return new AddCollectionAction();
    }
    // Every other action class is resolved by the base class.
    return super.getAction(actionClass);
  }

  /**
   * Move already existent collections
   * @see ro.dalvetec.db.nxd.C#moveCollection()
   */
  public String moveCollection() {
    ro.dalvetec.db.C.I diagProv = this.C().getDialogsProvider();
    java.lang.String[] hierarchy = null;
    try {
      // The destination choices come from the session's A() for this collection with false, and
      // the dialog offers them without a default.
      hierarchy = ((ExistSession)this.C()).A(this.collection, false);
     
      String newName = diagProv.A(W.A("Select_destination"), hierarchy, null);
      if ((newName != null) && (!"".equals(newName))) {
        CollectionManagementServiceImpl service =
            (CollectionManagementServiceImpl) this.collection.getParentCollection().getService(
                "CollectionManagementService", "1.0");
        XmldbURI oldNameURI = XmldbURI.create(this.getName());
        XmldbURI newNameURI = XmldbURI.create(newName);

        // Check if the name for the move collection is taken
        ro.dalvetec.db.I info = this.C().getSessionInfo();
        // Only the collection part of the chosen URI is looked up, with the same prefix and
        // credentials; if it is not found, the clash check is skipped and the move is still
        // attempted.
        String destinationCollection = newNameURI.getCollectionPath();
        Collection destinationCollectionExist = 
            DatabaseManager.getCollection(info.î() + destinationCollection, 
                info.ñ(), info.ï());
        
        // Check if the name for the move collection is already taken
        if (destinationCollectionExist != null) {
          // This collection's short name is compared against the child collections of the
          // destination.
          boolean exists = exists(destinationCollectionExist, this.getName(), true);
          if (exists) {
            this.presentMessage(new F(2,
                W.A("Collection_already_exists")
                    + ": " + this.getName(),
                "Move collection"));
            return null;
          }
        }
        
        if (((ExistSession)this.C())
            .isExist11VersionNumber()) {
          // The chosen value is the destination and the new-name argument is null, so the
          // collection keeps its name; renameCollection passes a null destination and a new name
          // instead.
          service.move(oldNameURI, newNameURI, null);
        } else {
          service.move(oldNameURI.toString(), newNameURI.toString(), null);
        }
        

        // Returns the chosen destination; null is returned for empty input, a clash or any
        // failure.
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
      this.presentMessage(new F(e, "Move Collection"));
      return null;
    }
  }
  

  /**
   * Check if a resource which has name equal with <code>name</code>
   * already exists in parent.
   * 
   * @param parent the parent.
   * @param name The resource name.
   * @param isColl <code>true</code> if we check collections.
   * @return <code>true</code> if exist.
   * @throws XMLDBException
   */
  public static boolean exists(Collection parent, String name, boolean isColl) throws XMLDBException {
    // Linear scan with String.equals, so matching is exact and case-sensitive. An empty listing
    // returns false; a null name with a non-empty listing throws NullPointerException.
    String[] names;
    boolean exists = false;
    if (isColl) {
      names = parent.listChildCollections();
    } else {
      names = parent.listResources();
    }
    for (int i = 0; i < names.length; i++) {
      if (name.equals(names[i])) {
        exists = true;
        break;
      }
    }
    return exists;
  }
}
