package ro.dalvetec.db.nxd.documentum;

import com.emc.documentum.fs.datamodel.core.CacheStrategyType;
import com.emc.documentum.fs.datamodel.core.CheckoutInfo;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.DataPackage;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.ObjectLocation;
import com.emc.documentum.fs.datamodel.core.ObjectPath;
import com.emc.documentum.fs.datamodel.core.ObjectRelationship;
import com.emc.documentum.fs.datamodel.core.OperationOptions;
import com.emc.documentum.fs.datamodel.core.ReferenceRelationship;
import com.emc.documentum.fs.datamodel.core.Relationship;
import com.emc.documentum.fs.datamodel.core.RelationshipIntentModifier;
import com.emc.documentum.fs.datamodel.core.VersionStrategy;
import com.emc.documentum.fs.datamodel.core.content.BinaryContent;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.content.ContentTransferMode;
import com.emc.documentum.fs.datamodel.core.content.FileContent;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.datamodel.core.profiles.CheckinProfile;
import com.emc.documentum.fs.datamodel.core.profiles.CheckoutProfile;
import com.emc.documentum.fs.datamodel.core.profiles.ContentProfile;
import com.emc.documentum.fs.datamodel.core.profiles.ContentTransferProfile;
import com.emc.documentum.fs.datamodel.core.profiles.CopyProfile;
import com.emc.documentum.fs.datamodel.core.profiles.DeleteProfile;
import com.emc.documentum.fs.datamodel.core.profiles.DeleteVersionStrategy;
import com.emc.documentum.fs.datamodel.core.profiles.DepthFilter;
import com.emc.documentum.fs.datamodel.core.profiles.FormatFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PageFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PageModifierFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PropertyFilterMode;
import com.emc.documentum.fs.datamodel.core.profiles.PropertyProfile;
import com.emc.documentum.fs.datamodel.core.profiles.RelationshipNameFilter;
import com.emc.documentum.fs.datamodel.core.profiles.RelationshipProfile;
import com.emc.documentum.fs.datamodel.core.profiles.ResultDataMode;
import com.emc.documentum.fs.datamodel.core.profiles.TargetRoleFilter;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.datamodel.core.query.PassthroughQuery;
import com.emc.documentum.fs.datamodel.core.query.Query;
import com.emc.documentum.fs.datamodel.core.query.QueryExecution;
import com.emc.documentum.fs.datamodel.core.query.QueryResult;
import com.emc.documentum.fs.rt.ServiceException;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;
import com.emc.documentum.fs.services.core.client.IObjectService;
import com.emc.documentum.fs.services.core.client.IQueryService;
import com.emc.documentum.fs.services.core.client.IVersionControlService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.exceptions.RepositoryException;
import ro.dalvetec.exml.MessageBundle;
import ro.dalvetec.exml.MessageBundles;

/**
 * Service provider which calls the Documentum services of a repository.
 */
public class DocumentumServiceProvider implements RepositoryGateway {

  private static final MessageBundle messages = MessageBundles.getBundle();
	
  /**
	 * Logger class.
	 */
	private static Logger log = Logger.getLogger(DocumentumServiceProvider.class.getName());
	
	/**
	 * The services URL.
	 */
	private final String servicesUrl;
	/**
	 * Documentum core service.
	 */
	public static final String CORE_SERVICE_NAME = "core";	
	/**
	 * NXD repository name.
	 */
	private final String repositoryName;	
	/**
	 * The repository identity.
	 */
	private RepositoryIdentity repositoryIdentity;	
	/**
	 * Service context.
	 */
	private IServiceContext serviceContext;	

	private String cachedUserName = null;
	private Map<String, String> folderTypes = null;
  private Map<String, String> cabinetTypes = null;

	private HashMap<String, String> documentTypes = null;
	private HashMap<String, String> formatDescriptions = null;
	private HashMap<String, String> formatExtensions = null;
	
	/**
	 * Constructor.
	 * 
	 * <p>Creates a Repository session based on a connection descriptor. The transfer mode is
	 * BASE64.</p>
	 * 
	 * @param connection The connection descriptor.
	 */
	public DocumentumServiceProvider(DBConnectionInfo connection) {
		if (log.isDebugEnabled()) {
			log.debug("Creating service provider: " + connection);
		}
		String surlStr = connection.getURL();
		if (surlStr != null) {
			   // The URL is normalised to end in a slash so that "services" is appended as a path
			   // segment and not glued to the last segment.
			   if (!surlStr.endsWith("/")) {
			       surlStr += '/';
			   }			
		} else {
			// When no URL is configured, plain HTTP on the connection host and port is assumed. A
			// null host or port is concatenated as the text "null".
			surlStr = "http://" + connection.getHost() + ":" + connection.getPort() + "/";
		}
		servicesUrl = surlStr + "services";
		repositoryName = connection.getInitialDatabase();
	    serviceContext = ContextFactory.getInstance().newContext();
	    repositoryIdentity = new RepositoryIdentity();
	    repositoryIdentity.setRepositoryName(connection.getInitialDatabase());
	    repositoryIdentity.setUserName(connection.getUsername());
		String password = connection.getPassword();
	    // A null password is sent as an empty string so the identity always carries a password
	    // value.
	    repositoryIdentity.setPassword((password == null) ? "" : password);
	    // The identity must be registered before any service is obtained, because every remote
	    // service is created from this same context.
	    serviceContext.addIdentity(repositoryIdentity);
	    // Base64 is the default mode. Operations that need another mode set it themselves before
	    // calling a service.
	    applyTransferMode(ContentTransferMode.BASE64);
	}
	
	/**
	 * Apply a transfer mode to the service context.
	 * 
	 * @param transferMode The new transfer mode.
	 */
	private void applyTransferMode(ContentTransferMode transferMode) {
	    ContentTransferProfile contentTransferProfile = new ContentTransferProfile();
	    contentTransferProfile.setTransferMode(transferMode);
	    // The profile is set on the shared context, so the mode applies to every later call until
	    // another method replaces it. Each public operation therefore applies its own mode first
	    // and does not rely on the previous call.
	    serviceContext.setProfile(contentTransferProfile);
	}

    /**
     * Filter the properties to all.
     * @return A profile which retrieves all properties.
     */
    private PropertyProfile allPropertyProfile() {
      return new PropertyProfile(PropertyFilterMode.ALL);
    }

	/**
	 * Temporarily use this component's classloader for calling services.
	 * 
     * @return the context classloader
*/
	private ClassLoader useOwnClassLoader() {
	    // The remote service factory is called with the context classloader set to this class's
	    // loader, so its own classes are found from that loader. Every caller must pass the
	    // returned loader to restoreClassLoader in a finally block, or the thread keeps this
	    // loader afterwards.
	    ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
	    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
	    return originalCL;
	}

	/**
	 * Restore the context classloader.
	 * 
     * @param originalCL the context classloader to restore
*/
    private void restoreClassLoader(ClassLoader originalCL) {
      Thread.currentThread().setContextClassLoader(originalCL);
    }
    
