package ro.dalvetec.db.nxd.documentum;

import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.DataPackage;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.VersionStrategy;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import de.schlichtherle.io.FileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.ResourceUrls;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.CheckableAction;
import ro.dalvetec.db.actions.ContextAction;
import ro.dalvetec.db.actions.ResourceOpener;
import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.core.DBObject;
import ro.dalvetec.db.core.Message;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDSession;
import ro.dalvetec.db.tree.DBNode;
import ro.dalvetec.db.tree.DatabaseException;
import ro.dalvetec.db.view.DatabaseService;
import ro.dalvetec.db.view.dialog.ImportTable;
import ro.dalvetec.db.view.dialog.form.DialogDescriptor;
import ro.dalvetec.db.view.dialog.form.DialogField;
import ro.dalvetec.db.view.dialog.form.field.ActionEntry;
import ro.dalvetec.db.view.dialog.form.field.CheckBoxField;
import ro.dalvetec.db.view.dialog.form.field.ChoiceField;
import ro.dalvetec.db.view.dialog.form.field.ComboField;
import ro.dalvetec.db.view.dialog.form.field.HeaderRow;
import ro.dalvetec.db.view.dialog.form.field.ImportDialog;
import ro.dalvetec.db.view.dialog.form.field.ObjectInfoPanel;
import ro.dalvetec.db.view.dialog.form.field.ReadOnlyField;
import ro.dalvetec.db.view.dialog.form.field.SeparatorRow;
import ro.dalvetec.db.view.dialog.form.field.TextField;
import ro.dalvetec.ui.threads.BackgroundTask;
import ro.dalvetec.ui.threads.Task;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.Equaler;

/**
 * Documentum CMS database implementation. Logs on to the repository and opens
 * resources if requested.
 */
public class DocumentumCMSSession extends NXDSession implements DocumentumOperations
{
  /**
   * A collection of mime types used for some well known extensions.
   */
  public final static Map<String, String> mimeTypes = new HashMap<String, String>();
  /**
   * Keys are lower-case extensions or repository format names; createNewDocument looks this map up
   * by the object's "a_content_type" value, and an entry that is absent yields a null mime type,
   * which lets the opener pick by extension.
   */
  static
  {
    // Generic mime types
    mimeTypes.put("xml", "text/xml");
    mimeTypes.put("php", "text/php");
    mimeTypes.put("xsl", "text/xsl");
    mimeTypes.put("wsdl", "text/wsdl");
    mimeTypes.put("xsd", "text/xsd");
    mimeTypes.put("dtd", "text/dtd");
    // "wsdl" was already put above; this second put replaces that value, so "wsdl" maps to
    // "text/plain".
    mimeTypes.put("wsdl", "text/plain");
    mimeTypes.put("css", "text/css");
    mimeTypes.put("java", "text/java");
    mimeTypes.put("js", "text/javascript");
    mimeTypes.put("html", "text/html");
    mimeTypes.put("svg", "text/xml");

    // Specific mime type for DITA.
    mimeTypes.put("dita", "text/xml");
    // Only "ditamap" gets an application type here; "dita" stays "text/xml" so it opens as plain
    // XML.
    mimeTypes.put("ditamap", "application/ditamap");

    // Mime types for MS docs.
    mimeTypes.put("zip", "application/zip");
    // Office formats are zip containers, so they share the zip mime type.
    mimeTypes.put("msw12", "application/zip");
    mimeTypes.put("excel12book", "application/zip");

    // Mime types for images.
    mimeTypes.put("jpeg", "application/image");
    // All image formats map to one generic type; the opener does not tell them apart.
    mimeTypes.put("jpeg_th", "application/image");
    mimeTypes.put("gif", "application/image");
    mimeTypes.put("png", "application/image");
    mimeTypes.put("bmp", "application/image");
  }
  
  /**
   * Strategy for checkin.
   */
  private static final VersionStrategy[] versionStrategies = new VersionStrategy[]
  {
    VersionStrategy.SAME_VERSION,
    VersionStrategy.NEXT_MINOR,
    VersionStrategy.NEXT_MAJOR
  };
  /**
   * Service provider
   */
  private ServiceProvider serviceProvider = null;
  /**
   * Map of opened files
   */
  private Map<NXDLocator, File> localFiles = new HashMap<NXDLocator, File>();
  /**
   * The bean logger.
   */
  private static Logger logger = Logger.getLogger(DocumentumCMSSession.class.getName());
  /**
   * Initialized. The object is initialized in the constructor or after the
   * {@link #setSessionInfo(ro.dalvetec.db.DBConnectionInfo)} method is called.
   */
  private boolean initialized = false;
  /**
   * Flag for force reconnect.
   */
  private boolean needsRefresh = true;
  /**
   * Flag if session is valid (used in {@link #checkRawConnection(Object)})
   */
  private boolean sessionValid = false;
  /**
   * Import panel for dynamic updates.
   */
  private ImportDialog importPanel;

  /**
   * Constructor.
   *
   * @param sessionInfo <code>DBConnectionInfo</code> object. This is an all
   *   info bean, which includes all the details about the connection to the database.
   * @param dbService The database service.
   */
  public DocumentumCMSSession(DBConnectionInfo sessionInfo, DatabaseService dbService)
  {
    // The superclass constructor may call setSessionInfo before this class's fields are ready; the
    // initialized flag below keeps that call from running reset too early.
    super(sessionInfo, dbService);
    // Set only after super returns, so reset runs exactly once during construction, here.
    initialized = true;
    // Builds the service provider and marks the session for a reconnect on first use.
    reset();
  }

  /**
   * Set the session info.
   *
   * @param sessionInfo A valid DB connection info.
   */
  public void setSessionInfo(DBConnectionInfo sessionInfo)
  {
    super.setSessionInfo(sessionInfo);
    // During construction this is false, and reset is left to the constructor.
    if (initialized)
    {
      reset();
    }
  }

  /**
   * Reset.
   */
  private void reset()
  {
    // A new provider is needed because the connection info may have changed.
    serviceProvider = new ServiceProvider(getSessionInfo());
    // Cached local files belong to the old connection and must not be reused.
    localFiles.clear();
    // Forces checkRawConnection to contact the repository again.
    needsRefresh = true;
  }

  /**
   * Get the list of cabinets.
   */
  public List getInternalList(boolean xmlBuilt)
      throws DatabaseException, DBCoreException
  {
    // Listing cabinets is itself a connection test, so no separate refresh is needed after it.
    needsRefresh = false;
    List result = new ArrayList();
    try
    {
      List cabinets = serviceProvider.getCabinets();
  
      if (cabinets != null)
      {
        for (Iterator i = cabinets.iterator(); i.hasNext();)
        {
          DataObject cabinet = (DataObject)i.next();
          DataObjectResource cabinetResource = new DataObjectResource(cabinet, this);
          // Each cabinet resource registers itself with this session before it is handed out.
          cabinetResource.register(this);
          result.add(cabinetResource);
        }
      }
      
      // Reached only when getCabinets did not throw; a null list still counts as a valid session.
      sessionValid = true;
      
      return result;
    }
    catch (DatabaseException ex)
    {
      // Later checkRawConnection calls fail until a refresh succeeds.
      sessionValid = false;
      throw ex;
    }
  }

  /**
   * Overwrite generic method to add a New_cabinet action.
   */
  public Action getAction(Class ids)
  {
    // Only the context action is replaced; every other action id goes to the superclass.
    if (ContextAction.class.equals(ids))
    {
      return new NewCabinetAction();
    }
    return super.getAction(ids);
  }

  /**
   * Create a locator from the encoded key.
   */
  public NXDLocator createNXDLocator(String encodedKey)
  {
    Locator result = new Locator(encodedKey);
    // A locator that already has an id, or is a virtual document, is returned as parsed, with no
    // repository call.
    if (!result.virtualDocument && result.objectId == null)
    {
      // This is not VD and has no object id.
      // Construct the identity object.
      ObjectIdentity identity = resolveIdentity(result);
      
      // Try to find the object.
      try
      {
        // When no id is known, identity is resolved by path.
        DataObject dataObject = serviceProvider.getObject(identity);
        // Storing the id lets later calls look the object up by id instead of path.
        result.objectId = dataObject.getIdentity().getValueAsString();
        // Set VD and checkout status flags.
        if (isVirtualDocument(dataObject))
        {
          result.virtualDocument = true;
        }
        // Checked out by another user counts as not checked out, so the resource opens read-only.
        if (isCheckedOutAndOwned(dataObject))
        {
          result.checkedOut = true;
        }
        else
        {
          result.checkedOut = false;
        }
      }
      catch (DatabaseException ex)
      {
        // On failure the locator is returned without id or flags, and later calls fall back to the
        // path.
        if (logger.isDebugEnabled())
        {
          logger.debug(ex, ex);
        }
        // Cannot connect.
        // Give up.
      }
    }
    
    return result;
  }