    public QueryResult executeQuery(String dql) throws RepositoryException {
      // Only the first 100 rows are returned, starting at index 0, and no property profile is set.
      // Callers that need every row use executeQueryRange with -1.
      return executeQueryRange(dql, 0, 100, null);
    }
    
    /**
     * Runs a DQL passthrough query against this repository only, with the given paging window. A
     * null property profile leaves the service default in place. Callers in this class pass -1 as
     * the maximum count to request all rows.
     */
    public QueryResult executeQueryRange(String dql, int startingIndex, int maxResultCount, PropertyProfile properties) throws RepositoryException {
        // The mode is reset to Base64 because an earlier content operation may have left UCF on
        // the shared context.
        applyTransferMode(ContentTransferMode.BASE64);
        QueryResult queryResult = null;
        // construct the query
        PassthroughQuery query = new PassthroughQuery();
        query.setQueryString(dql);
        query.addRepository(repositoryName);
        // set paging information
        QueryExecution queryExecution = new QueryExecution();
        queryExecution.setCacheStrategyType(CacheStrategyType.DEFAULT_CACHE_STRATEGY);
        queryExecution.setStartingIndex(startingIndex);
        queryExecution.setMaxResultCount(maxResultCount);
        // set the properties to retrieve in the result set
        OperationOptions operationOptions = new OperationOptions();
        if (properties != null) {
          operationOptions.setPropertyProfile(properties);
        }
        queryResult = runQuery(query, queryExecution, operationOptions);
        return queryResult;
      }
    
    /**
     * Wraps a service failure in a RepositoryException whose message is the flattened cause chain.
     * The original exception is kept as the cause.
     */
    private QueryResult runQuery(Query query, QueryExecution queryExecution, OperationOptions operationOptions) throws RepositoryException {
      QueryResult queryResult = null;
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IQueryService queryService = (IQueryService) ServiceFactory.getInstance().getRemoteService(IQueryService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        queryResult = queryService.execute(query, queryExecution, operationOptions);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
      return queryResult;
    }
    
    /**
     * Returns null when the query yields no result or no data package.
     */
    public List<DataObject> getCabinets() throws RepositoryException {
      List<DataObject> cabinets = null;
      // Passes -1 so that every cabinet is requested instead of the first page only.
      QueryResult queryResult = executeQueryRange( "select * from \"dm_cabinet\"", 0, -1, allPropertyProfile());
      if (queryResult != null) {
        DataPackage dataPackage = queryResult.getDataPackage();
        if (dataPackage != null) {
          cabinets = dataPackage.getDataObjects();
        }
      }
      return cabinets;
    }
	
    /**
     * Returns the object itself with its relationships of any name and role, one level deep. The
     * related objects are attached to the returned data objects, not flattened into the list.
     */
    public List<DataObject> getRelatedObjects(ObjectIdentity identity) throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // Configure relationship profile
      RelationshipProfile relProfile = new RelationshipProfile();
      relProfile.setResultDataMode(ResultDataMode.OBJECT);
      relProfile.setTargetRoleFilter(TargetRoleFilter.ANY);
      relProfile.setNameFilter(RelationshipNameFilter.ANY);
      relProfile.setDepthFilter(DepthFilter.SINGLE);
      // Configure operation options
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setRelationshipProfile(relProfile);
      operationOptions.setPropertyProfile(allPropertyProfile());
      // Get data objects
      return fetchObjects(new ObjectIdentitySet(identity), operationOptions).getDataObjects();
    }
    
    /**
     * Get the children of a folder.
     * 
     * @param identity The folder id or path.
     * @return The folder children.
     * @throws RepositoryException When the children cannot be accessed.
     */
    public List<DataObject> getFolderChildren(ObjectIdentity identity) throws RepositoryException {
      return getChildren(identity, "folder");
    }
    
    /**
     * Get the children of a virtual document.
     * 
     * @param identity The document id or path.
     * @return The document children.
     * @throws RepositoryException When the children cannot be accessed.
     */
    public List<DataObject> getVirtualDocumentChildren(ObjectIdentity identity) throws RepositoryException {
      return getChildren(identity, "virtual_document");
    }

    /**
     * Get the children of an object.
     * 
     * @param identity The object id or path.
     * @param relationName The name of the relation to the children.
     * @return The object children.
     * @throws RepositoryException When the children cannot be accessed.
     */
    private List<DataObject> getChildren(ObjectIdentity identity, String relationName) throws RepositoryException {
      List<DataObject> objects = null;
      applyTransferMode(ContentTransferMode.BASE64);
      // Configure relationship profile
      RelationshipProfile relProfile = new RelationshipProfile();
      relProfile.setResultDataMode(ResultDataMode.OBJECT);
      // Both the target role and the relation name are marked SPECIFIED, so only children through
      // this one relationship type come back.
      relProfile.setTargetRole("child");
      relProfile.setTargetRoleFilter(TargetRoleFilter.SPECIFIED);
      relProfile.setRelationName(relationName);
      relProfile.setNameFilter(RelationshipNameFilter.SPECIFIED);
      relProfile.setDepthFilter(DepthFilter.SINGLE);
      // Configure operation options
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setRelationshipProfile(relProfile);
      operationOptions.setPropertyProfile(allPropertyProfile());
      // Get data objects
      DataPackage dataPackage = fetchObjects(new ObjectIdentitySet(identity), operationOptions);
      if (dataPackage != null) {
        List<DataObject> dataObjects = dataPackage.getDataObjects();
        if (dataObjects != null && !dataObjects.isEmpty()) {
          // Only the first returned object is read, because a single identity was requested.
          DataObject dataObject = dataObjects.get(0);
          List<Relationship> relationships = dataObject.getRelationships();
          if (relationships != null) {
            // The debug block casts each relationship to ObjectRelationship and reads object_name
            // from its target. It therefore runs only when debug logging is on, and can fail there
            // on entries the main loop would accept.
            if (log.isDebugEnabled()) {
              log.debug("'" + identity.getValueAsString() + "' children number: " + relationships.size());
              for (Relationship rel : relationships) {
                ObjectRelationship objectRel = (ObjectRelationship) rel;
                log.debug("Relationship name: '" + objectRel.getName() 
                    + "' targetRole: '" + objectRel.getTargetRole()
                    + "' targetID: '" + objectRel.getTarget().getIdentity().getValueAsString() 
                    + "' targetName: '" + objectRel.getTarget().getProperties().get("object_name").getValueAsString() 
                    + "' intentModifier '" + objectRel.getIntentModifier() + "', properties:");
                PropertySet props = objectRel.getRelationshipProperties();
                for (Iterator<Property> iter = props.iterator(); iter.hasNext();) {
                  Property prop = iter.next();
                  log.debug("'" + prop.getName() + "' = '" + prop.getValueAsString() + "'");
                }
              }
            }
            objects = new ArrayList<DataObject>(relationships.size());
            for (Relationship rel : relationships) {
              // The cast holds because the profile asks for OBJECT result mode, which returns the
              // target objects inline.
              DataObject dataObje = ((ObjectRelationship) rel).getTarget();
              objects.add(dataObje);
            }
          }
        }        
      }
      return objects;
    }
    