  /**
   * Create the resource URL for the given locator.
   */
  public URL createResourceURL(NXDLocator nxdLocator)
  {
    // Callers must pass a Locator; any other NXDLocator type fails the cast.
    Locator locator = (Locator)nxdLocator;
    try
    {
      URL result = ResourceUrls.createURL(getSessionInfo(), locator.toResourcePath());
      if (logger.isDebugEnabled())
      {
        logger.debug("For locator : " + locator + " Resource URL: " + result.toString());
      }
      return result;
    }
    catch (MalformedURLException ex)
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("Malformed URL :", ex);
      }
      presentMessage(
          new Message(
            2,
            "Could not create a custom URL for locator " + locator + " "
              + ex.getMessage(),
              null));
    }
    // Reached only after the malformed URL has been reported to the user.
    return null;
  }

  /**
   * Create the URL of a checked-out resource.
   */
  public URL createCheckedOutResourceURL(Locator locator, boolean temp)
  {
    // Create a normal Resource URL.
    // Use checked-out irrespectively of how this was created.
    Locator newLocator = new Locator(
        temp ? locator.objectId : null,
        (String)locator.parentPaths.get(0),
        locator.name,
        locator.virtualDocument,
        true);
    // Result is null if the URL could not be built, and the toString call below then throws.
    URL result = createResourceURL(newLocator);
    
    // The URL is uncorrected and corrected again so it ends in the normalized form that the opener
    // compares against.
    String dataModelURLData = URLUtil.uncorrect(result.toString());
    // Create a new URL from the corrected form.
    try
    {
      result = new URL(URLUtil.correct(dataModelURLData, true));
    }
    catch (MalformedURLException e)
    {
      // If correction fails, the uncorrected URL built above is returned.
      logger.error(e, e);
    }
    return result;
  }

  /**
   * Get the resource that is the relationship child of the given locator.
   */
  public Object getResource(NXDLocator pathIdentifier) throws DatabaseException
  {
    Object result = null;
    if (pathIdentifier != null)
    {
      // The locator name is used as a relationship or containment id, not as a file name.
      DataObject dataObject = getRelationshipChild(pathIdentifier.name);
      if (dataObject != null)
      {
        String id = dataObject.getIdentity().getValueAsString();
        String objectName = getObjectProperty(dataObject, "object_name");
        boolean isVD = isVirtualDocument(dataObject);
        // The returned locator has an empty parent path, so it is addressed by id only.
        result = new Locator(id, "", objectName, isVD);
      }
    }
    return result;
  }

  /**
   * Get an input stream over the resource content.
   */
  public InputStream getInputStream(NXDLocator pathIdentifier) throws IOException
  {
    Locator locator = (Locator)pathIdentifier;
    if (logger.isDebugEnabled())
    {
      logger.debug("Getting input stream for: " + pathIdentifier);
    }
    
    try
    {
      // Identity is by id when the locator has one, otherwise by path.
      ObjectIdentity objectIdentity = resolveIdentity(locator);
      // Try to resolve local path.
      String localPath = resolveLocalPath(locator, objectIdentity);
      if (localPath != null)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Found local file: " + localPath);
        }
        File localFile = new File(localPath);
        // A path known to the resolver can still be missing on disk.
        if (localFile.exists())
        {
          // Caching the file lets getOutputStream and canWrite find it without another lookup.
          localFiles.put(pathIdentifier, localFile);
          return new BufferedInputStream(new FileInputStream(localFile));
        }
        if (logger.isDebugEnabled())
        {
          logger.debug("File does not exist: " + localPath);
        }
        // A checked-out object with a known id must have a local copy; falling back to the
        // repository would hand back content that is not the user's working copy.
        if (locator.checkedOut && locator.objectId != null)
        {
          throw new FileNotFoundException(
            "Could not find checked out file for: " + locator.getPath()
            + "[id=" + locator.objectId + "].\n"
            + messages.getString("File_not_found") + ": " + localPath);
        }
        // With the path cleared, the object is fetched from the repository below.
        localPath = null;
      }

      if (localPath == null)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Could not find file locally, requesting from repository");
        }
        // Try to obtain the content from the repository.
        Content content = serviceProvider.getContent(objectIdentity);
        if (content == null)
        {
          throw new IOException(
            "The object has no content: " + locator.getPath()
            + "[id=" + locator.objectId + "]");
        }
        // File content is preferred; the byte array is the last resort.
        if (content.canGetAsFile())
        {
          File result = content.getAsFile();
          // Make returned file read only.
          result.setReadOnly();
          // Obtain an input stream to the file.
          if (logger.isDebugEnabled())
          {
            logger.debug("Making input stream over file: " + result.getAbsolutePath());
          }
          // The fetched file is cached so later calls reuse it instead of fetching again.
          localFiles.put(pathIdentifier, result);
          return new BufferedInputStream(new FileInputStream(result));
        }

        if (content.canGetAsByteArray())
        {
          // Fallback.
          if (logger.isDebugEnabled())
          {
            logger.debug("Making input stream over byte array.");
          }
          // Byte-array content is not cached, so canWrite and getOutputStream find no file for it.
          return new ByteArrayInputStream(content.getAsByteArray());
        }
        
        throw new IOException(
            "Could not obtain the object content for: " + locator.getPath()
            + "[id=" + locator.objectId + "]");
      }
    }
    catch (DatabaseException ex)
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("Could not obtain content", ex);
      }
      // Repository errors are wrapped in IOException to fit the stream contract; the locator path
      // and id go into the message.
      throw new IOException(
          "Could not obtain content for: " + locator.getPath() + "[id=" + locator.objectId + "]"
              + " because:\n" + ex.getMessage());
    }
    // Not reachable at run time, since every branch above returns or throws.
    return null;
  }

  /**
   * Resolve the object identity by id or by full path.
   * 
   * @param locator The requested locator.
   * @return The object identity.
   */
  private ObjectIdentity resolveIdentity(Locator locator)
  {
    ObjectIdentity objectIdentity = null;
    String id = locator.objectId;
    // An id takes precedence over the path when both are present.
    if (id != null)
    {
      // Id is present, find the object by id.
      objectIdentity = serviceProvider.createIdentityForId(id);
    }
    else
    {
      // Id is not present
      // Find the object using the path.
      objectIdentity = serviceProvider.createIdentityForPath(locator.getPath());
    }
    return objectIdentity;
  }

  /**
   * Resolve the local file path on disk.
   * 
   * @param locator The requested locator.
   * @param objectIdentity The object identity.
   * @return The local file path, or <code>null</code> if not present.
   * @throws DatabaseException If the operation fails.
   * @throws FileNotFoundException If the checked out file of an object with id cannot be found.
   */
  private String resolveLocalPath(Locator locator, ObjectIdentity objectIdentity)
      throws DatabaseException, FileNotFoundException
  {
    String localPath = null;
    
    String id = locator.objectId;
    // Try to resolve local path.
    LocalPathResolver localPathResolver = 
        LocalPathResolver.getInstance(serviceProvider);
    // Without an id, the virtual document folders are tried first, and the repository is asked for
    // the id only if that finds nothing.
    if (id == null)
    {
      if (locator.virtualDocument)
      {
        // The VD has no id. 
        // It may happen to find localPath
        String cabinetPath = null;
        // Checked-out and read-only virtual documents live in different local folders.
        if (locator.checkedOut)
        {
          // Try a checked-out VD
          cabinetPath = localPathResolver.getCheckedOutVirtualDocumentsFolder();
        }
        else
        {
          // Try a read-only VD
          cabinetPath = localPathResolver.getVirtualDocumentsFolder();
        }
        if (cabinetPath != null)
        {
          // Virtual documents are stored under their name, as no id is known.
          File virtualDocument = new File(cabinetPath, locator.name);
          if (virtualDocument.exists())
          {
            localPath = virtualDocument.getAbsolutePath();
          }
        }
      }
      if (localPath == null)
      {
        // Refresh identity,
        id = refreshIdentity(objectIdentity);
      }
    }
    if (localPath == null && id != null)
    {
      if (locator.checkedOut)
      {
        // Try to resolve the local checked-out object path.
        localPath = localPathResolver.getCheckedOutPath(id);
        // Only a locator that had an id from the start fails here; one whose id came from refresh
        // falls through to the plain local path.
        if (locator.objectId != null && localPath == null)
        {
          throw new FileNotFoundException(
              "Could not find checked out file for: " + locator.getPath() + "[" + locator.objectId + "].\n"
                  + "Possible reason: The document has no content.");
        }
      }
      // Also reached for checked-out objects whose id came from refresh and have no checked-out
      // copy.
      if (localPath == null)
      {
        // Try to resolve local object path.
        localPath = localPathResolver.getLocalPath(id);
      }
    }
    
    return localPath;
  }

  /**
   * Refresh the object ID and return the new ID.
   * 
   * @param objectIdentity The object identity to refresh.
   * @return The new object ID.
   * @throws DatabaseException If the refresh op. fails.
   */
  private String refreshIdentity(ObjectIdentity objectIdentity) throws DatabaseException
  {
    String id = null;
    if (logger.isDebugEnabled())
    {
      logger.debug("Refreshing identity for: " + objectIdentity);
    }
    DataObject dataObject = serviceProvider.getObject(objectIdentity);
    if (dataObject != null)
    {
      ObjectIdentity refreshedIdentity = dataObject.getIdentity();
      id = refreshedIdentity.getValueAsString();
      // Update the given identity with the refreshed value.
      objectIdentity.setValue(refreshedIdentity.getValue());
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("Identity id: " + id);
    }
    // Null when the object was not found.
    return id;
  }

  /**
   * Check if the resource can be written.
   */
  public boolean canWrite(NXDLocator pathIdentifier)
  {
    Locator locator = (Locator)pathIdentifier;
    // Read-only locators are never writable, whatever the file state.
    if (!locator.checkedOut)
    {
      return false;
    }
    File file = getCachedFile(locator);
    // No known file still counts as writable, because getOutputStream can then upload a new
    // document.
    if (file != null && (!file.exists() || !file.canWrite()))
    {
      return false;
    }
    return true;
  }

  /**
   * Try to obtain a cached file.
   * 
   * @param locator A requested locator.
   * @return A cached file or <code>null</code> if not found.
   */
  private File getCachedFile(Locator locator)
  {
    // Keyed by locator equality, so locators that differ only in id or virtual-document flag are
    // separate entries.
    File cachedFile = localFiles.get(locator);
    if (cachedFile == null)
    {
      // Try to create identity and resolve path.
      ObjectIdentity objectIdentity = resolveIdentity(locator);
      try
      {
        String localPath = resolveLocalPath(locator, objectIdentity);
        if (localPath != null)
        {
          cachedFile = new File(localPath);
          localFiles.put(locator, cachedFile);
        }
      }
      catch (Exception e)
      {
        // Ignore
      }
    }
    return cachedFile;
  }

  /**
   * Get an output stream for saving the resource.
   */
  public OutputStream getOutputStream(NXDLocator pathIdentifier) throws IOException
  {
    Locator locator = (Locator)pathIdentifier;
    if (logger.isDebugEnabled())
    {
      logger.debug("Getting output stream for: " + pathIdentifier);
    }
    // The cache filled by getInputStream is tried first, to avoid a repository call.
    File localFile = localFiles.get(pathIdentifier);
    if (localFile == null)
    {
      try
      {
        // Try to resolve local path.
        String localPath = resolveLocalPath(locator, resolveIdentity(locator));
        
        if (localPath != null)
        {
          localFile = new File(localPath);
          // Store to cache map. Used in #evictFromCache.
          localFiles.put(pathIdentifier, localFile);
        }
      }
      catch (DatabaseException ex)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Could not obtain content", ex);
        }
        // Upload the content as new file.
        if (locator.checkedOut)
        {
          return createUploadStream(locator);
        }
      }
    }

    // These checks run in order: read-only, then missing file, then a file without write
    // permission.
    if (!locator.checkedOut)
    {
      throw new IOException(
          "You cannot save a read-only resource: " + locator.getPath());
    }
    if (localFile == null || !localFile.exists())
    {
      throw new FileNotFoundException(
          "Could not find checked out file for: " + locator.getPath() + "[id=" + locator.objectId + "]");
    }
    if (!localFile.canWrite())
    {
      throw new IOException(
          "You cannot save a read-only resource: " + locator.getPath());
    }
    // The checked-out copy is overwritten in place; the repository is updated only at check-in.
    return new BufferedOutputStream(new FileOutputStream(localFile));
  }

  /**
   * Create the upload output stream and start a pop-up import dialog.
   * 
   * @param locator The locator.
   * 
   * @return The new output stream.
   * @throws IOException If it fails.
   * @throws FileNotFoundException If it fails.
   */
  private OutputStream createUploadStream(final Locator locator)
      throws IOException, FileNotFoundException
  {
    final String extension = URLUtil.getExtension(locator.name);
    String fileNoExt = locator.name;
    String newFileExt = extension;
    // For name "a.b.xml" with extension "xml", dotIndex is 5 - 3 - 1 = 1... rather 7 - 3 - 1 = 3,
    // giving base "a.b" and suffix ".xml".
    if (extension.length() > 0)
    {
      int dotIndex = fileNoExt.length() - extension.length() - 1;
      fileNoExt = fileNoExt.substring(0, dotIndex);
      newFileExt = "." + extension;
    }
    // The "_" keeps the temp file prefix at least three characters, as File.createTempFile
    // requires.
    final File tempFile = TemporaryFilesFactory.createTempFile(fileNoExt + "_", newFileExt);
    return new BufferedOutputStream(new FileOutputStream(tempFile)
    {
      /**
       * Close the stream and start the import thread.
       * 
       * @throws IOException If the closing of the stream or other internal operation fails.
       */
      public void close() throws IOException
      {
        // The temp file must be fully written before the import reads it.
        super.close();
        
        // The first parent path is taken as the import destination.
        final String closeParentPath = (String)locator.parentPaths.get(0);
        // Prepare the parent locator.
        final Locator closeParentNXDLocator = (Locator)createNXDLocator(closeParentPath);
        if (logger.isDebugEnabled())
        {
          logger.debug("Parent locator:" + closeParentNXDLocator);
        }
        ObjectIdentity objectIdentity = resolveIdentity(closeParentNXDLocator);
        try
        {
          final DataObject closeParentDO = serviceProvider.getObject(objectIdentity);
          if (logger.isDebugEnabled())
          {
            logger.debug("Parent DataObject: " + closeParentDO);
          }

          // The parent DB object.
          final DBNode closeParent = searchChildrenForName(closeParentPath);
          if (logger.isDebugEnabled())
          {
            logger.debug("Parent DB Object: " + closeParent);
          }
          
          // Found an appropriate parent.
          List initialImportItems = new ArrayList();
          String name = locator.name;
          String format = getMimeType(name, getServiceProvider().getFormatsByExtension());
          final String type = "dm_document";
          initialImportItems.add(new ImportFileItem(tempFile, name, type, format));
          // editOnly is true, so the user can change type and format but not the name or list.
          final List imported = showImportDialog(initialImportItems, true);
          if (imported == null)
          {
            // A cancelled import turns close into a failure, and the temp file is left undeleted.
            throw new IOException("Import cancelled");
          }

          // The import is started.
          Thread importThread = new BackgroundTask("Import")
          {
            protected void execute() throws Exception
            {
              ProgressDialog progressDialog = 
                getDialogsProvider().createProgressDialog(messages.getString("Importing"), locator.getPath());
              try
              {
                List importedObjects = importObjects(closeParentDO, imported);
                if (importedObjects != null && !importedObjects.isEmpty())
                {
                  // Get and checkout the resource.
                  ObjectIdentity newObjectIdentity = resolveIdentity(locator);
                  DataObject newDO = serviceProvider.getObject(newObjectIdentity);
                  if (newDO != null)
                  {
                    // Checking out the new document turns it into an editable working copy,
                    // matching the locator's checked-out state.
                    checkout(newDO);
                  }
                }
              }
              catch (DatabaseException ex)
              {
                if (logger.isDebugEnabled())
                {
                  logger.debug(ex, ex);
                }
              }
              finally
              {
                progressDialog.close();
                if (closeParent != null)
                {
                  closeParent.refresh();
                  closeParent.getChildren(false);
                }
                // Delete file.
                tempFile.delete();
              }
            }
          };
          
          importThread.start();
        }
        catch (DatabaseException ex)
        {
          // The temp file is dropped when the parent cannot be found, since nothing will import
          // it.
          tempFile.delete();
          throw new IOException("Parent folder does not exist in repository: " + closeParentNXDLocator.getPath());
        }
      }
    });
  }

  /**
   * Check the connection, reconnecting if a refresh was requested.
   */
  public void checkRawConnection(Object rawConnection) throws DatabaseException
  {
    // The repository is contacted only once per refresh; later calls reuse the cached validity
    // flag.
    if (needsRefresh)
    {
      needsRefresh = false;
      // Try to connect - throw an exception in case of not-success
      sessionValid = false;
      serviceProvider.getCabinets();
      sessionValid = true;
    }
    if (!sessionValid)
    {
      throw new DatabaseException("Session not valid", "configure-documentumcms-support");
    }
  }

  /**
   * @return Always <code>true</code>.
   */
  public boolean isConnected()
  {
    // Real connection state is tracked by checkRawConnection; this never reports a disconnect.
    return true;
  }

  /**
   * @return the serviceProvider
   */
  public ServiceProvider getServiceProvider()
  {
    return serviceProvider;
  }

  /**
   * Get the object path - used in open resource and copy/move calls.
   * 
   * @param dbObject The database object.
   * @return The object path.
   */
  public static String getObjectPath(DBObject dbObject)
  {
    StringBuilder result = new StringBuilder();
    DBObject dbo = dbObject;
    // The root has no parent and adds no segment; for root/Cab/Fold the result is "/Cab/Fold".
    while (dbo != null && dbo.getParent() != null)
    {
      result.insert(0, "/" + dbo.getName());
      dbo = dbo.getParent();
    }
    return result.toString();
  }

  /**
   * Create a new cabinet or folder.
   * A cabinet is created when the parent identity is <code>null</code>.
   */
  public boolean createNewFolder(
      DBNode parentDbObject, 
      ObjectIdentity parentDataObjectIdentity)
  {
    boolean result = false;
    String parentPath = getObjectPath(parentDbObject);
    // A null parent identity means a cabinet is created at the top level.
    boolean cabinet = parentDataObjectIdentity == null;
    TypeOption topTypeOption;
    String typeLabel;
    Map typeMap;
    if (cabinet == false)
    {
      topTypeOption = new TypeOption("dm_folder", null) ;
      typeLabel = "New_folder";
      typeMap = getServiceProvider().getFolderTypes();
    }
    else
    {
      // Creating a cabinet.
      topTypeOption = new TypeOption("dm_cabinet", null) ;
      typeLabel = "New_cabinet"; 
      typeMap = getServiceProvider().getCabinetTypes();
    }
    
    String typeDialogTitle = messages.getString(typeLabel);
    
    List typeOptions = buildOptionsWithKeys(typeMap);
    int count = typeOptions.size();
    String[] typeOptionNames = new String[count];
    for (int i = 0; i < count; i++)
    {
      TypeOption option = (TypeOption)typeOptions.get(i);
      typeOptionNames[i] = option.label;
    }
    // -1 if the default type is not offered, because equality is by key only.
    int topTypeOptionsIndex = typeOptions.indexOf(topTypeOption);

    List cells = new ArrayList();
    cells.add(new HeaderRow(typeDialogTitle));
    if (cabinet == false)
    {
      // Cabinets have no parent path to show.
      cells.add(new ReadOnlyField(messages.getString("Path"), parentPath));
    }
    ComboField typeField = new ComboField(messages.getString("Type"), typeOptionNames, topTypeOptionsIndex, false);
    cells.add(typeField);
    TextField nameField = new TextField(messages.getString("Name"), typeDialogTitle);
    cells.add(nameField);
    TextField titleField = new TextField(messages.getString("Title"), "");
    cells.add(titleField);
    TextField subjectField = new TextField(messages.getString("Subject"), "");
    cells.add(subjectField);

    DialogDescriptor descriptor = new DialogDescriptor(
        typeDialogTitle, 
        typeLabel + "(documentum)", 
        cells, 
        nameField);
      
    int action = getDialogsProvider().showDialog(descriptor);
    if (action == JOptionPane.OK_OPTION)
    {
      String newFolderName = nameField.value;
      // The selected index maps to a key because typeOptions and typeOptionNames share one order.
      String newFolderKey = ((TypeOption)typeOptions.get(typeField.index)).key;
      String title = titleField.value;
      String subject = subjectField.value;
      
      // A blank or whitespace-only name is rejected before any repository call.
      if (newFolderName != null && newFolderName.trim().length() > 0
          && newFolderKey != null)
      {
        try
        {
          result = 
            getServiceProvider().createFolder(
              parentDataObjectIdentity,
              newFolderName,
              newFolderKey,
              title,
              subject) != null;
        }
        catch (DatabaseException e)
        {
          presentErrorWithIdentity(
              "Could not create path: '" + parentPath + "/" + newFolderName + "'",
              e,
              parentDbObject.getName(),
              parentDataObjectIdentity);
        }
      }
      else
      {
        if (newFolderKey != null)
        {
          if (logger.isDebugEnabled())
          {
            logger.debug("Invalid name: " + newFolderName);
          }
          presentMessage(
              new Message(
                2,
                messages.getString("Invalid_input") + " - " + messages.getString("Name"),
                null));
        }
        else
        {
          if (logger.isDebugEnabled())
          {
            logger.debug("Invalid type: " + newFolderKey);      
          }
          presentMessage(
              new Message(
                2,
                messages.getString("Invalid_input") + " - " + messages.getString("Type"),
                null));
        }
      }
    }
    return result;
  }

  /**
   * Delete the given object after asking the user for the delete options.
   */
  public boolean delete(DataObject dataObject)
  {
    // Set action.
    boolean result = false;
    String dataObjectName = getObjectName(dataObject);
    
    List cells = new ArrayList();
    cells.add(new HeaderRow(messages.getString("Delete") + ": " + dataObjectName));

    // Folder
    ChoiceField foldersField = new ChoiceField(
        messages.getString("Folder_s"), 
        new String[]
        {
          messages.getString("Only_the_selected_folder_s"), 
          messages.getString("Selected_folder_s_deep")
        },
        0,
        true);

    // Cabinets are treated as folders, so they also get the deep-delete choice.
    boolean folder = isFolder(dataObject) || isCabinet(dataObject);
    if (folder)
    {
      cells.add(foldersField);
    }
    else
    {
      cells.add(createObjectInfoPanel(dataObject));
      cells.add(new SeparatorRow());
    }
    
    ChoiceField versionsField = new ChoiceField(
      messages.getString("Version_s"), 
        new String[]
        {
          messages.getString("Only_the_selected_version_s"),
          messages.getString("All_versions")
        },
      0,
      true);
    cells.add(versionsField);

    // Index 1 is the default, so deleting a virtual document does not include its descendants
    // unless chosen.
    ChoiceField virtualDocsField = createVirtualDocChoice(1);
    // Delete VD is shown default
    if (folder || isVirtualDocument(dataObject))
    {
      cells.add(virtualDocsField);
    }

    DialogDescriptor deleteDialog = new DialogDescriptor(
      messages.getString("Delete"),
      "Delete(documentum)",
      cells,
      null);

    int action = getDialogsProvider().showDialog(deleteDialog);

    if (action == JOptionPane.OK_OPTION)
    {
      // Result is true once the dialog is confirmed, even when the delete then fails.
      result = true;
      try
      {
        getServiceProvider().delete(
            dataObject.getIdentity(), 
            versionsField.selectedIndex == 1,
            foldersField.selectedIndex == 1,
            virtualDocsField.selectedIndex == 0);
      }
      catch (DatabaseException e)
      {
        presentError(
            "Could not delete: '" + getObjectErrorRenderString(dataObject) + "'",
            e,
            dataObject);
      }
    }
    return result;
  }

  /**
   * Rename the given object.
   */
  public boolean rename(DataObject dataObject)
  {
    // Set action.
    boolean result = false;
    
    String dataObjectName = getObjectName(dataObject);
    List cells = new ArrayList();
    cells.add(new HeaderRow(messages.getString("Rename") + ": " + dataObjectName));
    cells.add(createObjectInfoPanel(dataObject));
    cells.add(new SeparatorRow());
    TextField nameField = new TextField(messages.getString("Name"), dataObjectName);
    cells.add(nameField);
    
    DialogDescriptor descriptor = new DialogDescriptor(
        messages.getString("Rename"), 
        "Rename(documentum)",
        cells,
        nameField);
    int action = getDialogsProvider().showDialog(descriptor);

    if (action == JOptionPane.OK_OPTION)
    {
      String newName = nameField.value;
      if (newName != null && newName.trim().length() > 0)
      {
        try
        {
          result = getServiceProvider().rename(dataObject.getIdentity(), newName) != null;
        }
        catch (DatabaseException e)
        {
          presentError(
              "Could not rename: '" + getObjectErrorRenderString(dataObject) + "' to '" + newName + "'", 
              e, 
              dataObject);
        }
      }
      else
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Invalid name: " + newName);
        }        
      }
    }
    return result;
  }

  /**
   * Copy the given object to a destination chosen by the user.
   */
  public String copy(
      DataObject dataObject, 
      DBObject destinationComponent, 
      String targetPath)
  {
    // Set action.
    String result = null;
    // Despite its name, this is the path of the destination component and is used as the default
    // target.
    String sourcePath = getObjectPath(destinationComponent);
    if (targetPath == null)
    {
      targetPath = sourcePath;
    }
    String destinationPath = null;
    try
    {
      destinationPath = getDialogsProvider().showInputDialog(
        messages.getString("Copy"), messages.getString("Select_destination") ,targetPath);
      // Blank or cancelled input returns null with no repository call.
      if (destinationPath == null || destinationPath.trim().length() == 0)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Invalid destination path: " + destinationPath);
        }        
        return result;
      }
      ObjectIdentitySet objectIdentitySet = new ObjectIdentitySet(dataObject.getIdentity());
      if (getServiceProvider().copy(objectIdentitySet, destinationPath, true) != null)
      {
        result = destinationPath;
      }
    }
    catch (DatabaseException e)
    {
      presentError(
          "Could not copy: '" + getObjectErrorRenderString(dataObject) + "' from '" + sourcePath + "' to '" + destinationPath +  "'", 
          e,
          dataObject);
    }
    return result;
  }

  /**
   * Move the given object to a destination chosen by the user.
   */
  public String move(DataObject dataObject, DBObject destinationComponent, String targetPath)
  {
    // Set action.
    String result = null;
    String sourcePath = getObjectPath(destinationComponent);
    if (targetPath == null)
    {
      targetPath = sourcePath;
    }
    String destinationPath = null;
    try
    {
      destinationPath = getDialogsProvider().showInputDialog(
        messages.getString("Move"), messages.getString("Select_destination") ,targetPath);
      if (destinationPath == null || destinationPath.trim().length() == 0)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Invalid destination path: " + destinationPath);
        }        
        return result;
      }
      ObjectIdentitySet objectIdentitySet = new ObjectIdentitySet(dataObject.getIdentity());
      // Move needs the source path as well, so the object is unlinked from there.
      if (getServiceProvider().move(objectIdentitySet, sourcePath, destinationPath) != null)
      {
        result = destinationPath;
      }
    }
    catch (DatabaseException e)
    {
      presentError(
          "Could not move: '" + getObjectErrorRenderString(dataObject) + "' from '" + sourcePath + "' to '" + destinationPath +  "'", 
          e,
          dataObject);
    }
    return result;
  }

  /**
   * Import resources in the given parent.
   */
  public boolean importResources(DBNode parentDbObject, DataObject parentDataObject)
  {
    boolean result = false;
    // null means the user cancelled, and nothing is imported.
    List imported = showImportDialog(null, false);
    if (imported != null)
    {
      // True once the dialog is confirmed, whatever the import outcome.
      result = true;
      importObjects(parentDataObject, imported);
      // Refresh the object.
      if (parentDbObject != null)
      {
        parentDbObject.refresh();
        parentDbObject.getChildren(false);
      }
    }
    return result;
  }
  
  /**
   * Create and show the import dialog.
   * 
   * @param initialImportItems The initial import items.
   * @param editOnly Flag for edit only.
   * @return The imported objects. <code>null</code> implies 'Cancel' action.
   */
  private List<ImportItem> showImportDialog(List<ImportItem> initialImportItems, final boolean editOnly)
  {
    // Folder type options
    final List folderTypeOptions = buildOptionsWithKeys(getServiceProvider().getFolderTypes());
    // Labels are built in the order of the sorted options, so a combo index maps straight back to
    // the option's key.
    final String[] folderTypeOptionStrings = new String[folderTypeOptions.size()];
    for (int i = 0; i < folderTypeOptionStrings.length; i++)
    {
      TypeOption typeOption = (TypeOption)folderTypeOptions.get(i);
      folderTypeOptionStrings[i] = typeOption.label;
    }
    // Document type options
    final List documentTypeOptions = buildOptionsWithKeys(getServiceProvider().getDocumentTypes());
    final String[] documentTypeOptionStrings = new String[documentTypeOptions.size()];
    for (int i = 0; i < documentTypeOptionStrings.length; i++)
    {
      TypeOption typeOption = (TypeOption)documentTypeOptions.get(i);
      documentTypeOptionStrings[i] = typeOption.label;
    }
    // Format options
    final List formatOptions = buildOptions(getServiceProvider().getFormats());
    final String[] formatOptionStrings = new String[formatOptions.size()];
    for (int i = 0; i < formatOptionStrings.length; i++)
    {
      TypeOption typeOption = (TypeOption)formatOptions.get(i);
      formatOptionStrings[i] = typeOption.label;
    }
    // Get the file-to-mime type map, used to set MIME of imported files.
    final Map fileToMimeTypeMap = getServiceProvider().getFormatsByExtension();

    // The table of import items.
    final ImportTable<ImportItem> table = 
      new ImportTable<ImportItem>(
        ImportItem.COLUMN_CLASSES,
        ImportItem.COLUMN_NAMES);
    
    if (initialImportItems != null)
    {
      table.getItems().addAll(initialImportItems);
    }

    // Cells
    List cells = new ArrayList();
    cells.add(new HeaderRow(messages.getString("Import")));
    // Actions
    List importButtonActions = new ArrayList();
    if (!editOnly)
    {
      Action addFilesAction = new Action()
      {
        
        @Override
        public String getName()
        {
          return messages.getString("Add_files");
        }
        
        @Override
        public String getId()
        {
          return "Add_files";
        }
        
        @Override
        public int getType()
        {
          return 0;
        }
        
        @Override
        public String getDescription()
        {
          return null;
        }
        
        @Override
        public void perform()
        {
          File[] sourceFiles = 
            getDialogsProvider().chooseFiles(3);
          if (sourceFiles != null && sourceFiles.length > 0)
          {
            List newItems = new ArrayList(sourceFiles.length);
            for (int i = 0; i < sourceFiles.length; i++)
            {
              File file = sourceFiles[i];
              String name = file.getName();
              String type = "dm_document";
              String format = getMimeType(name, fileToMimeTypeMap);
              
              ImportItem item = new ImportFileItem(file, name, type, format);
              newItems.add(item);
            }
            if (newItems.size() > 0)
            {
              table.addItems(newItems);
            }
          }
        }
      };
      importButtonActions.add(new ActionEntry(messages.getString("Add_files"), addFilesAction));
      
      Action addFoldersAction = new Action()
      {
        
        @Override
        public String getName()
        {
          return messages.getString("Add_folders");
        }
        
        @Override
        public String getId()
        {
          return "Add_folders";
        }
        
        @Override
        public String getDescription()
        {
          return null;
        }
        
        @Override
        public int getType()
        {
          return 0;
        }
        
        @Override
        public void perform()
        {
          File[] folders = getDialogsProvider().chooseFolders();
          if (folders != null && folders.length > 0)
          {
            List sourceFiles = new ArrayList();
            // Folders are collected recursively, and the directories themselves are included as
            // folder items.
            FileSystemUtil.listRecursively(folders, true, null, sourceFiles);

            List newItems = new ArrayList(sourceFiles.size());
            for (Iterator iterator = sourceFiles.iterator(); iterator.hasNext();)
            {
              File file = (File)iterator.next();
              String name = file.getName();
              String type;
              String format;
              ImportItem item;
              if (file.isDirectory())
              {
                type = "dm_folder";
                // Folders carry no content, so they have no format.
                format = "";
                item = new ImportFolderItem(file, name, type, format, "");
              }
              else
              {
                type = "dm_document";
                format = getMimeType(name, fileToMimeTypeMap);
                item = new ImportFileItem(file, name, type, format);
              }
              newItems.add(item);
            }
            if (newItems.size() > 0)
            {
              table.addItems(newItems);
            }
          }
        }
      };
      importButtonActions.add(new ActionEntry(messages.getString("Add_folders"), addFoldersAction));
    }
    
    final Action editAction = new Action()
    {
      
      @Override
      public String getName()
      {
        return messages.getString("Edit");
      }
      
      @Override
      public String getId()
      {
        return "Edit";
      }
      
      @Override
      public int getType()
      {
        return 0;
      }
      
      @Override
      public String getDescription()
      {
        return null;
      }
      
      @Override
      public void perform()
      {
        // importPanel is a field assigned below, before the dialog is shown, so it is set whenever
        // these actions run.
        int[] indices = importPanel.selectedRows;
        // Editing applies to exactly one selected row.
        if (indices != null && indices.length == 1)
        {
          // Edit 
          editImportEntry(
            table, 
            indices[0],
            folderTypeOptions,
            folderTypeOptionStrings,
            documentTypeOptions,
            documentTypeOptionStrings,
            formatOptions,
            formatOptionStrings,
            editOnly);
        }
      }
    };
    importButtonActions.add(new ActionEntry(messages.getString("Edit"), editAction)
    {
      
      @Override
      public boolean isEnabled()
      {
        int[] indices = importPanel.selectedRows;
        return indices != null && indices.length == 1;
      }
    });
    
    if (!editOnly)
    {
      Action removeAction = new Action()
      {
        
        @Override
        public String getName()
        {
          return messages.getString("Remove");
        }
        
        @Override
        public String getId()
        {
          return "Remove";
        }
        
        @Override
        public int getType()
        {
          return 0;
        }
        
        @Override
        public String getDescription()
        {
          return null;
        }
        
        @Override
        public void perform()
        {
          int[] indices = importPanel.selectedRows;
          if (indices != null && indices.length > 0)
          {
            table.removeItems(indices);
          }
        }
      };
      importButtonActions.add(new ActionEntry(messages.getString("Remove"), removeAction)
      {
        
        @Override
        public boolean isEnabled()
        {
          int[] indices = importPanel.selectedRows;
          return indices != null && indices.length > 0;
        }
      });
    }
    
    // Stored in a field so the button actions can read the current row selection.
    importPanel = 
      new ImportDialog(
        null, 
        table, 
        importButtonActions,
        editAction, 
        500,
        300);
    
    cells.add(importPanel);
    
    DialogDescriptor dialogDescriptor = 
      new DialogDescriptor(messages.getString("Import"), "Import(documentum)", cells, null);
    
    int action = getDialogsProvider().showDialog(dialogDescriptor);
    if (action == JOptionPane.OK_OPTION)
    {
      List imported = table.getItems();
      // The table's own item list is returned, with any edits the user made.
      return imported;
    }
    return null;
  }

  /**
   * Import the listed files and folders in the given parent.
   * 
   * @param parentDataObject The parent object.
   * 
   * @param imported The listed files to import.
   * 
   * @return The list of imported objects.
   */
  private List<DataObject> importObjects(DataObject parentDataObject, List<ImportItem> imported)
  {
    boolean success = false;
    // -1 when debug is off; the elapsed time is then logged only when debug is on, so it is never
    // computed from -1.
    long begin = -1;
    if (logger.isDebugEnabled())
    {
      logger.debug("Import resources:\n" + imported);
      begin = System.currentTimeMillis();
    }
    try
    {
      showProgress(messages.getString("Importing") + "...");
      DataPackage importedObjects = getServiceProvider().importObjects(parentDataObject.getIdentity(), imported);
      if (importedObjects != null)
      {
        success = true;
        // The finally block still runs and reports success before this returns.
        return importedObjects.getDataObjects();
      }
    }
    catch (DatabaseException e)
    {
      presentError("Could not import in '" + getObjectErrorRenderString(parentDataObject) + "'", 
          e, 
          parentDataObject);
    }
    finally
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("Import finished. Success: " + success + " Time: " + (System.currentTimeMillis() - begin));
      }
      // The outcome is always shown in the status bar, also after an error.
      reportResult(messages.getString("Import"), success);
    }
    return null;
  }
  
  /**
   * Edit a single entry in import list.
   * 
   * @param table The table.
   * @param index Row index.
   * @param folderTypeOptions Folder type options.
   * @param folderTypeOptionStrings Folder type option strings.
   * @param documentTypeOptions Document type options.
   * @param documentTypeOptionStrings Document type option strings.
   * @param formatOptions The format options.
   * @param formatOptionStrings The format option strings.
   * @param editOnly Flag for edit only.
   */
  private void editImportEntry(
      ImportTable<ImportItem> table,
      int index, 
      List folderTypeOptions,
      String[] folderTypeOptionStrings,
      List documentTypeOptions,
      String[] documentTypeOptionStrings, 
      List formatOptions,
      String[] formatOptionStrings,
      boolean editOnly)
  {
    ImportItem importItem = (ImportItem)table.getItem(index);
  
    List cells = new ArrayList();
    boolean folderType = importItem instanceof ImportFolderItem;
    // Row numbers shown to the user are one-based.
    cells.add(new HeaderRow(messages.getString("Import") + ": " + (folderType ? messages.getString("New_folder") : messages.getString("New_document")) + " - (" + messages.getString("File") + " " + (index + 1) + " " + messages.getString("of") + " " + table.getRowCount() + ")"));
    cells.add(new ReadOnlyField(messages.getString("File"), importItem.file.getAbsolutePath()));
    DialogField nameField = 
      editOnly
        ? (DialogField)new ReadOnlyField(messages.getString("Name"), importItem.name)
        : (DialogField)new TextField(messages.getString("Name"), importItem.name);
    cells.add(nameField);
    TypeOption typeOption = new TypeOption(importItem.type, null);
    ComboField typeField = 
      new ComboField(
          messages.getString("Type"), 
          folderType ? folderTypeOptionStrings : documentTypeOptionStrings, 
          folderType ? folderTypeOptions.indexOf(typeOption) : documentTypeOptions.indexOf(typeOption),
          false);
    cells.add(typeField);
    ComboField formatField = null;
    TextField titleField = null;
    TextField subjectField = null;
    if (importItem instanceof ImportFileItem)
    {
      // -1 when the item's format is not in the list, leaving the combo with no selection.
      int indexOfFormat = formatOptions.indexOf(new TypeOption(((ImportFileItem)importItem).format, null));
      formatField = new ComboField(messages.getString("Format"), formatOptionStrings, indexOfFormat, false);
      cells.add(formatField);
    }
    else if (folderType)
    {
      // Title and subject start empty and are not taken from the existing item.
      titleField = new TextField(messages.getString("Title"), "");
      cells.add(titleField);
      subjectField = new TextField(messages.getString("Subject"), "");
      cells.add(subjectField);
    }
    
    DialogDescriptor dialogDescriptor = 
      new DialogDescriptor(messages.getString("Import"), "Import(documentum)", cells, nameField);
  
    int action = getDialogsProvider().showDialog(dialogDescriptor);
    if (action == JOptionPane.OK_OPTION)
    {
      ImportItem item = null;
      if (folderType)
      {
        item = new ImportFolderItem(
            importItem.file, 
            nameField.value, 
            ((TypeOption)folderTypeOptions.get(typeField.index)).key,
            titleField.value,
            subjectField.value);
      }
      else
      {
        item = new ImportFileItem(
            importItem.file, 
            nameField.value, 
            ((TypeOption)documentTypeOptions.get(typeField.index)).key,
            ((TypeOption)formatOptions.get(formatField.index)).key);
      }
      // The row is replaced with a new item rather than changed in place.
      table.setItem(index, item);
    }
  }

  /**
   * Find the format corresponding to the given file.
   * 
   * @param fileName The file name.
   * @param map The extension to format map.
   * @return The mime type.
   */
  private String getMimeType(String fileName, Map<String, String> map)
  {
    // Used when the name has no extension or the extension is unknown.
    String result = "unknown";
    // Take everything right of the last ".".
    int dotIndex = fileName.lastIndexOf('.');
    // A trailing dot counts as no extension: "a." gives "unknown".
    if (dotIndex != -1 && dotIndex < fileName.length() - 1)
    {
      String fileType = fileName.substring(dotIndex + 1);
      // Search
      String type = (String)map.get(fileType.toLowerCase());
      if (type != null)
      {
        result = type;
      }
    }
    return result;
  }

  /**
   * Create a new document, check it out and open it.
   */
  public boolean createNewDocument(
      DBNode parentDbObject, 
      ObjectIdentity parentDataObjectIdentity, 
      ResourceOpener resourceOpener)
  {
    // Set action.
    boolean result = false;
    String parentPath = getObjectPath(parentDbObject);
    
    List documentTypeOptions = buildOptionsWithKeys(getServiceProvider().getDocumentTypes());
    String[] documentTypeOptionStrings = new String[documentTypeOptions.size()];
    for (int i = 0; i < documentTypeOptionStrings.length; i++)
    {
      TypeOption typeOption = (TypeOption)documentTypeOptions.get(i);
      documentTypeOptionStrings[i] = typeOption.label;
    }
    // dm_document is preselected when the repository offers it.
    int topDocumentTypeOptionsIndex = documentTypeOptions.indexOf(new TypeOption("dm_document", null));
    
    List formatOptions = buildOptions(getServiceProvider().getFormats());
    String[] formatOptionStrings = new String[formatOptions.size()];
    for (int i = 0; i < formatOptionStrings.length; i++)
    {
      TypeOption typeOption = (TypeOption)formatOptions.get(i);
      formatOptionStrings[i] = typeOption.label;
    }
    
    // XML is the default format when the repository offers it.
    int topFormatOptionsIndex = formatOptions.indexOf(new TypeOption("xml", null));
    
    List cells = new ArrayList();
    cells.add(new HeaderRow(messages.getString("New_document")));
    cells.add(new ReadOnlyField(messages.getString("Path"), parentPath));
    TextField nameField = new TextField(messages.getString("Name"), messages.getString("New_document"));
    cells.add(nameField);
    ComboField typeField = new ComboField(messages.getString("Type"), documentTypeOptionStrings, topDocumentTypeOptionsIndex, false);
    cells.add(typeField);
    ComboField formatField = new ComboField(messages.getString("Format"), formatOptionStrings, topFormatOptionsIndex, false);
    cells.add(formatField);

    DialogDescriptor descriptor = new DialogDescriptor(
        messages.getString("New_document"), 
        "New_document(documentum)", 
        cells, 
        nameField);
    
    int action = getDialogsProvider().showDialog(descriptor);
    if (action == JOptionPane.OK_OPTION)
    {
      String newDocumentName = nameField.value;
      String newDocumentKey = ((TypeOption)documentTypeOptions.get(typeField.index)).key;
      String newFormatKey = ((TypeOption)formatOptions.get(formatField.index)).key;
      
      try
      {
        DataPackage dataPackage = 
          getServiceProvider().createDocument(
              parentDataObjectIdentity, 
              newDocumentName,
              newDocumentKey,
              newFormatKey);
        if (dataPackage != null)
        {
          List newObjects = dataPackage.getDataObjects();
          if (newObjects != null && !newObjects.isEmpty())
          {
            // Only the first created object is opened.
            DataObject newDO = (DataObject)newObjects.get(0);
            // Get, checkout and reopen the resource.
            DataObject checkedOut = checkout(newDO);
            if (checkedOut != null)
            {
              boolean vd = isVirtualDocument(checkedOut);
              final Locator locator = 
                new Locator(checkedOut.getIdentity().getValueAsString(), parentPath, getObjectName(checkedOut), vd, true);
              String format = getObjectProperty(checkedOut, "a_content_type");
              String mimeType = null;
              if (format != null)
              {
                // Content type names like "xml" are used as keys into the extension map.
                mimeType = (String)mimeTypes.get(format);
              }
              // Open resource on separate thread.
              openCheckedOutResourceOnThread(locator, resourceOpener, mimeType);
              result = true;
            }
          }
        }
      }
      catch (DatabaseException e)
      {
        String displayKey = getObjectErrorRenderString(parentDbObject.getName(), parentDataObjectIdentity);
        presentErrorWithIdentity(
            "Could not create object in '" + displayKey + "'",
            e,
            parentDbObject.getName(),
            parentDataObjectIdentity);
      }
    }
    return result;
  }
  
  /**
   * Create and start a new daemon thread running the given task.
   * 
   * @param id The thread name.
   * @param task The task to run.
   * @return Reference to the new thread.
   */
  private Thread startThread(String id, Task task)
  {
    Thread retThread = new BackgroundTask(task, id);
    retThread.setPriority(Thread.NORM_PRIORITY);
    // A daemon thread does not keep the application alive on exit.
    retThread.setDaemon(true);
    retThread.start();
    return retThread;
  }
  
  /**
   * Opening resource on separate thread.
   * 
   * @param locator The resource locator.
   * @param resourceOpener The resource opener.
   * @param mimeType The resource mime type.
   */
  public void openCheckedOutResourceOnThread(
      final Locator locator,
      final ResourceOpener resourceOpener,
      final String mimeType)
  {
    startThread("Resource Opener", new Task()
    {
      public void run() throws Exception
      {
        showProgress(messages.getString("Opening") + " " + locator.name + " ...");
        boolean success = false;
        try
        {
          // The temp variant addresses the object by id.
          final URL locatorURL = createCheckedOutResourceURL(locator, true);
          if (mimeType != null)
          {
            resourceOpener.open(locatorURL, mimeType);
          }
          else
          {
            String extension = URLUtil.getExtension(locator.name);
            if (extension.equals(""))
            {
              // Default type is XML for files without extension.
              resourceOpener.open(locatorURL, "text/xml");
            }
            else
            {
              // A null mime type lets the opener choose from the extension.
              resourceOpener.open(locatorURL, null);
            }
          }
          success = true;
        }
        catch (IOException e1)
        {
          if (logger.isDebugEnabled())
          {
            logger.debug(e1, e1);
          }
          String name = ResourceUrls.getDisplayName(locator.name);
          presentMessage(
            new Message(
              2, 
              messages.getString("Could_not_open_the_resource") + " " + name + "\n" + e1.getMessage(),
              null));
        }
        reportResult(messages.getString("Open") + " " + locator.name, success);
      }
    });
  }

  /**
   * Build a list of sorted value options out of the given key-to-value map.
   *
   * @param optionMap A Map of type <key, value>. May not be <code>null</code>.
   * @return A sorted list of options.
   */
  private List<TypeOption> buildOptionsWithKeys(Map<String, String> optionMap)
  {
    // Get the set of all keys.
    Set keySet = optionMap.keySet();
    // This is the list of options.
    List<TypeOption> result = new ArrayList<TypeOption>();
    for (Iterator i = keySet.iterator(); i.hasNext();)
    {
      String key = (String)i.next();
      // The key is appended to the label, so types with equal labels can still be told apart.
      TypeOption typeOption = new TypeOption(key, optionMap.get(key) + " (" + key + ")");
      result.add(typeOption);
    }
    // Sort
    Collections.sort(result);
    return result;
  }

  /**
   * Build a list of sorted value options out of the given value map.
   *
   * @param optionMap A Map of type <key, value>. May not be <code>null</code>.
   * @return A sorted list of options.
   */
  private List<TypeOption> buildOptions(Map<String, String> optionMap)
  {
    List<TypeOption> result = new ArrayList<TypeOption>();
    // Get the set of all keys.
    for (Iterator i = optionMap.keySet().iterator(); i.hasNext();)
    {
      String key = (String)i.next();
      TypeOption typeOption = new TypeOption(key, optionMap.get(key));
      result.add(typeOption);
    }
    // Sort
    Collections.sort(result);
    return result;
  }

  /**
   * <p>Return <b>true</b> if the object has a folder path.</p>
   * 
   * @param dataObject The data object.
   * @return <code>true</code> if the object is a folder.
   */
  public static boolean isFolder(DataObject dataObject)
  {
    PropertySet propertySet = 
      (PropertySet)dataObject.getProperties();
    // Any object with a folder path property is a folder, cabinets included.
    return propertySet.get("r_folder_path") != null;
  }

  /**
   * <p>Return <b>true</b> if the object is of cabinet subtype.</p>
   * 
   * @param dataObject The data object.
   * @return <code>true</code> if the object type is a cabinet type.
   */
  public boolean isCabinet(DataObject dataObject)
  {
    PropertySet propertySet = 
      (PropertySet)dataObject.getProperties();
    Property objectType = propertySet.get("r_object_type");
    if (objectType != null)
    {
      String type = objectType.getValueAsString();
      // Type names that are not listed as cabinet types are not cabinets, subtypes included.
      return serviceProvider.getCabinetTypes().keySet().contains(type);
    }
    return false;
  }

  /**
   * <p>Return <b>true</b> if the object is a virtual document.</p>
   * 
   * @param dataObject The data object.
   * @return <code>true</code> if the object is a virtual document.
   */
  public static boolean isVirtualDocument(DataObject dataObject)
  {
    PropertySet propertySet = 
      (PropertySet)dataObject.getProperties();
    if (propertySet != null)
    {
      Property isVirtualDocumentProperty = propertySet.get("r_is_virtual_doc");
      Property linkCountProperty = propertySet.get("r_link_cnt");
      // Either a set virtual-document flag or a non-zero link count marks a virtual document; a
      // missing property counts as "0".
      return 
          (isVirtualDocumentProperty != null && !"0".equals(isVirtualDocumentProperty.getValueAsString()))
          || (linkCountProperty != null && !"0".equals(linkCountProperty.getValueAsString()));
    }
    return false;
  }

  /**
   * <p>Return <b>true</b> if the object has virtual document children.</p>
   * 
   * @param dataObject The data object.
   * @return <code>true</code> if the object has virtual document children.
   */
  public static boolean hasVirtualDocumentChildren(DataObject dataObject)
  {
    PropertySet propertySet = 
      (PropertySet)dataObject.getProperties();
    if (propertySet != null)
    {
      Property linkCountHighProperty = propertySet.get("r_link_high_cnt");
      return (linkCountHighProperty != null && !"0".equals(linkCountHighProperty.getValueAsString())); 
    }
    return false;
  }

  /**
   * Return the lock owner.
   * 
   * @param dataObject The data object.
   * @return The lock owner name or <code>null</code> if the given data object is <code>null</code>.
   */
  public static String getLockOwner(DataObject dataObject)
  {
    if (dataObject != null)
    {
      Property lockOwnerProperty = 
        dataObject.getProperties().get("r_lock_owner");
      if (lockOwnerProperty != null)
      {
        return lockOwnerProperty.getValueAsString();
      }
    }
    return null;
  }

  /**
   * Return <code>true</code> if the object is checked out by the current user.
   * 
   * @param dataObject The data object.
   * @return <code>true</code> if the object is checked out by the current user.
   */
  public boolean isCheckedOutAndOwned(DataObject dataObject)
  {
    String objectLockOwner = getLockOwner(dataObject);
    return 
      objectLockOwner != null 
      && objectLockOwner.length() > 0 
      && serviceProvider.getUserName().equals(objectLockOwner);
  }

  /**
   * Get the object name.
   * 
   * @param dataObject The data object. 
   * @return The object name or <code>null</code> if no object given.
   */
  public static String getObjectName(DataObject dataObject)
  {
    if (dataObject != null)
    {
      PropertySet properties = (PropertySet)dataObject.getProperties();
      if (properties != null)
      {
        Property objectNameProperty = properties.get("object_name");
        if (objectNameProperty != null)
        {
          return objectNameProperty.getValueAsString();
        }
      }
    }
    return null;
  }
  
  /**
   * Get an object property.
   * 
   * @param dataObject The data object. 
   * @param property The property name.
   * @return The object property or <code>null</code> if no object given.
   */
  public static String getObjectProperty(DataObject dataObject, String property)
  {
    if (dataObject != null)
    {
      PropertySet properties = (PropertySet)dataObject.getProperties();
      if (properties != null)
      {
        Property objectProperty = properties.get(property);
        if (objectProperty != null)
        {
          return objectProperty.getValueAsString();
        }
      }
    }
    return null;
  }

  /**
   * Return a data object render string, used in error messages.
   * The returned string uses the following format: <code>name[id=...]</code>.
   * 
   * @param dataObject The data object.
   * @return the string.
   */
  public static String getObjectErrorRenderString(DataObject dataObject)
  {
    String objectName = getObjectName(dataObject);
    return (objectName != null ? objectName : "") + (dataObject != null ? ("[id=" + dataObject.getIdentity().getValueAsString() + "]") : "");
  }

  /**
   * Return a data object render string, used in error messages.
   * The returned string uses the following format: <code>name[id=...]</code>.
   * 
   * @param objectName The object name.
   * @param objectIdentity The object id.
   * @return the string.
   */
  public static String getObjectErrorRenderString(String objectName, ObjectIdentity objectIdentity)
  {
    return (objectName != null ? objectName : "") + (objectIdentity != null ? ("[id=" + objectIdentity.getValueAsString() + "]") : "");
  }

  /**
   * <p>Check out the given object.</p>
   * 
   * @param dataObject The data object.
   * @return The checked out object, or <code>null</code> if the operation was cancelled or failed.
   */
  public DataObject checkout(DataObject dataObject)
  {
    // Non-virtual documents skip the dialog and are checked out with this flag left true.
    boolean virtualDocument = true;
    if (isVirtualDocument(dataObject))
    {
      // Set action.
      List cells = new ArrayList();
      cells.add(new HeaderRow(messages.getString("Check_out") + ": " + getObjectName(dataObject)));
      cells.add(createObjectInfoPanel(dataObject));
      cells.add(new SeparatorRow());

      // Virtual document
      ChoiceField virtualDocumentField = createVirtualDocChoice(0);
      cells.add(virtualDocumentField);
      
      DialogDescriptor checkoutDialog = new DialogDescriptor(
        messages.getString("Check_out"),
        "Check_out(documentum)",
        cells,
        null);
  
      int action = getDialogsProvider().showDialog(checkoutDialog);

      if (action != JOptionPane.OK_OPTION)
      {
        return null;
      }
      // Index 0 gives false here; the flag passed to the service therefore means the opposite of
      // "with descendants".
      virtualDocument = virtualDocumentField.selectedIndex != 0;
    }
    
    try
    {
      DataPackage checkout = 
        serviceProvider.checkout(new ObjectIdentitySet(dataObject.getIdentity()), virtualDocument);
      if (checkout == null)
      {
        return null;
      }

      List result = checkout.getDataObjects();
      if (result == null || result.isEmpty())
      {
        return null;
      }
      else
      {
        return (DataObject)result.get(0);
      }
    }
    catch (DatabaseException e)
    {
      presentError("Could not checkout: '" + getObjectErrorRenderString(dataObject) + "'", e, dataObject);
      return null;
    }
  }

  /**
   * Create the choice field for a virtual document.
   */
  private ChoiceField createVirtualDocChoice(int selectedIndex)
  {
    ChoiceField virtualDocField = new ChoiceField(
      messages.getString("Virtual_document_s"), 
      new String[]
      {
        messages.getString("Virtual_document_s_and_all_descendants"), 
        messages.getString("Only_virtual_document_s")
      },
      selectedIndex,
      true);
    return virtualDocField;
  }

  /**
   * Checkin the resource.
   * 
   * @param dataObject The data object.
   * @param locator The locator.
   * @param resourceOpener The resource opener.
   * @return The new data object.
   */
  public DataObject checkin(DataObject dataObject, Locator locator, ResourceOpener resourceOpener)
  {
    // Set action.
    
    List cells = new ArrayList();
    String dataObjectName = getObjectName(dataObject);
    cells.add(new HeaderRow(messages.getString("Check_in") + " : " + dataObjectName));
    cells.add(createObjectInfoPanel(dataObject));
    cells.add(new SeparatorRow());
    
    TextField nameField = new TextField(messages.getString("Name"), dataObjectName);
    cells.add(nameField);
    // Example: for version 1.4 the choices are 1.4, 1.5 and 2.0.
    int[] versions = VersionNumbers.of(dataObject);
    String sameVersion 
      = versions[0] + "." + (versions[1]) + " (" + messages.getString("same_version") + ")";
    String minorVersion 
      = versions[0] + "." + (versions[1] + 1) + " (" + messages.getString("minor_version") + ")";
    String majorVersion 
      = (versions[0] + 1) + ".0 (" + messages.getString("major_version") + ")";
    ChoiceField versionField = new ChoiceField(messages.getString("Version"), 
      new String[] 
      {
        sameVersion, 
        minorVersion, 
        majorVersion
      }, 
      1);
    cells.add(versionField);
    
    TextField labelField = new TextField(messages.getString("Version_label"), "");
    cells.add(labelField);
    
    TextField descriptionField = new TextField(messages.getString("Description"), "");
    cells.add(descriptionField);
    
    CheckBoxField keepCheckoutCheckBox = 
      new CheckBoxField(messages.getString("Keep_locks"), false, true);
    cells.add(keepCheckoutCheckBox);

    CheckBoxField makeCurrentCheckBox = 
      new CheckBoxField(messages.getString("Make_this_current_version"), true, true);
    cells.add(makeCurrentCheckBox);
    
    DialogDescriptor checkinDialog = new DialogDescriptor(
        messages.getString("Check_in"),
        "Check_in(documentum)",
        cells,
        nameField);
  
    int action = getDialogsProvider().showDialog(checkinDialog);
    
    if (action == JOptionPane.OK_OPTION)
    {
      // Confirm reopen if the process closes the resource.
      List urls = new ArrayList(2);
      urls.add(createCheckedOutResourceURL(locator, true));
      urls.add(createCheckedOutResourceURL(locator, false));
      // The resource is released before check-in unless locks are kept; declining this prompt
      // cancels the check-in.
      if (resourceOpener.confirm(urls, true, !keepCheckoutCheckBox.selected))
      {
        try
        {
          PropertySet properties = new PropertySet();
          properties.set("object_name", nameField.value);
          properties.set("log_entry", descriptionField.value);
          List labels = new ArrayList(1);
          labels.add(labelField.value);
          DataPackage checkin = serviceProvider.checkin(
              dataObject.getIdentity(), 
              properties, 
              versionStrategies[versionField.selectedIndex],
              keepCheckoutCheckBox.selected, 
              labels,
              makeCurrentCheckBox.selected,
              !keepCheckoutCheckBox.selected);
          if (checkin == null)
          {
            return null;
          }

          // Evict the old reference.
          evictFromCache(locator, true);
          
          List checkedIn = checkin.getDataObjects();
          if (checkedIn.isEmpty())
          {
            return null;
          }
          else
          {
            // Only the new current version is returned; otherwise the original object is reloaded.
            if (makeCurrentCheckBox.selected)
            {
              return (DataObject)checkedIn.get(0);
            }
            // Return refreshed object
            else
            {
              return refresh(dataObject);
            }
          }
        }
        catch (DatabaseException e)
        {
          presentError("Could not checkin: '" + getObjectErrorRenderString(dataObject) + "'", e, dataObject);
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Create the panel that shows the object name, version, type and format.
   * 
   * @param dataObject The data object.
   * @return The info panel.
   */
  private ObjectInfoPanel createObjectInfoPanel(DataObject dataObject)
  {
    List cells = new ArrayList();
    cells.add(new ReadOnlyField(messages.getString("Name"), getObjectName(dataObject)));
    if (!isFolder(dataObject))
    {
      cells.add(
        new ReadOnlyField(
          messages.getString("Version"), getObjectProperty(dataObject, "r_version_label")));
    }
    cells.add(new ReadOnlyField(messages.getString("Type"), getObjectProperty(dataObject, "r_object_type")));
    if (!isFolder(dataObject))
    {
      cells.add(
        new ReadOnlyField(
          messages.getString("Format"), getObjectProperty(dataObject, "a_content_type")));
    }
    return new ObjectInfoPanel(null, cells);
  }
  
  /**
   * Cancel the checkout.
   * 
   * @param dataObject The object.
   * @param locator The locator.
   * @param resourceOpener The resource opener.
   * @return <code>true</code> if the dialog was confirmed and the cancel operation succeeded.
   */
  public boolean cancelCheckout(DataObject dataObject, Locator locator, ResourceOpener resourceOpener)
  {
    // Set action.
    
    List cells = new ArrayList();
    cells.add(new HeaderRow(messages.getString("Cancel_checkout") + ": " + getObjectName(dataObject)));
    cells.add(createObjectInfoPanel(dataObject));
    cells.add(new SeparatorRow());

    // Used as a warning line; it has no value.
    cells.add(new ReadOnlyField(messages.getString("All_changes_since_last_checkout_will_be_lost"), null));
    
    DialogDescriptor cancelCheckoutDialog = new DialogDescriptor(
        messages.getString("Cancel_checkout"),
        "Cancel_checkout(documentum)",
        cells,
        null);
  
    int action = getDialogsProvider().showDialog(cancelCheckoutDialog);
    if (action == JOptionPane.OK_OPTION)
    {
      List urls = new ArrayList(2);
      urls.add(createCheckedOutResourceURL(locator, true));
      urls.add(createCheckedOutResourceURL(locator, false));
      // The answer is ignored; cancelling goes ahead even if the user declines.
      resourceOpener.confirm(urls, false, true);
      
      try
      {
        serviceProvider.cancelCheckout(new ObjectIdentitySet(dataObject.getIdentity()));
        // Remove cached content.
        evictFromCache(locator, false);
        return true;
      }
      catch (DatabaseException e)
      {
        presentError("Could not cancel checkout for: '" + getObjectErrorRenderString(dataObject) + "'", e, dataObject);
        return false;
      }
    }
    return false;
  }

  /**
   * Evict the locator from any cached file (with or without ID).
   * 
   * @param locator The locator.
   * @param removeFirst <code>true</code> to remove the given locator itself first.
   */
  private void evictFromCache(NXDLocator locator, boolean removeFirst)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("Lookup in map: " + locator);
    }
    Locator dmLocator = (Locator)locator;
    if (removeFirst)
    {
      // Removing the exact locator first covers cache keys that match none of the four variants
      // below.
      localFiles.remove(dmLocator);
    }
    // Remove all variants of the resource, since we do not know in advance
    // which of them was cached.
    // With ID, as virtual document.
    Locator tmpLocator = new Locator(
      dmLocator.objectId, (String)dmLocator.parentPaths.get(0), dmLocator.name, true, true);
    File file = localFiles.remove(tmpLocator);
    if (file != null && logger.isDebugEnabled())
    {
      logger.debug("Found in map and removed(id): " + tmpLocator + " - " + file.getAbsolutePath());
    }
    // With ID, not as virtual document.
    tmpLocator.virtualDocument = false;
    file = localFiles.remove(tmpLocator);
    if (file != null && logger.isDebugEnabled())
    {
      logger.debug("Found in map and removed: " + tmpLocator + " - " + file.getAbsolutePath());
    }
    // Without ID, as virtual document.
    tmpLocator.objectId = null;
    tmpLocator.virtualDocument = true;
    file = localFiles.remove(tmpLocator);
    if (file != null && logger.isDebugEnabled())
    {
      logger.debug("Found in map and removed: " + tmpLocator + " - " + file.getAbsolutePath());
    }
    // Without ID, not as virtual document.
    tmpLocator.objectId = null;
    tmpLocator.virtualDocument = false;
    file = localFiles.remove(tmpLocator);
    if (file != null && logger.isDebugEnabled())
    {
      logger.debug("Found in map and removed: " + tmpLocator + " - " + file.getAbsolutePath());
    }
  }

  /**
   * Refresh a data object. 
   * 
   * @param dataObject The data object.
   * @return The new data object.
   */
  public DataObject refresh(DataObject dataObject)
  {
    try
    {
      return serviceProvider.getObject(dataObject.getIdentity());
    }
    catch (DatabaseException e1)
    {
      presentError("Could not refresh: '" + getObjectErrorRenderString(dataObject) + "'", e1, dataObject);
      return null;
    }
  }

  /**
   * Convert to VD.
   *  
   * @param dataObject The data object.
   * @param includeSubVersions The include sub-versions flag.
   * @return The new data object, or <code>null</code> if none was returned.
   */
  public DataObject convertToVD(DataObject dataObject, boolean includeSubVersions)
  {
    try
    {
      DataPackage converted = serviceProvider.convertToVirtualDocument(dataObject.getIdentity(), includeSubVersions);
      if (converted == null)
      {
        return null;
      }

      List result = converted.getDataObjects();
      if (result == null || result.isEmpty())
      {
        return null;
      }
      else
      {
        return (DataObject)result.get(0);
      }
    }
    catch (DatabaseException e1)
    {
      // The message reads "refresh" although this is a conversion.
      presentError("Could not refresh: '" + getObjectErrorRenderString(dataObject) + "'", e1, dataObject);
      return null;
    }
  }

  /**
   * Add relationship.
   * 
   * @param resource The resource.
   * @param selectedChild The selected child, or <code>null</code> to ask for a path.
   * @return <code>true</code> if the operation was successfull.
   */
  public boolean addRelationship(DocumentumResource resource, DataObject selectedChild)
  {
    boolean result = false;
    boolean childSelected = selectedChild != null;
    ObjectIdentity destinationIdentity = null;
    try
    {
      String title = 
          "Create a relationship between '" + getObjectName(resource.dataObject) + "' and "
          + (childSelected 
              ? ("'" + getObjectName(selectedChild) + "'") 
              : "");
      if (childSelected)
      {
        int quest = getDialogsProvider().showConfirmDialog(title);
        if (quest == JOptionPane.OK_OPTION)
        {
          destinationIdentity = selectedChild.getIdentity();
        }
      }
      else
      {
        String sourcePath = getObjectPath(resource);
        String questPath = 
          getDialogsProvider().showInputDialog(
            messages.getString("Add_relationship"), 
            title, 
            sourcePath);
        if (questPath != null && questPath.trim().length() > 0)
        {
          String trimmedPath = questPath.trim();
          // Compared after trimming, but the identity below is built from the untrimmed input.
          if (!trimmedPath.equals(sourcePath))
          {
            destinationIdentity = serviceProvider.createIdentityForPath(questPath);
          }
          else
          {
            presentMessage(
              new Message(
                2,
                "Target is the same as source", 
                getObjectErrorRenderString(resource.dataObject)));
          }
        }
        else
        {
          if (logger.isDebugEnabled())
          {
            logger.debug("Invalid destination path: " + questPath);
          }        
        }
      }
      
      if (destinationIdentity != null)
      {
        DataPackage relation = 
          getServiceProvider().addRelationship(resource.dataObject.getIdentity(), destinationIdentity);
        result = 
            relation != null
            && relation.getDataObjects() != null 
            && !relation.getDataObjects().isEmpty();
      }
    }
    catch (DatabaseException ex)
    {
      presentError(
        "Could not create relationship between: '" + getObjectErrorRenderString(resource.dataObject) + "'"
          + " and '" + destinationIdentity.getValueAsString() + "'",
            ex, 
            resource.dataObject);
    }
    finally
    {
      reportResult(messages.getString("Add_relationship"), result);
    }
    return result;
  }

  /**
   * Get the child from the relation DataObject.
   * 
   * @param nodeName The node name, an object ID whose prefix tells its kind.
   * @return The found child, or <code>null</code> if no child was found.
   * @throws DatabaseException If the operation fails or the ID type is unknown.
   */
  public DataObject getRelationshipChild(String nodeName) throws DatabaseException
  {
    String relationId = null;
    if (nodeName != null)
    {
      // The id prefix selects the lookup: relation objects give their child id, containment
      // objects their component id, and document ids are used as they are.
      if (nodeName.startsWith("37"))
      {
        relationId = getObjectProperty(serviceProvider.getRelation(nodeName), "child_id");
      }
      else if (nodeName.startsWith("05"))
      {
        relationId = getObjectProperty(serviceProvider.getContainment(nodeName), "component_id");
      }
      else
      {
        if (nodeName.startsWith("09"))
        {
          // The ID is already the child ID.
          relationId = nodeName;
        }
        else
        {
          throw new DatabaseException("Unknown id type: " + nodeName);
        }
      }
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("For relation id: " + nodeName + " found child: " + relationId);
    }
    DataObject dataObject = null;
    if (relationId != null)
    {
      ObjectIdentity objectIdentity = 
        serviceProvider.createIdentityForId(relationId);
      // Null when the prefix step gave no child id.
      dataObject = serviceProvider.loadObject(objectIdentity);
    }
    return dataObject;
  }

  /**
   * Present an error.
   * 
   * @param message the message in case of not-debug.
   * @param exception The exception.
   * @param object The data object where this error happened.
   */
  private void presentError(String message, DatabaseException exception, DataObject object)
  {
    String logMessage = 
      message
      + " because:\n" 
      + exception.getMessage();
    if (logger.isDebugEnabled())
    {
      logger.debug(logMessage, exception);
    }
    presentMessage(new Message(2, logMessage, getObjectErrorRenderString(object)));
  }

  /**
   * Present an error.
   * 
   * @param message the message in case of not-debug.
   * @param exception The exception.
   * @param objectName The object name where this error happened.
   * @param objectIdentity The data object identity where this error happened.
   */
  private void presentErrorWithIdentity(String message, DatabaseException exception, 
      String objectName, ObjectIdentity objectIdentity)
  {
    String logMessage = 
      message
      + " because:\n" 
      + exception.getMessage();
    if (logger.isDebugEnabled())
    {
      logger.debug(logMessage, exception);
    }
    presentMessage(
        new Message(2, logMessage, getObjectErrorRenderString(objectName, objectIdentity)));
  }

  /**
   * Present an information message.
   * 
   * @param message The message.
   */
  private void showProgress(String message)
  {
    getDBMessagePresenter().showMessage(
        message,
        false,
        1);
  }

  /**
   * Report the result of an operation.
   * 
   * @param message The message.
   * @param result The result.
   */
  private void reportResult(String message, boolean result)
  {
    String displayKey = messages.getString("Successfull");
    int messageSeverity = 0;
    // Failures are shown with severity 2 and successes with 0.
    if (result != true)
    {
      messageSeverity = 2;
      displayKey = messages.getString("Failed");
    }
    String logMessage = 
      message
      + " - " 
      + displayKey;
    getDialogsProvider().showStatus(
      logMessage,
      false,
      messageSeverity);
  }
  
  /**
   * @return Always <code>true</code>.
   */
  public boolean canRedirect()
  {
    return true;
  }
  
  /**
   * Returns the opened file if found.
   */
  public File getResourceFile(NXDLocator pathIdentifier)
  {
    Locator locator = (Locator)pathIdentifier;
    try
    {
      // Open input stream - this should create the map entry
      InputStream stream = getInputStream(locator);
      // Close it always
      stream.close();
      
      // Try to resolve local path.
      String localPath = resolveLocalPath(locator, resolveIdentity(locator));
      File localFile = new File(localPath);
      
      return localFile;
    }
    catch (Exception ex)
    {
    }
    return null;
  }

  /**
   * Refresh
   */
  public void refresh()
  {
    // The next checkRawConnection call reconnects.
    needsRefresh = true;
    super.refresh();
  }

  /**
   * New cabinet action.
   */
  private class NewCabinetAction implements ContextAction, CheckableAction
  {
    
    private boolean created = false;
    
    public int getType()
    {
      return 6;
    }

    public String getName()
    {
      return messages.getString("New_cabinet") + "...";
    }

    public String getId()
    {
      return "New_cabinet";
    }

    public String getDescription()
    {
      return null;
    }
    
    public void perform()
    {
      // The session itself is passed as the parent node; a null identity makes this a cabinet.
      created = createNewFolder(DocumentumCMSSession.this, null);
    }

    public boolean isChecked()
    {
      return created;
    }
  }
  
  /**
   * A new type option.
   */
  private static class TypeOption implements Comparable<TypeOption>
  {
    
    /**
     * Key (internal name).
     */
    public String key;
    /**
     * Label (human readable)
     */
    public String label;
    
    /**
     * Constructor.
     * 
     * @param key The key.
     * @param label The label.
     */
    public TypeOption(String key, String label)
    {
      this.key = key;
      this.label = label;
    }

    /**
     * Compare by label, ignoring case.
     */
    public int compareTo(TypeOption other)
    {
      // Labels must not be null; options built only as search keys have none and are never sorted.
      return label.compareToIgnoreCase(other.label);
    }

    /**
     * By keys - label can be swapped
     */
    public boolean equals(Object obj)
    {
      // Equality uses the key alone, so indexOf can find an option built with a null label.
      // hashCode is not overridden, so these options must not be used as hash keys.
      if (obj instanceof TypeOption)
      {
        TypeOption other = (TypeOption)obj;
        return Equaler.verifyEquals(key, other.key);
      }
      return false;
    }
  }
}