    /**
     * Get information about an object.
     * 
     * @param identity The object id or path.
     * @return Information about the object.
     * @throws RepositoryException When the object information cannot be retrieved.
     */
    public final DataObject getObject(ObjectIdentity identity) throws RepositoryException {
      DataObject object = null;
      List<DataObject> objects = getObjects(new ObjectIdentitySet(identity));
      if (objects != null && !objects.isEmpty()) {
        // Expect only one object included in the data package
        object = objects.get(0);
      }
      return object;
    }

    /**
     * Get information about a list of objects.
     * 
     * @param identities The object ids or paths.
     * @return Information about the objects.
     * @throws RepositoryException When the objects information cannot be retrieved.
     */
    public final List<DataObject> getObjects(ObjectIdentitySet identities) throws RepositoryException {
      List<DataObject> objects = null;
      if (!identities.getIdentities().isEmpty()) {
        applyTransferMode(ContentTransferMode.BASE64);
        // Configure properties to retrieve
        OperationOptions operationOptions = new OperationOptions();
        operationOptions.setPropertyProfile(allPropertyProfile());
        // Get data objects
        DataPackage dataPackage = fetchObjects(identities, operationOptions);
        if (dataPackage != null) {
          objects = dataPackage.getDataObjects();
        }
      }
      return objects;
    }

    /**
     * Fetch the data package of a set of identities.
     * 
     * @param identities The object ids or paths.
     * @param operationOptions operation options.
     * @return the data package.
     * @throws RepositoryException When the data package cannot be retrieved.
     */
    private DataPackage fetchObjects(ObjectIdentitySet identities, OperationOptions operationOptions) throws RepositoryException {
      DataPackage dataPackage = null;
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IObjectService objectService = (IObjectService) ServiceFactory.getInstance().getRemoteService(
                IObjectService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        dataPackage = objectService.get(identities, operationOptions);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
      return dataPackage;
    }

    /**
     * Delete an object id from Repository.
     * 
     * @param identity The object id or path.
     * @param allVersions Delete all versions.
     * @param deleteFolder If identity is a folder, whether to delete all children.
     * @param deleteVDM Whether to delete virtual document children.
     * @throws RepositoryException When the object cannot be deleted.
     */
    public void deleteObject(ObjectIdentity identity, boolean allVersions, boolean deleteFolder, boolean deleteVDM) throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // Configure the delete profile
      DeleteProfile deleteProfile = new DeleteProfile();
      // The deleteFolder flag controls both the folder deep delete and the deep delete of the
      // children in those folders, and the deleteVDM flag controls both virtual document options.
      // They cannot be set apart from here.
      deleteProfile.setDeepDeleteFolders(deleteFolder);
      deleteProfile.setDeepDeleteChildrenInFolders(deleteFolder);
      deleteProfile.setDeleteVdm(deleteVDM);
      deleteProfile.setDeepDeleteVdmInFolders(deleteVDM);
      // When allVersions is false, only the selected version is removed.
      deleteProfile.setVersionStrategy((allVersions) ? DeleteVersionStrategy.ALL_VERSIONS : DeleteVersionStrategy.SELECTED_VERSIONS);
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setDeleteProfile(deleteProfile);
      deleteObjects(new ObjectIdentitySet(identity), operationOptions);
    }

    /**
     * Delete objects from Repository.
     * 
     * @param identities Identities of the objects to delete.
     * @param operationOptions operation options.
     * @throws RepositoryException When the object cannot be deleted.
     */
    private void deleteObjects(ObjectIdentitySet identities, OperationOptions operationOptions) throws RepositoryException {
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IObjectService objectService = (IObjectService) ServiceFactory.getInstance().getRemoteService(
                IObjectService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        objectService.delete(identities, operationOptions);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
    }
    
    /**
     * Copy objects in Repository.
     * 
     * @param identities Identities of the objects to copy.
     * @param dest Is the copy destination path.
     * @param deepCopyFolders Whether to deep copy folders.
     * @return the data package.
     * @throws RepositoryException When the object cannot be copied.
     */
    public DataPackage copyObjects(ObjectIdentitySet identities, String dest, boolean deepCopyFolders)
        throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // Configure the location
      ObjectLocation location = new ObjectLocation(new ObjectIdentity(new ObjectPath(dest), repositoryName));
      // Configure the copy profile
      CopyProfile copyProfile = new CopyProfile();
      copyProfile.setDeepCopyFolders(deepCopyFolders);
      // Configure the operation options
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setCopyProfile(copyProfile);
      // An empty data package is passed as the target package, so no properties are changed on the
      // copies.
      DataPackage copiedPackage = doCopy(identities, location, new DataPackage(), operationOptions);
      return copiedPackage;
    }

    /**
     * Copy objects in Repository.
     * 
     * @param identities Identities of the objects to copy.
     * @param location target location.
     * @param targetPkg data package passed to the copy service.
     * @param operationOptions operation options.
     * @return the data package.
     * @throws RepositoryException When the object cannot be copied.
     */
    private DataPackage doCopy(ObjectIdentitySet identities, ObjectLocation location, DataPackage targetPkg,
        OperationOptions operationOptions) throws RepositoryException {
      DataPackage copiedPackage = null;
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IObjectService objectService = (IObjectService) ServiceFactory.getInstance().getRemoteService(
                IObjectService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        copiedPackage = objectService.copy(identities, location, targetPkg, operationOptions);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
      return copiedPackage;
    }

    /**
     * Move objects in Repository.
     * 
     * @param identities Object ids or paths.
     * @param src path.
     * @param dest path.
     * @return the data package.
     * @throws RepositoryException When the object cannot be moved.
     */
    public DataPackage moveObjects(ObjectIdentitySet identities, String src, String dest) throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // A null operation options value is passed, so the service defaults apply to the move.
      DataPackage data = doMove(identities,
          new ObjectLocation(new ObjectIdentity(new ObjectPath(src), repositoryName)),
          new ObjectLocation(new ObjectIdentity(new ObjectPath(dest), repositoryName)),
          null);
      return data;
    }

    /**
     * Move the objects to a target destination.
     * 
     * @param identities The objects ids or paths.
     * @param src Source location.
     * @param dest Target location.
     * @param operationOptions operation options.
     * @return the data package.
     * @throws RepositoryException When the objects cannot be moved.
     */
    private DataPackage doMove(ObjectIdentitySet identities, ObjectLocation src, ObjectLocation dest,
        OperationOptions operationOptions) throws RepositoryException {
      DataPackage data = null;
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IObjectService objectService = (IObjectService) ServiceFactory.getInstance().getRemoteService(
                IObjectService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        data = objectService.move(identities, src, dest, new DataPackage(), operationOptions);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
      return data;
    }

    /**
     * Update the r_is_virtual_doc flag for an object.
     * 
     * @param identity Object id or path.
     * @param newFlag If true the flag will be true in repo.
     * @return A data package with the updated data.
     * @throws RepositoryException When the flag cannot be updated.
     */
    public DataPackage setVirtualDocFlag(ObjectIdentity identity, boolean newFlag)
        throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // Configure update data package
      DataObject object = new DataObject(identity);
      PropertySet properties = new PropertySet();
      // The flag is written as the strings "1" or "0", not as a boolean property.
      properties.set("r_is_virtual_doc", (newFlag) ? "1" : "0");
      object.setProperties(properties);
      DataPackage data = new DataPackage(object);
      // Configure operation options
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setPropertyProfile(allPropertyProfile());
      DataPackage data2 = updateObjects(data, operationOptions);
      return data2;
    }

    /**
     * Rename an object.
     * 
     * @param identity Object id or path.
     * @param newName The new name.
     * @return A data package with the updated data.
     * @throws RepositoryException When the object cannot be renamed.
     */
    public DataPackage renameObject(ObjectIdentity identity, String newName)
        throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // Configure update data package
      DataObject object = new DataObject(identity);
      // Only object_name is sent, so no other property of the object is changed.
      PropertySet properties = new PropertySet();
      properties.set("object_name", newName);
      object.setProperties(properties);
      DataPackage data = new DataPackage(object);
      // Configure operation options
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setPropertyProfile(allPropertyProfile());
      DataPackage data2 = updateObjects(data, operationOptions);
      return data2;
    }

    /**
     * Update objects in Repository.
     * 
     * @param dataPackage This data package contains the data to apply to the updated objects.
     * @param operationOptions operation options.
     * @return A data package with the updated objects.
     * @throws RepositoryException When the objects cannot be updated
     */
    private DataPackage updateObjects(DataPackage dataPackage, OperationOptions operationOptions)
        throws RepositoryException {
      DataPackage data = null;
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IObjectService objectService = (IObjectService) ServiceFactory.getInstance().getRemoteService(
                IObjectService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        data = objectService.update(dataPackage, operationOptions);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
      return data;
    }

    /**
     * Import the given local files as objects to the specified remote
     * location.
     * 
     * @param parentIdentity the target location.
     * @param items the items to import.
     * @return the new objects.
     * @throws RepositoryException Thrown in case of communication errors.
     */
    @Override
    public DataPackage importFiles(ObjectIdentity parentIdentity, List<ImportItem> items) throws RepositoryException {
      // The import uploads local files, so it switches to UCF instead of Base64. The context stays
      // in UCF until another operation applies a different mode.
      applyTransferMode(ContentTransferMode.UCF);
      // All new objects are attached under this one object, which wraps the existing target
      // location. They are then created in a single create call, so the whole tree is sent at
      // once.
      DataObject contentObject = new DataObject(parentIdentity);
      // Maps each imported metadata item's local file to its new object, so that later items whose
      // parent file is in the map are nested under that object. A parent must therefore come
      // before its children in the list, or those children land directly under the target.
      Map<File, DataObject> folders = new HashMap<File, DataObject>();
      for (ImportItem item : items) {
        DataObject content = null;
        DataObject target = folders.get(item.file.getParentFile());
        if (target == null) {
          // items whose parent was not imported go directly under the target location
          target = contentObject;
        }
        // Items that are neither metadata nor content items are skipped.
        if (item instanceof MetadataImportItem) {
          // import metadata
          content = createFolder(target, item.relativePath);
          content.getProperties().set("object_name", item.name);
          content.getProperties().set("title", ((MetadataImportItem) item).title);
          content.getProperties().set("subject", ((MetadataImportItem) item).subject);
          if (log.isDebugEnabled()) {
            log.debug("File: " + item.file + " - " + content);
          }
          // maintain map of files and new objects
          folders.put(item.file, content);
        } else if (item instanceof ContentImportItem) {
          // import content
          content = createFolder(target, item.relativePath);
          content.getProperties().set("object_name", item.name);          
          // set content type
          String mediaType = ((ContentImportItem) item).contentType;
          content.getProperties().set("a_content_type", mediaType);          
          // The content references the local file by absolute path, and it is transferred when the
          // package is created.
          FileContent fileContent = new FileContent(item.file.getAbsolutePath(), mediaType);
          content.getContents().add(fileContent);
        }
      }      
      return createObjects(new DataPackage(contentObject), null);
    }

    /**
     * Create a new object and add it as a folder child to the parent object.
     *
     * @param parent the parent of the new object.
     * @param folderName the type of the new object.
     * @return the newly created object.
     * @throws RepositoryException Thrown in case of communication errors.
     */
    private DataObject createFolder(DataObject parent, String folderName) throws RepositoryException {
      // folderName is passed where DataObject expects the object type.
      DataObject folder = new DataObject(new ObjectIdentity(repositoryName), folderName); 
      if (parent != null) {
        // create object relation from parent to new child
        ObjectRelationship objectRelationship = new ObjectRelationship(folder, "folder", "child");
        parent.getRelationships().add(objectRelationship);
      }
      return folder;
    }

    /**
     * Create a new empty document object in the remote repository as a
     * child of parent with specified name and content type.
     *
     * @param parentId the parent of the new document.
     * @param documentName the name of the new document.
     * @param objectType the object type of the new document.
     * @param mimeType the content type of the new document.
     * @return a data package for the new object.
     * @throws RepositoryException thrown in case of connection errors.
     */
    public DataPackage createDocument(ObjectIdentity parentId, String documentName, String objectType, String mimeType)
        throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // create a reference to target location
      DataPackage result = null;
      DataObject docObject = createReferenceObject(parentId, objectType);
      // set properties
      docObject.getProperties().set("object_name", documentName);
      docObject.getProperties().set("a_content_type", mimeType);
      // add empty content
      BinaryContent binaryContent = new BinaryContent(new byte[0], mimeType);
      docObject.getContents().add(binaryContent);
      // create document
      result = createObjects(new DataPackage(docObject), null);
      return result;
    }
    
    /**
     * Create a new document of specified object type.
     *
     * @param parentId the parent of the new document.
     * @param repositoryFolderName the name of the new document.
     * @param objectType the object model type of the new object.
     * @param title the title of the new object.
     * @param subject the subject of the new object.
     * @return a data package for the new object.
     * @throws RepositoryException thrown in case of connection errors.
     */
    public DataPackage createDocumentWithProperties(ObjectIdentity parentId, String repositoryFolderName,
        String objectType, String title, String subject) throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // create a reference to target location
      DataPackage result = null;
      DataObject docObject = createReferenceObject(parentId, objectType);
      // set properties
      docObject.getProperties().set("object_name", repositoryFolderName);
      docObject.getProperties().set("title", title);
      docObject.getProperties().set("subject", subject);
      // create document
      result = createObjects(new DataPackage(docObject), null);
      return result;
    }

    /**
     * Create objects in Repository.
     * 
     * @param dataPackage The objects to create.
     * @param operationOptions operation options.
     * @return A data package with the new objects.
     * @throws RepositoryException When the objects cannot be created.
     */
    private DataPackage createObjects(DataPackage dataPackage, OperationOptions operationOptions)
        throws RepositoryException {
      DataPackage objects = null;
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IObjectService objectService = (IObjectService) ServiceFactory.getInstance().getRemoteService(
                IObjectService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        objects = objectService.create(dataPackage, operationOptions);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
      return objects;
    }

    /**
     * Create a path in Repository. The returned ObjectIdentity is a reference
     * to the last created element inside Repository.
     * 
     * @param relativePath The new path.
     * @return An ObjectIdentity containing the path inside Repository.
     * @throws RepositoryException When the path cannot be created.
     */
    public ObjectIdentity createObjectPath(String relativePath) throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      return doCreatePath(new ObjectPath(relativePath));
    }

    /**
     * Create a path in Repository.
     * 
     * @param path the path to create.
     * @return The ObjectIdentity for the new path.
     * @throws RepositoryException When the path cannot be created.
     */
    private ObjectIdentity doCreatePath(ObjectPath path) throws RepositoryException {
      ObjectIdentity identity = null;
      ClassLoader originalCL = useOwnClassLoader();
      try {
        IObjectService objectService = (IObjectService) ServiceFactory.getInstance().getRemoteService(
                IObjectService.class, serviceContext, CORE_SERVICE_NAME, servicesUrl);
        identity = objectService.createPath(path, repositoryName);
      } catch (ServiceException ex) {
        throw new RepositoryException(describeError(ex), ex);
      } finally {
        restoreClassLoader(originalCL);
      }
      return identity;
    }

    /**
     * Create an object identity given the object path and repository name.
     * 
     * @param path The path to the object.
     * @return The corresponding object identity.
     */
    public final ObjectIdentity getIdentityByPath(String path) {
      return new ObjectIdentity(new ObjectPath(path), repositoryName);
    }
    
    /**
     * Create an object identity given the id and repository name.
     * 
     * @param id The object id.
     * @return The corresponding object identity.
     */
    public final ObjectIdentity getIdentityById(String id) {
      return new ObjectIdentity(new ObjectId(id), repositoryName);
    }

    /**
     * Create a new object of the given type which references the given parent folder.
     * 
     * @param parentId The object id that will be parent of the new object.
     * @param objectType The type of the new object.
     * @return The new object.
     */
    private DataObject createReferenceObject(ObjectIdentity parentId, String objectType)
        throws RepositoryException {
      DataObject docObject = new DataObject(new ObjectIdentity(repositoryName), objectType);
      if (parentId != null) {
        ReferenceRelationship reference = new ReferenceRelationship(parentId, "folder", "parent");
        docObject.getRelationships().add(reference);
      }
      return docObject;
    }
    
    /**
     * Given the identity of an object return its content.
     * 
     * @param objectsIdentity The identity of an object to retrieve contents.
     * @return Contents of the identity.
     * @throws RepositoryException thrown in case of errors.
     */
    public Content getContent(ObjectIdentity objectsIdentity) throws RepositoryException {
      Content content = null;
      // UCF is used both on the shared context and in the per-operation transfer profile, so the
      // content comes back through UCF.
      applyTransferMode(ContentTransferMode.UCF);
      if (log.isDebugEnabled()) {
        log.debug("Getting document content for: " + objectsIdentity.getValueAsString());
      }
      // Configure content profile
      ContentProfile contentProfile = new ContentProfile();
      // The ANY format filter is used, so which rendition comes first is decided by the service.
      contentProfile.setFormatFilter(FormatFilter.ANY);
      // Configure the transfer profile
      ContentTransferProfile contentTransferProfile = new ContentTransferProfile();
      contentTransferProfile.setTransferMode(ContentTransferMode.UCF);
      // Configure operation options
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setContentProfile(contentProfile);
      operationOptions.setContentTransferProfile(contentTransferProfile);
      // Get content objects
      DataPackage dataPackage = fetchCurrentVersions(new ObjectIdentitySet(objectsIdentity), operationOptions);
      if (dataPackage != null) {
        // Only the first object is used
        List<DataObject> dataObjects = dataPackage.getDataObjects();
        if (dataObjects != null && !dataObjects.isEmpty()) {
          DataObject dataObject = dataObjects.get(0);
          List<Content> contentObjects = dataObject.getContents();
          if (contentObjects != null && !contentObjects.isEmpty()) {
            // Only the first content object is used
            content = contentObjects.get(0);
          }
        }        
      }
      return content;
    }
    
    /**
     * Get the current version of an object.
     * 
     * @param objectsIdentity The identity of an object to retrieve.
     * @return The object dataobject
     * @throws RepositoryException which caused the failure.
     */
    public DataObject getCurrentObject(ObjectIdentity objectsIdentity) throws RepositoryException {
      applyTransferMode(ContentTransferMode.BASE64);
      // Configure operation options
      OperationOptions operationOptions = new OperationOptions();
      operationOptions.setPropertyProfile(allPropertyProfile());
      // Get content objects
      DataPackage dataPackage = fetchCurrentVersions(new ObjectIdentitySet(objectsIdentity), operationOptions);
      if (dataPackage != null) {
        // Only the first object is used
        List<DataObject> dataObjects = dataPackage.getDataObjects();
        if (dataObjects != null && !dataObjects.isEmpty()) {
          DataObject dataObject = dataObjects.get(0);
          return dataObject;
        }
      }
      return null;
    }

  /**
   * Obtains format extensions and descriptions from repository.
   */
  private void loadFormats() {
    // Both maps are created before the query, so a failure still leaves them non-null and the
    // getters do not retry on every call.
    formatExtensions = new HashMap<String, String>();
    formatDescriptions = new HashMap<String, String>();
    try {
      // This query requests every format row and no property profile.
      QueryResult result = executeQueryRange("SELECT name, description, dos_extension FROM dm_format", 0, -1, null);
      if (result != null) {
        DataPackage dataPackage = result.getDataPackage();
        if (dataPackage != null) {
          List<DataObject> objects = dataPackage.getDataObjects();
          for (DataObject dataObject : objects) {
            // each object should give the format info
            PropertySet properties = dataObject.getProperties();            
            Property nameProp = properties.get("name");
            String name = (nameProp != null) ? nameProp.getValueAsString() : null;
            if (name != null) {
              Property extProp = properties.get("dos_extension");
              String ext = (extProp != null) ? extProp.getValueAsString() : null;
              // The first format seen for an extension wins, and later ones are ignored. Empty
              // extensions are not mapped.
              if (ext != null && ext.length() > 0 && !formatExtensions.containsKey(ext)) {
                formatExtensions.put(ext, name);
              }
              Property descProp = properties.get("description");
              // A format without a description maps to an empty string, so every named format has
              // an entry.
              String descr = (descProp != null) ? descProp.getValueAsString() : "";
              formatDescriptions.put(name, descr);
            }
          }
        }
      }
    } catch (RepositoryException e) {
      // On failure only the "unknown" description is present, and the extension map stays empty.
      formatDescriptions.put("unknown", messages.get("Unknown"));
      String msg = "Could not obtain document formats from repository because: " + e.getMessage();
      log.error(msg, e);
    }
  }

  /**
   * @return Map of format names and descriptions, contains an 'unknown' mapping when the formats
   * could not be obtained
   */
  @Override
  public Map<String, String> getFormatDescriptions() {
    // The formats are loaded once and cached for the life of this provider, with no locking.
    if (formatDescriptions == null) {
      loadFormats();
    }
    return formatDescriptions;
  }
  
  /**
   * @return Map of format extensions and names, the first format found for an extension is kept
   */
  @Override
  public Map<String, String> getFormatExtensions() {
    if (formatExtensions == null) {
      loadFormats();
    }
    return formatExtensions;
  }
  
  /**
   * Get CheckoutInfo for the given identities.
   * 
   * @param identities The identities for which to get checkout info.
   * @return Information for the given identities.
   * @throws RepositoryException thrown in case of failure.
   */
  public List<CheckoutInfo> getCheckoutInfo2(ObjectIdentitySet identities)
      throws RepositoryException {
    // Checkout info is requested with the shared context left in UCF.
    applyTransferMode(ContentTransferMode.UCF);
    return fetchCheckoutInfo(identities);
  }

  /**
   * Fetch the checkout info for a set of identities.
   * 
   * @param identities the object identities.
   * @return List of checkout info objects.
   * @throws RepositoryException thrown in case of failure.
   */
  private List<CheckoutInfo> fetchCheckoutInfo(ObjectIdentitySet identities) throws RepositoryException {
    List<CheckoutInfo> infoList = null;
    ClassLoader originalCL = useOwnClassLoader();
    try {
      IVersionControlService objectService = (IVersionControlService) ServiceFactory.getInstance().getRemoteService(
              IVersionControlService.class, serviceContext, "core", servicesUrl);
      infoList = objectService.getCheckoutInfo(identities);
    } catch (ServiceException ex) {
      throw new RepositoryException(describeError(ex), ex);
    } finally {
      restoreClassLoader(originalCL);
    }
    return infoList;
  }

  /**
   * Fetch the current versions for a set of identities.
   * 
   * @param identities the object identities.
   * @param operationOptions operation options.
   * @return The data package with the current versions.
   * @throws RepositoryException thrown in case of failure.
   */
  private DataPackage fetchCurrentVersions(ObjectIdentitySet identities, OperationOptions operationOptions) throws RepositoryException {
    DataPackage dataPackage = null;
    ClassLoader originalCL = useOwnClassLoader();
    try {
      IVersionControlService objectService = (IVersionControlService) ServiceFactory.getInstance().getRemoteService(
              IVersionControlService.class, serviceContext, "core", servicesUrl);
      dataPackage = objectService.getCurrent(identities, operationOptions);
    } catch (ServiceException ex) {
      throw new RepositoryException(describeError(ex), ex);
    } finally {
      restoreClassLoader(originalCL);
    }
    return dataPackage;
  }

  /**
   * Check out the given objects.
   * 
   * @param identities The identities.
   * @param vdmRoot Whether to check out only the virtual document root.
   * @return A data package with the checked out documents.
   * @throws RepositoryException When the document cannot be checked out.
   */
  public DataPackage checkout2(ObjectIdentitySet identities, boolean vdmRoot) throws RepositoryException {
    applyTransferMode(ContentTransferMode.UCF);
    // Configure the checkout profile
    CheckoutProfile checkoutProfile = new CheckoutProfile();
    // When vdmRoot is true, only the virtual document root is checked out, not its children.
    checkoutProfile.setCheckoutOnlyVDMRoot(vdmRoot);
    // Configure the content profile
    ContentProfile contentProfile = new ContentProfile(FormatFilter.ANY, null, PageFilter.ANY, -1, PageModifierFilter.ANY, null);
    // Configure the transfer profile
    ContentTransferProfile contentTransferProfile = new ContentTransferProfile();
    contentTransferProfile.setTransferMode(ContentTransferMode.UCF);
    // Configure the operation options
    OperationOptions operationOptions = new OperationOptions();
    operationOptions.setCheckoutProfile(checkoutProfile);
    operationOptions.setContentProfile(contentProfile);
    operationOptions.setContentTransferProfile(contentTransferProfile);
    operationOptions.setPropertyProfile(allPropertyProfile());
    DataPackage checkedoutPackage = doCheckout(identities, operationOptions);
    return checkedoutPackage;
  }

  /**
   * Checkout the given objects.
   * 
   * @param identities The identities of objects to check out.
   * @param operationOptions Checkout options.
   * @return The objects for which the checkout succeeded.
   * @throws RepositoryException When the checkout fails.
    */
  private DataPackage doCheckout(ObjectIdentitySet identities, OperationOptions operationOptions) throws RepositoryException {
    DataPackage checkedoutPackage = null;
    ClassLoader originalCL = useOwnClassLoader();
    try {
      IVersionControlService objectService = (IVersionControlService) ServiceFactory.getInstance().getRemoteService(
              IVersionControlService.class, serviceContext, "core", servicesUrl);
      checkedoutPackage = objectService.checkout(identities, operationOptions);
    } catch (ServiceException ex) {
      throw new RepositoryException(describeError(ex), ex);
    } finally {
      restoreClassLoader(originalCL);
    }
    return checkedoutPackage;
  }

  /**
   * Check in an object.
   * 
   * @param identity The identity that must be checked in.
   * @param properties properties
   * @param strategy The version strategy.
   * @param inclusions Flag passed to the checkin service.
   * @param labels Labels passed to the checkin service.
   * @param makeCurrent Whether to make this checked in version the current one.
   * @param deleteContent Whether to delete local content.
   * @return The checked in document.
   * @throws RepositoryException When the document cannot be checked in.
   */
  public DataPackage checkin2(ObjectIdentity identity, PropertySet properties, VersionStrategy strategy, boolean inclusions,
      List<String> labels, boolean makeCurrent, boolean deleteContent) throws RepositoryException {
    applyTransferMode(ContentTransferMode.UCF);
    // Configure data object
    DataObject dataObject = new DataObject(identity);
    dataObject.setProperties(properties);
    DataPackage dataPackage = new DataPackage(dataObject);
    // Configure the checkin profile
    CheckinProfile checkinProfile = new CheckinProfile();
    checkinProfile.setMakeCurrent(makeCurrent);
    // This is only a hint to remove the local copy after checkin.
    checkinProfile.setDeleteLocalFileHint(deleteContent);
    // Configure the transfer profile
    ContentTransferProfile contentTransferProfile = new ContentTransferProfile();
    contentTransferProfile.setTransferMode(ContentTransferMode.UCF);
    // Configure operation options
    OperationOptions operationOptions = new OperationOptions();
    operationOptions.setCheckinProfile(checkinProfile);
    operationOptions.setContentTransferProfile(contentTransferProfile);
    operationOptions.setPropertyProfile(allPropertyProfile());
    DataPackage checkedinPackage = doCheckin(dataPackage, strategy, inclusions, labels, operationOptions);
    return checkedinPackage;
  }

  /**
   * Checkin the given objects.
   * 
   * @param dataPackage The objects to checkin.
   * @param versionStrategy The version strategy.
   * @param checkinVdmChildren Flag passed to the checkin service.
   * @param relationshipTypes Labels passed to the checkin service.
   * @param operationOptions Checkin options.
   * @return The objects for which the checkin succeeded.
   * @throws RepositoryException When the checkin fails.
   */
  private DataPackage doCheckin(DataPackage dataPackage, VersionStrategy versionStrategy, boolean checkinVdmChildren,
      List<String> relationshipTypes, OperationOptions operationOptions) throws RepositoryException {
    DataPackage checkedinPackage = null;
    ClassLoader originalCL = useOwnClassLoader();
    try {
      IVersionControlService objectService = (IVersionControlService) ServiceFactory.getInstance().getRemoteService(
              IVersionControlService.class, serviceContext, "core", servicesUrl);
      checkedinPackage = objectService.checkin(dataPackage, versionStrategy, checkinVdmChildren, relationshipTypes, operationOptions);
    } catch (ServiceException ex) {
      throw new RepositoryException(describeError(ex), ex);
    } finally {
      restoreClassLoader(originalCL);
    }
    return checkedinPackage;
  }

  /**
   * The context is switched to UCF before the cancel, like the other version control operations.
   */
  public void cancelCheckout2(ObjectIdentitySet identity) throws RepositoryException {
    applyTransferMode(ContentTransferMode.UCF);
    doCancelCheckout(identity);
  }

  /**
   * Cancel the checkout of the given objects.
   * 
   * @param identity The identities of the checked out objects.
   * @throws RepositoryException When the checkout cannot be canceled.
   */
  public void doCancelCheckout(ObjectIdentitySet identity) throws RepositoryException {
    ClassLoader originalCL = useOwnClassLoader();
    try {
      IVersionControlService objectService = (IVersionControlService) ServiceFactory.getInstance().getRemoteService(
              IVersionControlService.class, serviceContext, "core", servicesUrl);
      objectService.cancelCheckout(identity);
    } catch (ServiceException ex) {
      throw new RepositoryException(describeError(ex), ex);
    } finally {
      restoreClassLoader(originalCL);
    }
  }

  /**
   * PEER a child to a virtual document identity.
   * 
   * @param identity The identity of the virtual document object.
   * @param childId The child identity.
   * @return A data package with the updated object.
   * @throws RepositoryException When the reference cannot be added.
   */
  public DataPackage addPeerReference(ObjectIdentity identity, ObjectIdentity childId)
      throws RepositoryException {
    applyTransferMode(ContentTransferMode.BASE64);
    // Create a VDM parent
    DataObject dataObject = new DataObject(identity);
    // The child is added through a "peer" relation in the child role. The ADD modifier appends
    // this link and does not replace the existing ones.
    ReferenceRelationship childReference = new ReferenceRelationship(childId, "peer", "child",
            RelationshipIntentModifier.ADD, null);
    dataObject.getRelationships().add(childReference);
    // Configure DataPackage to save
    DataPackage dataPackage = new DataPackage(dataObject);
    // Configure operation options
    OperationOptions operationOptions = new OperationOptions();
    operationOptions.setPropertyProfile(allPropertyProfile());
    DataPackage updatedPackage = updateObjects(dataPackage, operationOptions);
    return updatedPackage;
  }
	
	/**
	 * Get the services URL.
	 * 
     * @return the services link
*/
	public String getServicesUrl() {
		return servicesUrl;
	}

	/**
	 * Get the name of the user that is logged by this service provider.
	 * 
     * @return the current user name
*/	
  public String getUserName() {
    // The result is cached after the first call, even when the lookup failed, in which case the
    // login name is kept. A null login name is cached as null and looked up again on the next
    // call.
    if (cachedUserName == null) {
      String userName = repositoryIdentity.getUserName();
      cachedUserName = userName;
      // query the repository for the user name of the login name
      try {
        // The login name is quoted through escapeDql so that a quote in the name does not end the
        // DQL literal.
        String dql = "select user_name from dm_user where user_login_name = '" + escapeDql(cachedUserName) + "'";
        QueryResult result = executeQuery(dql);
        if (result != null) {
          DataPackage dataPackage = result.getDataPackage();
          if (dataPackage != null) {
            List<DataObject> resultList = dataPackage.getDataObjects();
            if (resultList != null && !resultList.isEmpty()) {
              PropertySet properties = resultList.get(0).getProperties();
              if (properties != null) {
                Property userNameProp = properties.get("user_name");
                if (userNameProp != null) {
                  // When several rows match, the first one is used.
                  cachedUserName = userNameProp.getValueAsString();
                }
              }
            }
          }
        }
      } catch (RepositoryException e) {
        log.error(e, e);        
      }
      if (log.isDebugEnabled()) {
        log.debug("Real user name: " + cachedUserName + " for user: " + userName);
      }
    }
    return cachedUserName;
  }
	
	@Override
  public Map<String, String> getDocumentTypes() {
    // dm_document is always present with a localized label. Its direct subtypes are added one
    // level deep only, and a failure leaves only that entry.
    if (documentTypes == null) {
      // Load document types
      documentTypes = new HashMap<String, String>();
      // This entry is also the seed for the subtype query, since queryTypeLabels reads only the
      // keys.
      documentTypes.put("dm_document", messages.get("Document"));
      try {
        Map<String, String> descendantTypes = queryTypeLabels(documentTypes, true);
        if (!descendantTypes.isEmpty()) {
          if (log.isDebugEnabled()) {
            log.debug("dm_document descendants: " + descendantTypes);
          }
          documentTypes.putAll(descendantTypes);
        }        
      } catch (RepositoryException e) {
        String msg = "Could not obtain document types from repository because: " + e.getMessage();
        log.error(msg, e);
      }
    }
    return documentTypes;
  }
	
  @Override
  public Map<String, String> getFolderTypes() {
    if (folderTypes == null) {
      try {
        // dm_folder will be included in the descendants
        folderTypes = loadDescendantTypes("dm_folder", "dm_cabinet");
      } catch (RepositoryException e) {
        // On failure the map holds only dm_folder, and it is cached, so there is no retry.
        folderTypes = new HashMap<String, String>(1);
        folderTypes.put("dm_folder", messages.get("Folder"));
        String msg = "Could not obtain folder types from repository because: " + e.getMessage();
        log.error(msg, e);
      }
    }
    return folderTypes;
  }
  
  @Override
  public Map<String, String> getCabinetTypes() {
    if (cabinetTypes == null) {
      try {
        // dm_cabinet will be included in the descendants
        cabinetTypes = loadDescendantTypes("dm_cabinet", null);
      } catch (RepositoryException e) {
        cabinetTypes = new HashMap<String, String>(1);
        cabinetTypes.put("dm_cabinet", messages.get("Cabinet"));
        String msg = "Could not obtain cabinet types from repository because: " + e.getMessage();
        log.error(msg, e);
      }
    }
    return cabinetTypes;
  }
  
  /**
   * Load the subtypes of a specified type.
   * 
   * @param type The parent type to load subtypes for.
   * @param exclude A type to leave out, may be null.
   * @return The hashed types.
   * @throws RepositoryException 
   */
  private Map<String, String> loadDescendantTypes(String type, String exclude) throws RepositoryException {
    Map<String, String> descendantTypes = new HashMap<String, String>();
    // include the root for which subtypes are discovered, labels are not known yet 
    descendantTypes.put(type, null);
    Map<String, String> nextFamily = queryTypeLabels(descendantTypes, true);
    while (!nextFamily.isEmpty()) {
      if (exclude != null) {
        // Removing the excluded type before its children are queried also prunes its whole
        // subtree. A type equal to the root itself would come back in the first level only.
        nextFamily.remove(exclude);
      }
      if (log.isDebugEnabled()) {
        log.debug("Descendants: " + nextFamily);
      }
      descendantTypes.putAll(nextFamily);
      // Later levels query only the subtypes, so types already found are not returned again.
      nextFamily = queryTypeLabels(nextFamily, false);
    }
    if (log.isDebugEnabled()) {
      log.debug("Total descendants: " + descendantTypes);
    }    
    // result of first call includes the parent type itself
    return descendantTypes;
  }

  /**
   * Query the labels for given set of types along with sub-types
   * @param types
   * @param includeBase flag determines if the given types are queried along with their subtypes 
   * @return The labels of the found types, by type name.
   * @throws RepositoryException 
   */
  private Map<String, String> queryTypeLabels(Map<String, String> types, boolean includeBase) throws RepositoryException {
    // LinkedHashMap keeps the order of the query rows.
    Map<String, String> labeledTypes = new LinkedHashMap<String, String>();
    if (types != null && !types.isEmpty()) {
      StringBuilder dqlQuery = new StringBuilder("SELECT type_name, label_text FROM dmi_dd_type_info WHERE type_name IN (SELECT name FROM dm_type WHERE (");
      Iterator<String> typeIterator = types.keySet().iterator();
      while (typeIterator.hasNext()) {
        // Each type name is escaped because it is placed inside a single-quoted literal.
        String documentType = escapeDql(typeIterator.next());
        if (includeBase) {
          dqlQuery.append("name='").append(documentType).append("' OR ");
        }
        dqlQuery.append("super_name='").append(documentType).append("'");
        if (typeIterator.hasNext()) {
          dqlQuery.append(" OR ");
        }
      }
      // The parenthesis opened for the OR list is closed here before the language filter.
      dqlQuery.append(")) AND nls_key = 'en'");
      if (log.isDebugEnabled()) {
        log.debug("Formed DQL = " + dqlQuery.toString());
      }
      // result is a list of labels by given super type
      QueryResult result = executeQuery(dqlQuery.toString());
      if (result != null) {
        DataPackage dataPackage = result.getDataPackage();
        if (dataPackage != null) {
          List<DataObject> objects = dataPackage.getDataObjects();
          if (objects != null) {
            for (DataObject dataObject : objects) {
              PropertySet propertySet = dataObject.getProperties();
              if (propertySet != null) {
                Property typeNameProp = propertySet.get("type_name");
                String typeName = null;
                if (typeNameProp != null) {
                  typeName = typeNameProp.getValueAsString();
                }
                if (typeName != null) {
                  Property labelProp = propertySet.get("label_text");
                  if (labelProp != null) {
                    labeledTypes.put(typeName, labelProp.getValueAsString());
                  }
                }
              }
            }
          }          
        }        
      }
    }
    return labeledTypes;
  }

  /**
   * Describe information about the exception into a string with messages separated by ->.
   * 
   * @param ex The service exception.
   * @return The messages string.
   */
  private String describeError(ServiceException ex) {
    StringBuilder sb = new StringBuilder();
    int indent = 0;
    for (Throwable thr = ex; thr != null; thr = thr.getCause()) {
      String msg = thr.getMessage();
      if (msg != null && !sb.toString().contains(msg)) {
        if (sb.length() > 0) {
          sb.append("\n");
        }
        for (int i = 0; i < indent; i++) {
          sb.append("  ");
        }
        sb.append("-> ");
        sb.append(msg);
        indent++;
      }
    }
    return sb.toString();
  }

  /**
   * Escape a value to be placed inside a single quoted DQL string literal.
   * 
   * @param value The value, may be null.
   * @return The escaped value, or null for a null value.
   */
  private static String escapeDql(String value) {
    // Doubling single quotes is how a quote is written inside a DQL string literal, so "O'Neil"
    // becomes "O''Neil".
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Query the child of given relation.
   * 
   * @param relationId relation id.
   * @return child.
   * @throws RepositoryException 
   */
  public DataObject getRelationChild(String relationId) throws RepositoryException {
    DataObject dataObject = null;
    // The first matching row is returned as the child. Its properties come from the query result,
    // not from the child object itself.
    QueryResult queryResult = executeQueryRange("SELECT child_id FROM dm_relation WHERE r_object_id = '" + escapeDql(relationId) + "'", 0, -1, allPropertyProfile());
    if (queryResult != null) {
      DataPackage dataPackage = queryResult.getDataPackage();
      if (dataPackage != null) {
        List<DataObject> dataObjects = dataPackage.getDataObjects();
        if (dataObjects != null && !dataObjects.isEmpty()) {
          dataObject = dataObjects.get(0);
        }
      }
    }
    return dataObject;
  }
  
  /**
   * Query the component of given containment.
   * 
   * @param componentId containment id.
   * @return component.
   * @throws RepositoryException 
   */
  public DataObject getContainmentComponent(String componentId) throws RepositoryException {
    DataObject dataObject = null;
    // The first matching row is returned. It carries the component_id value of the containment,
    // not the component object.
    QueryResult queryResult = executeQueryRange("SELECT component_id FROM dmr_containment WHERE r_object_id = '" + escapeDql(componentId) + "'", 0, -1, allPropertyProfile());
    if (queryResult != null) {
      DataPackage dataPackage = queryResult.getDataPackage();
      if (dataPackage != null) {
        List<DataObject> dataObjects = dataPackage.getDataObjects();
        if (dataObjects != null && !dataObjects.isEmpty()) {
          dataObject = dataObjects.get(0);
        }
      }
    }
    return dataObject;
  }
  
}
