/*
 * Connects a repository browser to a Documentum repository through a DocumentumServiceProvider. It
 * lists cabinets as DocumentumNode children, turns path strings into DocumentumLocator values and
 * serves object content as streams. Reads look first in the FileCache's local or checked-out
 * directories and otherwise fetch content from the repository; every local file found is
 * remembered per locator in localFiles. Writes go only to a checked-out file found locally, or,
 * for a checked-out locator whose lookup fails, to a temporary file that is imported and checked
 * out when the stream closes. Create, delete, rename, copy, move, import, check-out, check-in and
 * cancel-checkout each show a FormDialog, act only when it returns 0, and report repository
 * failures as messages instead of throwing. reset() rebuilds the provider and clears localFiles
 * when the session info changes; connectionPending and connectionValid make checkRawConnection
 * probe the repository once per reset or refresh.
 */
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

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBURLUtil;
import ro.dalvetec.db.actions.ContextAction;
import ro.dalvetec.db.actions.CreateCabinetAction;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.ResourceOpener;
import ro.dalvetec.db.base.DBObject;
import ro.dalvetec.db.base.RepositoryException;
import ro.dalvetec.db.core.DBException;
import ro.dalvetec.db.core.DBMessage;
import ro.dalvetec.db.core.DBNode;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDSession;
import ro.dalvetec.db.ui.DBMessagePresenter;
import ro.dalvetec.db.ui.dialog.ListTableModel;
import ro.dalvetec.db.ui.dialog.form.FormComponent;
import ro.dalvetec.db.ui.dialog.form.FormDialog;
import ro.dalvetec.db.ui.dialog.form.TextComponent;
import ro.dalvetec.db.ui.dialog.form.components.ButtonComponent;
import ro.dalvetec.db.ui.dialog.form.components.CheckBoxComponent;
import ro.dalvetec.db.ui.dialog.form.components.ComboComponent;
import ro.dalvetec.db.ui.dialog.form.components.HeaderComponent;
import ro.dalvetec.db.ui.dialog.form.components.LabelComponent;
import ro.dalvetec.db.ui.dialog.form.components.PanelComponent;
import ro.dalvetec.db.ui.dialog.form.components.RadioComponent;
import ro.dalvetec.db.ui.dialog.form.components.SeparatorComponent;
import ro.dalvetec.db.ui.dialog.form.components.TableComponent;
import ro.dalvetec.db.ui.dialog.form.components.TextFieldComponent;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.ui.application.UITask;
import ro.dalvetec.ui.application.WorkerThread;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Session for a Documentum CMS repository.
 */
public class DocumentumCMSSession extends NXDSession implements RepositoryGateway {

    /**
     * Maps a content-type value (the a_content_type property) to the content type handed to the
     * ResourceOpener when createNewDocument opens a new document. It is unrelated to the
     * provider's getFormatExtensions map, which getMimeType uses for imports. A key with no entry
     * yields null, and the opener then chooses the type itself.
     */
    public static final Map<String, String> mimeTypes = new HashMap<String, String>();

    /**
     * Indexed by the selection of the check-in dialog's version radio, so the order must match the
     * labels checkin builds: 0 keeps the same version, 1 is the next minor, 2 is the next major.
     */
    private static final VersionStrategy[] versionStrategies = new VersionStrategy[] {
            VersionStrategy.SAME_VERSION,
            VersionStrategy.NEXT_MINOR, VersionStrategy.NEXT_MAJOR };

    static {
        // All entries are filled once, when the class loads. A key put twice keeps only its later
        // value, so "wsdl" ends up mapped to "text/plain", not "text/wsdl".
        mimeTypes.put("xml", "text/xml");
        mimeTypes.put("php", "text/php");
        mimeTypes.put("xsl", "text/xsl");
        mimeTypes.put("wsdl", "text/wsdl");
        mimeTypes.put("xsd", "text/xsd");
        mimeTypes.put("dtd", "text/dtd");
        mimeTypes.put("wsdl", "text/plain");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("java", "text/java");
        mimeTypes.put("js", "text/javascript");
        mimeTypes.put("json", "text/json");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("svg", "text/xml");
        mimeTypes.put("dita", "text/xml");

        // Several keys share one value here: all image formats map to "application/image", and
        // "zip", "msw12" and "excel12book" map to "application/zip".
        mimeTypes.put("ditamap", "application/ditamap");
        mimeTypes.put("zip", "application/zip");
        mimeTypes.put("msw12", "application/zip");
        mimeTypes.put("excel12book", "application/zip");
        mimeTypes.put("jpeg", "application/image");
        mimeTypes.put("jpeg_th", "application/image");
        mimeTypes.put("gif", "application/image");
        mimeTypes.put("png", "application/image");
        mimeTypes.put("bmp", "application/image");
    }

    /**
     * Every repository call goes through this provider. reset() replaces it whenever the session
     * info changes, so a provider captured earlier may still carry old connection settings.
     */
    private DocumentumServiceProvider serviceProvider = null;

    /**
     * Caches the local file for each locator. It is filled by getInputStream, getCachedFile and
     * getOutputStream, cleared by reset(), and pruned by evictCached after a check-in or a
     * cancelled checkout. Lookups go through the locator's own equals and hashCode.
     */
    private Map<NXDLocator, File> localFiles = new HashMap<NXDLocator, File>();

    /**
     * Set only after super(...) returns. A setSessionInfo call that arrives before then skips
     * reset(), which would otherwise use localFiles before its field initializer has run.
     */
    private boolean constructed = false;

    /**
     * True means the next checkRawConnection must probe the repository. reset() and refresh() set
     * it; getInternalList and checkRawConnection clear it.
     */
    private boolean connectionPending = true;

    /**
     * Outcome of the most recent probe. Once connectionPending is false, checkRawConnection relies
     * on this flag alone.
     */
    private boolean connectionValid = false;

    /**
     * Replaced each time showImportDialog builds a dialog. The Edit and Remove actions read its
     * selectedRows only when they run, so they act on the most recently built table.
     */
    private TableComponent importPanel;

    private static Logger logger = Logger.getLogger(DocumentumCMSSession.class.getName());

    /**
     * The superclass is initialised first. constructed is then raised, so later setSessionInfo
     * calls rebuild the provider, and reset() creates the first provider; serviceProvider is null
     * until that call.
     */
    public DocumentumCMSSession(DBConnectionInfo sessionInfo, DBMessagePresenter dbMessagePresenter) {
        super(sessionInfo, dbMessagePresenter);

        constructed = true;
        reset();
    }

    @Override
    public void setSessionInfo(DBConnectionInfo info) {
        // The superclass stores the new info first, so the reset() below builds its provider from
        // the updated getSessionInfo().
        super.setSessionInfo(info);
        if (constructed) {
            reset();
        }
    }

    /**
     * Order matters: the provider is rebuilt from the current session info, cached files from the
     * old provider are dropped, and the connection is marked for a fresh probe.
     */
    private void reset() {
        serviceProvider = new DocumentumServiceProvider(getSessionInfo());
        localFiles.clear();
        connectionPending = true;
    }

    /**
     * Each cabinet returned by the provider becomes a DocumentumNode tied to this session. A null
     * cabinet list gives an empty result. This call also counts as the connection probe: it
     * updates connectionValid either way.
     */
    public List getInternalList(boolean refresh) throws RepositoryException, DBException {
        // Cleared before the repository call, so a failure leaves pending false and valid false.
        // checkRawConnection then throws "Session not valid" without probing again until reset()
        // or refresh().
        connectionPending = false;
        List l = new ArrayList();
        try {
            List files = serviceProvider.getCabinets();
            if (files != null) {
                Iterator fit = files.iterator();
                while (fit.hasNext()) {
                    DataObject next = (DataObject) fit.next();
                    DocumentumNode n = new DocumentumNode(next, this);
                    n.attach(this);
                    l.add(n);
                }
            }
            connectionValid = true;
        } catch (RepositoryException e) {
            // The failure is recorded before the exception is rethrown, so later connection checks
            // see an invalid session.
            connectionValid = false;
            throw e;
        }
        return l;
    }

    @Override
    public DBAction getAction(Class key) {
        if (CreateCabinetAction.class.equals(key)) {
            return new NewCabinetAction();
        }
        return super.getAction(key);
    }

    /**
     * Parses the path into a locator. When the locator is neither a virtual document nor already
     * has an object id, the repository is asked to fill in objectId, the virtual flag and the
     * checked-out flag. If that lookup throws, the parsed locator is returned unchanged and the
     * error is logged only at debug level.
     */
    public NXDLocator createNXDLocator(String path) {
        DocumentumLocator l = new DocumentumLocator(path);
        if (!l.virtualDocument && l.objectId == null) {
            // objectId is null on this branch, so resolveIdentity builds the identity from the
            // display path.
            ObjectIdentity identity = resolveIdentity(l);
            try {
                DataObject dataObject = serviceProvider.getObject(identity);
                l.objectId = dataObject.getIdentity().getValueAsString();
                // This branch only ever raises virtualDocument; it never clears it.
                if (isVirtualDocument(dataObject)) {
                    l.virtualDocument = true;
                }
                // Counts as checked out only when the current user holds the lock; an object
                // locked by another user stays read-only here.
                if (isCheckedOutAndOwned(dataObject)) {
                    l.checkedOut = true;
                } else {
                    l.checkedOut = false;
                }
            } catch (RepositoryException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e, e);
                }
            }
        }
        return l;
    }

    /**
     * Builds the URL from the session info plus the locator's string form. A MalformedURLException
     * is shown to the user and turns into a null result, not an exception.
     */
    public URL createResourceURL(NXDLocator locator) {
        DocumentumLocator l = (DocumentumLocator) locator;
        URL result;
        try {
            result = DBURLUtil.createURL(getSessionInfo(), l.getLocator());
            if (logger.isDebugEnabled()) {
                logger.debug("For locator : " + l + " Resource URL: " + result.toString());
            }
        } catch (MalformedURLException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Malformed URL :", e);
            }
            presentMessage(new DBMessage(2, "Could not create a custom URL for locator " + l + " " + e.getMessage(), null));
            result = null;
        }
        return result;
    }

    /**
     * Builds a checked-out locator from only the first path, the name and the virtual flag,
     * keeping the object id only when useObjectId is true. Because of this, one checked-out file
     * can be addressed by two URLs, with and without the id, and checkin and cancelCheckout close
     * both.
     */
    public URL createCheckedOutResourceURL(DocumentumLocator l, boolean useObjectId) {
        URL result = createResourceURL(new DocumentumLocator((useObjectId ? l.objectId : null), (String) l.paths.get(0), l.name, l.virtualDocument, true));
        // Decode the URL and encode it again.
        String ret = URLUtil.uncorrect(result.toString());
        try {
            // If the re-encoded text is not a valid URL, the error is logged and the URL from
            // createResourceURL is returned as it was.
            result = new URL(URLUtil.correct(ret, true));
        } catch (MalformedURLException e) {
            logger.error(e, e);
        }
        return result;
    }

    /**
     * Treats locator.name as a relationship, containment or object id and resolves it through
     * getRelationshipChild. The result is a new locator with an empty path and the child's
     * object_name. A null locator or a missing child gives null; an unrecognised id prefix throws
     * RepositoryException.
     */
    public Object getResource(NXDLocator locator) throws RepositoryException {
        if (locator != null) {
            DataObject relationshipChild = getRelationshipChild(locator.name);
            if (relationshipChild != null) {
                String objectId = relationshipChild.getIdentity().getValueAsString();
                String name = getObjectProperty(relationshipChild, "object_name");
                boolean virtualDoc = isVirtualDocument(relationshipChild);
                return new DocumentumLocator(objectId, "", name, virtualDoc);
            }

        }
        return null;
    }

    /**
     * An object id takes precedence; only when it is null is the identity looked up by display
     * path. Nothing is fetched here, so a bad path surfaces later, when the identity is used.
     */
    private ObjectIdentity resolveIdentity(DocumentumLocator l) {
        ObjectIdentity identity = null;
        String id = l.objectId;
        if (id != null) {
            identity = serviceProvider.getIdentityById(id);
        } else {
            identity = serviceProvider.getIdentityByPath(l.getDisplayName());
        }
        return identity;
    }

    /**
     * Finds a local copy without downloading. A virtual document located without an id is first
     * looked for by name in the checked-out or local directory. Failing that, the id is fetched
     * through refreshIdentity, which also updates the caller's identity. With an id in hand, a
     * checked-out locator searches the checked-out cache before the local cache. Example: a
     * checked-out locator with an object id and no cached file throws FileNotFoundException; the
     * same locator without an id falls through to findLocal.
     */
    private String resolveLocalPath(DocumentumLocator l, ObjectIdentity identity) throws RepositoryException, FileNotFoundException {
        String id = l.objectId;
        String result = null;

        // FileCache is obtained per call from the current provider, so the directories it searches
        // follow the provider that reset() last built.
        FileCache cache = FileCache.of(serviceProvider);
        if (id == null) {
            if (l.virtualDocument) {
                String parentDirName = null;
                if (l.checkedOut) {
                    parentDirName = cache.getCheckedOutDirectory();
                } else {
                    parentDirName = cache.getLocalDirectory();
                }
                if (parentDirName != null) {
                    File parent = new File(parentDirName);
                    File candidate = new File(parent, l.name);
                    // A virtual document found by name is returned at once, without any repository
                    // call.
                    if (candidate.exists()) {
                        result = candidate.getAbsolutePath();
                    }
                }
            }
            if (result == null) {
                // Repository round trip. It also writes the fresh value into identity, which
                // getInputStream reuses for getContent.
                id = refreshIdentity(identity);
            }
        }
        if (result == null && id != null) {
            if (l.checkedOut) {
                result = cache.findCheckedOut(id);
                // Tested against l.objectId rather than id, so the error is thrown only when the
                // caller supplied the object id; an id fetched just now allows the fallback to
                // findLocal.
                if (l.objectId != null && result == null) {
                    throw new FileNotFoundException("Could not find checked out file for: " + l.getDisplayName() + "[" + l.objectId + "]."
                            + "\nPossible reasons:" + "\n - The document has no content."
                            + "\n - The document has been checked out on a different computer by the same user.");
                }
            }
            if (result == null) {
                result = cache.findLocal(id);
            }
        }
        return result;
    }

    /**
     * Tries the locally cached file first, recording it in localFiles so canWrite and
     * getOutputStream reuse it. Otherwise it streams the repository content, either as a file
     * (also recorded) or as a byte array (not recorded). Repository failures are rethrown as
     * IOException with the display name and id, to fit the stream API.
     */
    public InputStream getInputStream(NXDLocator locator) throws IOException {
        DocumentumLocator l = (DocumentumLocator) locator;
        if (logger.isDebugEnabled()) {
            logger.debug("Getting input stream for: " + locator);
        }

        try {
            ObjectIdentity identity = resolveIdentity(l);
            String infilePath = resolveLocalPath(l, identity);

            if (infilePath != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Found local file: " + infilePath);
                }
                File file = new File(infilePath);
                if (file.exists()) {
                    // Recorded before opening, so a later getOutputStream on the same locator
                    // writes to this same file.
                    localFiles.put(locator, file);

                    BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));
                    return fin;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("File does not exist: " + infilePath);
                    }
                    // A checked out file must be found locally; otherwise the
                    // resource is requested from the repository.
                    if (l.checkedOut && l.objectId != null) {
                        throw new FileNotFoundException("Could not find checked out file for: " + l.getDisplayName() + "[id=" + l.objectId + "]." + "\n"
                                + messages.getString("File_not_found") + ": " + infilePath);
                    }
                    // A resolved path that no longer exists is ignored, and the content is
                    // requested from the repository.
                    file = null;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Could not find file locally, requesting from repository");
            }
            // identity may have been updated in place by resolveLocalPath through refreshIdentity,
            // so this request uses the freshest id.
            Content content = serviceProvider.getContent(identity);
            if (content == null) {
                throw new IOException("The object has no content: " + l.getDisplayName() + "[id=" + l.objectId + "]");
            }
            if (content.canGetAsFile()) {
                File file = content.getAsFile();
                // Content downloaded from the repository is marked read-only. canWrite and
                // getOutputStream therefore refuse this file even when the locator says checked
                // out.
                file.setReadOnly();
                if (logger.isDebugEnabled()) {
                    logger.debug("Making input stream over file: " + file.getAbsolutePath());
                }
                localFiles.put(locator, file);
                return new BufferedInputStream(new FileInputStream(file));
            } else if (content.canGetAsByteArray()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Making input stream over byte array.");
                }
                return new ByteArrayInputStream(content.getAsByteArray());
            }
            // Reached when the content offers neither a file nor a byte array.
            throw new IOException("Could not obtain the object content for: " + l.getDisplayName() + "[id=" + l.objectId + "]");
        } catch (RepositoryException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Could not obtain content", e);
            }
            throw new IOException("Could not obtain content for: " + l.getDisplayName() + "[id=" + l.objectId + "] because:\n" + e.getMessage());
        }
    }

    /**
     * Fetches the object and copies its identity value into the identity passed in, so the
     * caller's later requests use the same id. Returns null and leaves identity unchanged when the
     * provider returns no object; provider exceptions propagate.
     */
    private String refreshIdentity(ObjectIdentity identity) throws RepositoryException {
        if (logger.isDebugEnabled()) {
            logger.debug("Refreshing identity for: " + identity);
        }
        String id = null;
        DataObject freshDataObject = serviceProvider.getObject(identity);
        if (freshDataObject != null) {
            ObjectIdentity freshIdentity = freshDataObject.getIdentity();
            id = freshIdentity.getValueAsString();
            identity.setValue(freshIdentity.getValue());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Identity id: " + id);
        }
        return id;
    }

    /**
     * A locator that is not checked out is never writable. A checked-out locator with no known
     * local file still returns true; only a known file that is missing or write-protected gives
     * false.
     */
    public boolean canWrite(NXDLocator locator) {
        DocumentumLocator l = (DocumentumLocator) locator;
        // only checked out file can be written
        if (!l.checkedOut) {
            return false;
        }
        File file = getCachedFile(l);
        if (file != null && (!file.exists() || !file.canWrite())) {
            return false;
        }
        return true;

    }

    /**
     * Uses the localFiles entry if there is one; otherwise it resolves a local path and caches the
     * resulting File even if the file does not yet exist. Any exception from the path lookup is
     * swallowed, so the result is null when nothing local is known.
     */
    private File getCachedFile(DocumentumLocator l) {
        File file = localFiles.get(l);
        if (file == null) {
            ObjectIdentity identity = resolveIdentity(l);
            try {
                String infilePath = resolveLocalPath(l, identity);
                if (infilePath != null) {
                    file = new File(infilePath);
                    localFiles.put(l, file);
                }
            } catch (Exception ignored) {
                // no local file is known
            }
        }
        return file;
    }

    /**
     * Resolves the target as getCachedFile does, but lets a checked-out locator whose repository
     * lookup fails write to a temporary upload stream instead. Every other case needs a
     * checked-out locator with an existing, writable local file.
     */
    public OutputStream getOutputStream(NXDLocator locator) throws IOException {
        DocumentumLocator l = (DocumentumLocator) locator;
        if (logger.isDebugEnabled()) {
            logger.debug("Getting output stream for: " + locator);
        }

        // Try to look for the file locally.
        File file = localFiles.get(locator);
        // The lookup runs only on a cache miss. Only RepositoryException is caught here; a
        // FileNotFoundException from resolveLocalPath is an IOException and propagates to the
        // caller.
        if (file == null) {
            try {
                ObjectIdentity identity = resolveIdentity(l);
                String infilePath = resolveLocalPath(l, identity);
                if (infilePath != null) {
                    file = new File(infilePath);
                    localFiles.put(locator, file);
                }
            } catch (RepositoryException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Could not obtain content", e);
                }
                // the object is not in the repository, so a checked out
                // resource is imported as a new document
                if (l.checkedOut) {
                    return createUploadStream(l);
                }
            }
        }
        // Checked after the lookup, so a cached file is still refused when the locator is not
        // checked out.
        if (!l.checkedOut) {
            // not checked out, read only
            throw new IOException("You cannot save a read-only resource: " + l.getDisplayName());
        }

        if (file != null && file.exists()) {
            if (file.canWrite()) {
                // FileOutputStream here is the de.schlichtherle.io class from the imports, not
                // java.io.FileOutputStream.
                BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(file));
                return fout;
            } else {
                throw new IOException("You cannot save a read-only resource: " + l.getDisplayName());
            }
        }
        // Reached for a checked-out locator whose local file was never resolved or no longer
        // exists.
        throw new FileNotFoundException("Could not find checked out file for: " + l.getDisplayName() + "[id=" + l.objectId + "]");
    }

    /**
     * Writes go to a temporary file whose name follows the locator's name. Example: "report.xml"
     * gives extension "xml", base "report", and a temp file with prefix "report_" and suffix
     * ".xml". When getExtension returns an empty string, the whole name is used as the base and no
     * suffix is added. Closing the stream drives the import.
     */
    private OutputStream createUploadStream(final DocumentumLocator l) throws IOException, FileNotFoundException {
        String src = l.name;
        String ext = URLUtil.getExtension(src);
        if (ext.length() > 0) {
            src = src.substring(0, src.length() - ext.length() - 1);
            ext = "." + ext;
        }
        final File tempFile = TemporaryFilesFactory.createTempFile(src + "_", ext);
        return new BufferedOutputStream(new FileOutputStream(tempFile) {

            @Override
            public void close() throws IOException {
                try {
                    // The underlying stream is closed first, so the temp file holds all written
                    // bytes before it is imported.
                    super.close();

                    // The parent folder is taken from the first entry of the locator's paths and
                    // resolved into its own locator and identity.
                    String filePath = (String) l.paths.get(0);
                    DocumentumLocator parentLocator = (DocumentumLocator) createNXDLocator(filePath);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Parent locator:" + parentLocator);
                    }
                    ObjectIdentity identity = resolveIdentity(parentLocator);
                    try {
                        final DataObject parentObject = serviceProvider.getObject(identity);

                        if (logger.isDebugEnabled()) {
                            logger.debug("Parent DataObject: " + parentObject);
                        }
                        // The matching tree node is looked up only so its children can be fetched
                        // again once the background import ends.
                        DBObject parentNode = searchChildrenForName(filePath);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Parent DB Object: " + parentNode);
                        }

                        List<ImportItem> items = new ArrayList<ImportItem>();
                        String name = l.name;
                        // A new upload is always imported as dm_document. Its format comes from
                        // the provider's extension map and is "unknown" when the extension has no
                        // entry.
                        String type = "dm_document";
                        Map mimeTypes = getServiceProvider().getFormatExtensions();
                        String mimeType = getMimeType(name, mimeTypes);
                        items.add(new ImportDocument(tempFile, name, type, mimeType));
                        // onlyCurrentFile is true, so the dialog offers only Edit on this single
                        // item, with the name fixed. A null result means the user cancelled, and
                        // close() fails with IOException.
                        final List<ImportItem> importItems = showImportDialog(items, true);
                        if (importItems == null) {
                            throw new IOException("Import cancelled");
                        }
                        // The import runs on a worker thread, so close() returns as soon as the
                        // thread starts, and its success does not mean the import succeeded.
                        // importFiles reports its own errors; a failing object lookup here is only
                        // logged at debug level.
                        new WorkerThread("Import") {

                            @Override
                            protected void runTask() {
                                ProgressDialog progressDialog = getDialogsProvider().createProgressDialog(
                                        DocumentumCMSSession.messages.getString("Importing"), l.getDisplayName(), true, -1);
                                try {
                                    List<DataObject> imports = importFiles(parentObject, importItems);
                                    boolean success = (imports != null && !imports.isEmpty());
                                    if (success) {
                                        // After a non-empty import, the original locator is
                                        // resolved again by id or path to find the new object,
                                        // which is then checked out.
                                        ObjectIdentity kidIdentity = resolveIdentity(l);
                                        DataObject dataObject = serviceProvider.getObject(kidIdentity);
                                        if (dataObject != null) {
                                            checkout(dataObject);
                                        }
                                    }
                                } catch (RepositoryException e) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(e, e);
                                    }
                                } finally {
                                    // Runs however the import ends: the progress dialog closes,
                                    // the parent node refetches its children, and the temporary
                                    // file is deleted.
                                    if (progressDialog != null) {
                                        progressDialog.closeDialog();
                                    }
                                    if (parentNode != null) {
                                        parentNode.doFetchChildren();
                                    }
                                    tempFile.delete();
                                }
                            }
                        }.start();
                    } catch (RepositoryException e) {
                        // Parent lookup failed: the temp file is deleted at once, and close()
                        // fails with the parent's display name.
                        tempFile.delete();
                        throw new IOException("Parent folder does not exist in repository: " + parentLocator.getDisplayName());
                    }
                } finally {
                }
            }
        });
    }

    /**
     * Probes at most once per reset() or refresh(). Example: after reset, pending is true and
     * valid is false. A successful getCabinets sets valid, and later calls return without any
     * repository traffic. If getCabinets throws, the exception propagates and valid stays false,
     * so every later call throws "Session not valid" until the next reset or refresh.
     */
    public void checkRawConnection(Object cancelToken) throws RepositoryException {
        if (connectionPending) {
            connectionPending = false;
            // Cleared before the call, so a throwing getCabinets leaves the session marked
            // invalid.
            connectionValid = false;
            serviceProvider.getCabinets();
            connectionValid = true;
        }
        if (!connectionValid) {
            throw new RepositoryException("Session not valid", "configure-documentumcms");
        }
    }

    public boolean isConnected() {
        // Reports true without checking; real connection state is tracked through
        // checkRawConnection.
        return true;
    }

    public DocumentumServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    /**
     * Builds a slash path by walking up through the parents and stops before the root. Example:
     * Root, then Cab, then Docs: the loop prepends "/Docs", then "/Cab", then stops at the
     * parentless root, giving "/Cab/Docs". A root node alone gives "".
     */
    public static String getObjectPath(DBNode node) {
        StringBuilder buff = new StringBuilder();
        DBNode gnode = node;
        // the root node is not part of the path
        while (gnode != null && gnode.getParent() != null) {
            buff.insert(0, "/" + gnode.getName());
            gnode = gnode.getParent();
        }
        return buff.toString();
    }

    /**
     * Create a new folder.
     *
     * @param parentDbObject
     *            The parent DB object.
     * @param parentId
     *            If it's <code>null</code> then create a cabinet.
     * @return <code>true</code> if created.
     */
    public boolean createNewFolder(DBObject parentDbObject, ObjectIdentity parentId) {
        // success stays false unless the dialog is confirmed and createObjectPath returns a
        // non-null result.
        boolean success = false;
        String parentPath = getObjectPath(parentDbObject);
        // A null parent identity switches the dialog to cabinet types with a dm_cabinet default;
        // otherwise it offers folder types with a dm_folder default.
        boolean isRootFolder = (parentId == null);
        // default folder type
        TypeOption defa = null;
        // default folder name lang key
        String defaName = null;
        // list of folder types
        Map types = null;
        if (!isRootFolder) {
            defa = new TypeOption("dm_folder", null);
            defaName = "New_folder";
            types = getServiceProvider().getFolderTypes();
        } else {
            defa = new TypeOption("dm_cabinet", null);
            defaName = "New_cabinet";
            types = getServiceProvider().getCabinetTypes();
        }

        String folderName = messages.getString(defaName);

        // The list is sorted by label, and optionLabels mirrors it index by index, so the combo's
        // selectedIndex maps straight back to a TypeOption.
        List typeList = buildTypeList(types);
        int sz = typeList.size();
        String[] optionLabels = new String[sz];
        for (int i = 0; i < sz; i++) {
            optionLabels[i] = ((TypeOption) typeList.get(i)).label;
        }
        // indexOf matches on value only, because TypeOption.equals ignores the label. It is -1 if
        // the default type is not offered by the repository.
        int n = typeList.indexOf(defa);

        ArrayList listEntries = new ArrayList();
        listEntries.add(new HeaderComponent(folderName));
        if (!isRootFolder) {
            // Cabinets sit at the top level, so no parent path is shown for them.
            listEntries.add(new LabelComponent(messages.getString("Path"), parentPath));
        }

        ComboComponent typeCombo = new ComboComponent(messages.getString("Type"), optionLabels, n, false);
        listEntries.add(typeCombo);

        TextFieldComponent nameEdit = new TextFieldComponent(messages.getString("Name"), folderName);
        listEntries.add(nameEdit);

        TextFieldComponent titleEdit = new TextFieldComponent(messages.getString("Title"), "");
        listEntries.add(titleEdit);

        TextFieldComponent subjectEdit = new TextFieldComponent(messages.getString("Subject"), "");
        listEntries.add(subjectEdit);

        FormDialog dialog = new FormDialog(folderName, defaName + "(documentum)", listEntries, nameEdit);

        // Only a dialog result of 0 leads to creation; any other result returns false with no
        // message.
        if (getDialogsProvider().showDialog(dialog) == 0) {
            String name = nameEdit.text;
            int selectedIndex = typeCombo.selectedIndex;
            TypeOption selectedType = (TypeOption) typeList.get(selectedIndex);
            String type = selectedType.value;

            String docTitle = titleEdit.text;
            String docSubject = subjectEdit.text;

            // Names that are null, empty or only whitespace are rejected with an "Invalid input"
            // message; a null type is reported separately, naming the Type field.
            if (name != null && name.trim().length() > 0 && type != null) {
                try {
                    success = getServiceProvider().createObjectPath(parentId, name, type, docTitle, docSubject) != null;
                } catch (RepositoryException e) {
                    // The error is shown to the user with the parent's name and id; the method
                    // then returns false.
                    reportErrorWithIdentity("Could not create path: '" + parentPath + "/" + name + "'", e, parentDbObject.getName(), parentId);
                }
            } else {
                if (type != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Invalid name: " + name);
                    }
                    presentMessage(new DBMessage(2, messages.getString("Invalid_input") + " - " + messages.getString("Name"), null));
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Null type.");
                    }
                    presentMessage(new DBMessage(2, messages.getString("Invalid_input") + " - " + messages.getString("Type"), null));
                }
            }

        }
        return success;
    }

    /**
     * The dialog depends on the object: folders and cabinets get a deep-delete choice, others get
     * a properties panel. Every object gets an all-versions choice, and folders or virtual
     * documents also get the virtual-document choice.
     */
    public boolean delete(DataObject object) {
        boolean success = false;
        String name = getObjectName(object);
        ArrayList listEntries = new ArrayList();
        listEntries.add(new HeaderComponent(messages.getString("Delete") + ": " + name));
        RadioComponent deepCb = new RadioComponent(messages.getString("Folder_s"),
                new String[] { messages.getString("Only_the_selected_folder_s"), messages.getString("Selected_folder_s_deep") }, 0, true);
        boolean isFolder = isFolder(object) || isCabinet(object);
        if (isFolder) {
            listEntries.add(deepCb);
        } else {
            listEntries.add(createPropertiesPanel(object));
            listEntries.add(new SeparatorComponent());
        }
        RadioComponent allVersionsCb = new RadioComponent(messages.getString("Version_s"),
                new String[] { messages.getString("Only_the_selected_version_s"), messages.getString("All_versions") }, 0, true);
        listEntries.add(allVersionsCb);

        RadioComponent virtualDocCb = createVirtualChoice(1);
        // The virtual choice is always created, so when it is not shown its default selection of 1
        // is still passed to deleteObject.
        if (isFolder || isVirtualDocument(object)) {
            listEntries.add(virtualDocCb);
        }
        FormDialog dialog = new FormDialog(messages.getString("Delete"), "Delete(documentum)", listEntries, null);

        if (getDialogsProvider().showDialog(dialog) == 0) {
            // Set before the repository call, so the return value means the dialog was confirmed;
            // a deleteObject failure is reported as a message only.
            success = true;
            try {
                // Radio index 1 means all versions and deep, while virtual-document index 0 means
                // including descendants. With the defaults (0, 0, 1) this deletes only the
                // selected version, not deep, without descendants.
                getServiceProvider().deleteObject(object.getIdentity(), allVersionsCb.selection == 1,
                        deepCb.selection == 1, virtualDocCb.selection == 0);
            } catch (RepositoryException e) {
                reportError("Could not delete: '" + getObjectErrorRenderString(object) + "'", e, object);
            }
        }
        return success;
    }

    /**
     * Proposes the current object_name. A blank answer is only logged, and true is returned only
     * when renameObject yields a non-null result.
     */
    public boolean rename(DataObject object) {
        boolean success = false;
        String oldName = getObjectName(object);
        List listEntries = new ArrayList();
        listEntries.add(new HeaderComponent(messages.getString("Rename") + ": " + oldName));
        listEntries.add(createPropertiesPanel(object));
        listEntries.add(new SeparatorComponent());
        TextFieldComponent field = new TextFieldComponent(messages.getString("Name"), oldName);
        listEntries.add(field);
        FormDialog dialog = new FormDialog(messages.getString("Rename"), "Rename(documentum)", listEntries, field);
        if (getDialogsProvider().showDialog(dialog) == 0) {
            String newTitle = field.text;
            if (newTitle != null && newTitle.trim().length() > 0) {
                try {
                    success = getServiceProvider().renameObject(object.getIdentity(), newTitle) != null;
                } catch (RepositoryException e) {
                    reportError("Could not rename: '" + getObjectErrorRenderString(object) + "' to '" + newTitle + "'", e, object);
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Invalid name: " + newTitle);
                }
            }
        }
        return success;
    }

    /**
     * A non-null destPath is used directly, with no dialog. Otherwise the user is asked, with the
     * node's own path as the suggestion; for example, a node at /Cab/A proposes "/Cab/A". The
     * chosen path is returned only when copyObjects returns non-null, and null otherwise.
     */
    public String copy(DataObject object, DBNode node, String destPath) {
        String resultPath = null;
        // Despite its name, srcPath holds the destination chosen for the copy.
        String srcPath = destPath;
        String initialPath = getObjectPath(node);
        if (destPath == null) {
            destPath = initialPath;
        }
        try {
            if (srcPath == null) {
                srcPath = getDialogsProvider().showInputDialog(messages.getString("Copy"), messages.getString("Select_destination"), destPath);
            }
            if (srcPath != null && srcPath.trim().length() > 0) {
                if (getServiceProvider().copyObjects(new ObjectIdentitySet(object.getIdentity()), srcPath, true) != null) {
                    resultPath = srcPath;
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Invalid destination path: " + srcPath);
                }
            }
        } catch (RepositoryException e) {
            reportError("Could not copy: '" + getObjectErrorRenderString(object) + "' from '" + initialPath + "' to '" + srcPath + "'", e, object);
        }
        return resultPath;
    }

    /**
     * Same flow as copy, but the node's current path is passed as the source folder, so the object
     * is moved out of that folder specifically.
     */
    public String move(DataObject object, DBNode node, String destPath) {
        String resultPath = null;
        String srcPath = destPath;
        String currentPath = getObjectPath(node);
        if (destPath == null) {
            destPath = currentPath;
        }
        try {
            if (srcPath == null) {
                srcPath = getDialogsProvider().showInputDialog(messages.getString("Move"), messages.getString("Select_destination"), destPath);
            }
            if (srcPath != null && srcPath.trim().length() > 0) {
                // currentPath comes from the tree node, so the move is relative to where the
                // object appears in the tree.
                if (getServiceProvider().moveObjects(new ObjectIdentitySet(object.getIdentity()), currentPath, srcPath) != null) {
                    resultPath = srcPath;
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Invalid destination path: " + srcPath);
                }
            }
        } catch (RepositoryException e) {
            reportError("Could not move: '" + getObjectErrorRenderString(object) + "' from '" + currentPath + "' to '" + srcPath + "'", e, object);
        }
        return resultPath;
    }

    /**
     * Opens the full import dialog with file and folder pickers. success reflects only that the
     * dialog was confirmed; import errors are reported inside importFiles. The parent node
     * refetches its children afterwards so imported items appear.
     */
    public boolean importResources(DBObject parent, DataObject parentObject) {
        boolean success = false;
        List<ImportItem> importItems = showImportDialog(null, false);
        if (importItems != null) {
            success = true;
            importFiles(parentObject, importItems);

            if (parent != null) {
                parent.doFetchChildren();
            }
        }
        return success;
    }

    /**
     * Builds label arrays that mirror sorted TypeOption lists, so the indices of the edit dialog's
     * combos map back to type and format values. With onlyCurrentFile true, only Edit is offered
     * and the name is fixed. Returns the model's item list if confirmed, otherwise null.
     */
    private List<ImportItem> showImportDialog(List<ImportItem> initialItems, final boolean onlyCurrentFile) {
        final List<TypeOption> folderTypes = buildTypeList(getServiceProvider().getFolderTypes());
        int sz = folderTypes.size();
        final String[] folderTypeLabels = new String[sz];
        for (int i = 0; i < sz; i++) {
            folderTypeLabels[i] = ((TypeOption) folderTypes.get(i)).label;
        }

        final List<TypeOption> documentTypes = buildTypeList(getServiceProvider().getDocumentTypes());
        sz = documentTypes.size();
        final String[] documentTypeLabels = new String[sz];
        for (int i = 0; i < sz; i++) {
            documentTypeLabels[i] = ((TypeOption) documentTypes.get(i)).label;
        }

        final List<TypeOption> formats = buildFormatList(getServiceProvider().getFormatDescriptions());
        sz = formats.size();
        final String[] formatLabels = new String[sz];
        for (int i = 0; i < sz; i++) {
            formatLabels[i] = ((TypeOption) formats.get(i)).label;
        }

        // The provider's extension-to-format map is fetched once per dialog and shared by both add
        // actions.
        final Map mimeExtensions = getServiceProvider().getFormatExtensions();

        // initialItems are copied into the model, so the caller's list is not edited in place by
        // Remove or Edit.
        final ListTableModel<ImportItem> importList = new ListTableModel<ImportItem>(ImportItem.COLUMN_NAMES, ImportItem.COLUMN_CLASSES);
        if (initialItems != null) {
            importList.getItems().addAll(initialItems);
        }
        ArrayList listEntries = new ArrayList();
        listEntries.add(new HeaderComponent(messages.getString("Import")));

        List actions = new ArrayList();
        DBAction addFiles = null, addFolders = null;
        if (!onlyCurrentFile) {
            addFiles = new DBAction() {

                public int getType() {
                    return 0;

                }

                public String getId() {
                    return "Add_files";
                }

                public String getName() {
                    return DocumentumCMSSession.messages.getString("Add_files");
                }

                public String getIconPath() {
                    return null;
                }

                public boolean execute() {
                    File[] files = getDialogsProvider().chooseFiles(3);
                    if (files != null && files.length > 0) {
                        ArrayList<ImportItem> toAdd = new ArrayList<ImportItem>(files.length);
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            String name = file.getName();

                            // Every picked file becomes a dm_document, with its format guessed
                            // from the extension and "unknown" when none matches.
                            String type = "dm_document";

                            String mimeType = getMimeType(name, mimeExtensions);

                            ImportDocument doc = new ImportDocument(file, name, type, mimeType);
                            toAdd.add(doc);
                        }
                        // The model is updated only when the picker returned files; returning
                        // false tells the caller nothing changed.
                        if (toAdd.size() > 0) {
                            importList.addItems(toAdd);
                        }
                        return true;
                    }

                    return false;
                }
            };
            actions.add(new ButtonComponent(messages.getString("Add_files"), addFiles));

            addFolders = new DBAction() {

                public int getType() {
                    return 0;
                }

                public String getId() {
                    return "Add_folders";
                }

                public String getName() {
                    return DocumentumCMSSession.messages.getString("Add_folders");
                }

                public String getIconPath() {
                    return null;
                }

                public boolean execute() {
                    File[] roots = getDialogsProvider().chooseDirectories();
                    if (roots != null && roots.length > 0) {
                        List files = new ArrayList();
                        // Expands each chosen directory into the files and directories found under
                        // it. Directories become ImportFolder items with empty title and subject;
                        // files become ImportDocument items, as in Add files.
                        FileSystemUtil.listRecursively(roots, true, null, files);
                        ArrayList<ImportItem> toAdd = new ArrayList<ImportItem>(files.size());
                        Iterator<File> it = files.iterator();
                        while (it.hasNext()) {
                            File file = it.next();
                            String name = file.getName();

                            if (file.isDirectory()) {
                                String type = "dm_folder";
                                ImportFolder folder = new ImportFolder(file, name, type, "", "");
                                toAdd.add(folder);
                            } else {
                                String type = "dm_document";

                                String mimeType = getMimeType(name, mimeExtensions);

                                ImportDocument doc = new ImportDocument(file, name, type, mimeType);
                                toAdd.add(doc);
                            }
                        }
                        if (toAdd.size() > 0) {
                            importList.addItems(toAdd);
                        }
                        return true;
                    }

                    return false;
                }
            };
            actions.add(new ButtonComponent(messages.getString("Add_folders"), addFolders));
        }
        final DBAction editAction = new DBAction() {

            public int getType() {
                return 0;
            }

            public String getId() {
                return "Edit";
            }

            public String getName() {
                return DocumentumCMSSession.messages.getString("Edit");
            }

            public String getIconPath() {
                return null;
            }

            public boolean execute() {
                // Reads importPanel when the action runs, so it sees the current table selection.
                int[] rows = importPanel.selectedRows;
                if (rows != null && rows.length == 1) {
                    // onlyCurrentFile is passed as disableName, so the single item in an upload
                    // import keeps its original name.
                    editImportRow(importList, rows[0], folderTypes, folderTypeLabels, documentTypes, documentTypeLabels, formats, formatLabels,
                            onlyCurrentFile);
                    return true;
                }
                return false;
            }
        };
        actions.add(new ButtonComponent(messages.getString("Edit"), editAction) {

            public boolean isActionEnabled() {
                int[] rows = importPanel.selectedRows;
                // Edit is enabled only with exactly one selected row, matching what execute
                // accepts.
                return (rows != null && rows.length == 1);
            }
        });
        final DBAction removeAction = new DBAction() {

            public int getType() {
                return 0;
            }

            public String getId() {
                return "Remove";
            }

            public String getName() {
                return DocumentumCMSSession.messages.getString("Remove");
            }

            public String getIconPath() {
                return null;
            }

            public boolean execute() {
                int[] rows = importPanel.selectedRows;
                if (rows != null && rows.length > 0) {
                    // Removes every selected row at once; with nothing selected, execute returns
                    // false.
                    importList.removeItems(rows);
                    return true;
                }
                return false;
            }
        };
        if (!onlyCurrentFile) {
            actions.add(new ButtonComponent(messages.getString("Remove"), removeAction) {

                public boolean isActionEnabled() {
                    int[] rows = importPanel.selectedRows;
                    return (rows != null && rows.length > 0);
                }
            });
        }

        // Assigned before the dialog is shown, because the button actions above read
        // importPanel.selectedRows.
        importPanel = new TableComponent(null, importList, actions, editAction, 500, 300);

        listEntries.add(importPanel);
        FormDialog dialog = new FormDialog(messages.getString("Import"), "Import(documentum)", listEntries, null);
        if (getDialogsProvider().showDialog(dialog) == 0) {
            // Returns the model's own list, including any edits and removals made in the dialog.
            return importList.getItems();
        }
        return null;
    }

    /**
     * Imports all items under the parent in one provider call and returns the created data
     * objects. It returns null when the provider returns null or throws; the error is reported to
     * the user.
     */
    private List<DataObject> importFiles(DataObject parentObject, List<ImportItem> importItems) {
        boolean success = false;
        long s = -1;
        if (logger.isDebugEnabled()) {
            logger.debug("Import resources:" + "\n" + importItems);
            // The start time is taken only when debug logging is on; otherwise s stays -1 and the
            // logged duration is not used.
            s = (System.currentTimeMillis());
        }
        try {
            showStatus(messages.getString("Importing") + "...");
            DataPackage dp = getServiceProvider().importFiles(parentObject.getIdentity(), importItems);
            if (dp == null) {
                return null;
            }
            // Success means only that the provider returned a package; the package may still hold
            // no objects.
            success = true;
            return dp.getDataObjects();
        } catch (RepositoryException e) {
            reportError("Could not import in '" + getObjectErrorRenderString(parentObject) + "'", e, parentObject);
        } finally {
            // The finally block also runs on the early return for a null package, so the status
            // bar shows "Failed" in that case.
            if (logger.isDebugEnabled()) {
                logger.debug("Import finished. Success: " + success + " Time: " + (System.currentTimeMillis() - s));
            }
            finishOperation(messages.getString("Import"), success);
        }
        return null;
    }

    private void editImportRow(ListTableModel<ImportItem> importList, int row, List<TypeOption> folderTypes, String[] folderTypeLabels,
            List<TypeOption> documentTypes, String[] documentTypeLabels, List<TypeOption> formats, String[] formatLabels, boolean disableName) {
        // Shows one import row for editing. On confirmation, a new ImportFolder or ImportDocument
        // replaces the row, built from the dialog fields. Example: row 0 of a 3-row list shows
        // "File 1 of 3".
        ImportItem importItem = (ImportItem) importList.getItem(row);

        ArrayList listEntries = new ArrayList();
        boolean isFolder = importItem instanceof ImportFolder;
        listEntries.add(new HeaderComponent(messages.getString("Import") + ": " + (isFolder ? messages.getString("New_folder") : messages.getString("New_document")) + " - ("
                + messages.getString("File") + " " + (row + 1) + " " + messages.getString("of") + " " + importList.getRowCount() + ")"));
        listEntries.add(new LabelComponent(messages.getString("File"), importItem.file.getAbsolutePath()));
        FormComponent nameComp;
        if (disableName) {
            nameComp = new LabelComponent(messages.getString("Name"), importItem.name);
        } else {
            nameComp = new TextFieldComponent(messages.getString("Name"), importItem.name);
        }
        listEntries.add(nameComp);
        // A probe with a null label finds the current type by value, because TypeOption.equals
        // ignores labels.
        TypeOption selectedType = new TypeOption(importItem.type, null);
        ComboComponent typeCombo = new ComboComponent(messages.getString("Type"), isFolder ? folderTypeLabels : documentTypeLabels, (isFolder ? folderTypes.indexOf(selectedType)
                : documentTypes.indexOf(selectedType)), false);
        listEntries.add(typeCombo);
        ComboComponent formatCombo = null;
        TextFieldComponent docTitle = null;
        TextFieldComponent docSubject = null;
        if (importItem instanceof ImportDocument) {
            // documents
            String selectedMime = ((ImportDocument) importItem).format;
            // The item's format string is matched by value against the sorted format list to
            // preselect the combo.
            TypeOption selectedFormat = new TypeOption(selectedMime, null);
            int n = formats.indexOf(selectedFormat);
            formatCombo = new ComboComponent(messages.getString("Format"), formatLabels, n, false);
            listEntries.add(formatCombo);
        } else {
            // folders
            if (isFolder) {

                // Title and subject fields start empty, not with the item's earlier values, so
                // confirming resets them to whatever was typed.
                docTitle = new TextFieldComponent(messages.getString("Title"), "");
                listEntries.add(docTitle);

                docSubject = new TextFieldComponent(messages.getString("Subject"), "");
                listEntries.add(docSubject);
            }
        }
        FormDialog dialog = new FormDialog(messages.getString("Import"), "Import(documentum)", listEntries, nameComp);
        if (getDialogsProvider().showDialog(dialog) == 0) {
            ImportItem newItem = null;
            if (isFolder) {
                // typeCombo.selectedIndex indexes the same sorted list whose labels filled the
                // combo, so the value read back is the chosen type.
                newItem = new ImportFolder(importItem.file, ((TextComponent) nameComp).text,
                        ((TypeOption) folderTypes.get(typeCombo.selectedIndex)).value, docTitle.text, docSubject.text);
            } else {
                newItem = new ImportDocument(importItem.file, ((TextComponent) nameComp).text,
                        ((TypeOption) documentTypes.get(typeCombo.selectedIndex)).value, ((TypeOption) formats.get(formatCombo.selectedIndex)).value);
            }
            importList.setItem(row, newItem);
        }
    }

    /**
     * Looks up the lowercased text after the last dot in the given map. Example: "Report.XML"
     * gives "xml". "README" (no dot) and "file." (dot at the end) both give "unknown", as does an
     * extension the map lacks.
     */
    private String getMimeType(String fileName, Map mimeExtensions) {
        String result = "unknown";
        int i = fileName.lastIndexOf('.');
        if (i != -1 && i < fileName.length() - 1) {
            String ext = fileName.substring(i + 1).toLowerCase();
            String mime = (String) mimeExtensions.get(ext);
            if (mime != null) {
                result = mime;
            }
        }
        return result;
    }

    /**
     * Create a new document.
     *
     * @param parentDbObject
     *            The parent DB object.
     * @param parentId
     *            The parent folder.
     * @param resourceOpener
     *            An interface responsible for opening the newly created
     *            document.
     * @return <code>true</code> if successful.
     *
     */
    public boolean createNewDocument(DBObject parentDbObject, ObjectIdentity parentId, final ResourceOpener resourceOpener) {
        // Creates the document with the chosen type and format (defaults dm_document and xml),
        // checks out the first created object, and opens it through resourceOpener on a worker
        // thread. If the checkout returns null, for example because its dialog was cancelled, the
        // document stays created but unopened and false is returned.
        boolean success = false;
        String parentPath = getObjectPath(parentDbObject);
        List typeList = buildTypeList(getServiceProvider().getDocumentTypes());
        int sz = typeList.size();
        String[] optionLabels = new String[sz];
        for (int i = 0; i < sz; i++) {
            optionLabels[i] = ((TypeOption) typeList.get(i)).label;
        }
        // Like the format default below, this is -1 when the repository does not offer the value.
        int n = typeList.indexOf(new TypeOption("dm_document", null));

        List formats = buildFormatList(getServiceProvider().getFormatDescriptions());
        sz = formats.size();
        String[] formatLabels = new String[sz];
        for (int i = 0; i < sz; i++) {
            formatLabels[i] = ((TypeOption) formats.get(i)).label;
        }
        int formatIndex = formats.indexOf(new TypeOption("xml", null));

        ArrayList listEntries = new ArrayList();
        listEntries.add(new HeaderComponent(messages.getString("New_document")));
        listEntries.add(new LabelComponent(messages.getString("Path"), parentPath));

        TextFieldComponent nameEdit = new TextFieldComponent(messages.getString("Name"), messages.getString("New_document"));
        listEntries.add(nameEdit);
        ComboComponent typeCombo = new ComboComponent(messages.getString("Type"), optionLabels, n, false);
        listEntries.add(typeCombo);

        ComboComponent formatCombo = new ComboComponent(messages.getString("Format"), formatLabels, formatIndex, false);
        listEntries.add(formatCombo);
        FormDialog dialog = new FormDialog(messages.getString("New_document"), "New_document(documentum)", listEntries, nameEdit);

        if (getDialogsProvider().showDialog(dialog) == 0) {
            String name = nameEdit.text;
            int selectedIndex = typeCombo.selectedIndex;
            TypeOption selectedType = (TypeOption) typeList.get(selectedIndex);
            String type = selectedType.value;

            int selectedIndex1 = formatCombo.selectedIndex;
            TypeOption selectedMime = (TypeOption) formats.get(selectedIndex1);
            String format = selectedMime.value;

            try {
                DataPackage dp = getServiceProvider().createDocument(parentId, name, type, format);
                if (dp != null) {
                    List objects = dp.getDataObjects();
                    if (objects != null && !objects.isEmpty()) {
                        // The document is checked out right away so it opens as an editable,
                        // checked-out resource.
                        DataObject createdObect = checkout((DataObject) objects.get(0));
                        if (createdObect != null) {
                            boolean virtualDoc = isVirtualDocument(createdObect);
                            // The locator carries the new object id and the parent path, and is
                            // marked checked out, matching what createCheckedOutResourceURL
                            // expects.
                            final DocumentumLocator l = new DocumentumLocator(createdObect.getIdentity().getValueAsString(), parentPath,
                                    getObjectName(createdObect), virtualDoc, true);
                            // The object's content-type property is the key into the static
                            // mimeTypes map; for example "xml" gives "text/xml". A missing or
                            // unmapped value leaves result null.
                            String extension = getObjectProperty(createdObect, "a_content_type");
                            String result = null;
                            if (extension != null) {
                                result = (String) mimeTypes.get(extension);
                            }
                            openCheckedOutResourceOnThread(l, resourceOpener, result);
                            success = true;
                        }
                    }
                }
            } catch (RepositoryException e) {
                String renderString = getObjectErrorRenderString(parentDbObject.getName(), parentId);
                reportErrorWithIdentity("Could not create object in '" + renderString + "'", e, parentDbObject.getName(), parentId);
            }
        }
        return success;
    }

    private Thread startOnThread(String name, UITask action) {
        // Priority is set to normal explicitly, so the worker does not inherit the priority of the
        // thread that started it.
        Thread t = new WorkerThread(action, name);
        t.setPriority(Thread.NORM_PRIORITY);
        // daemon, so it does not keep the JVM alive
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Chooses the content type for the opener: the given one if non-null; otherwise "text/xml" for
     * a name with no extension; otherwise null, which leaves the choice to the opener. An
     * IOException is shown to the user, and the final status reports success or failure either
     * way.
     */
    public void openCheckedOutResourceOnThread(final DocumentumLocator l, final ResourceOpener opener, final String contentType) {
        startOnThread("Resource Opener", new UITask() {

            public void perform() {
                showStatus(DocumentumCMSSession.messages.getString("Opening") + " " + l.name + " ...");
                boolean success = false;
                try {
                    // true selects the URL form that includes the object id.
                    URL resource = createCheckedOutResourceURL(l, true);
                    if (contentType != null) {
                        opener.open(resource, contentType);
                    } else {
                        if (URLUtil.getExtension(l.name).equals("")) {
                            opener.open(resource, "text/xml");
                        } else {
                            opener.open(resource, null);
                        }
                    }
                    success = true;
                } catch (IOException e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(e, e);
                    }
                    String fileName = DBURLUtil.getFileName(l.name);
                    presentMessage(new DBMessage(2, DocumentumCMSSession.messages.getString("Could_not_open_the_resource") + " " + fileName + "\n" + e.getMessage(), null));
                }
                finishOperation(DocumentumCMSSession.messages.getString("Open") + " " + l.name, success);
            }
        });
    }

    /**
     * Each id maps to a label of the form "Label (id)"; for example, id dm_folder with label
     * Folder gives "Folder (dm_folder)", and a null label becomes "null (dm_folder)". The list is
     * sorted case-insensitively by that label.
     */
    private List<TypeOption> buildTypeList(Map types) {
        Set ids = types.keySet();
        List<TypeOption> typeList = new ArrayList<TypeOption>();
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            String label = (String) types.get(id);
            typeList.add(new TypeOption(id, label + " (" + id + ")"));
        }
        Collections.sort(typeList);
        return typeList;
    }

    /**
     * Unlike buildTypeList, the repository's format descriptions are used as labels without
     * appending the key.
     */
    private List<TypeOption> buildFormatList(Map formatLabels) {
        List<TypeOption> formatList = new ArrayList<TypeOption>();
        Object[] keys = formatLabels.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            String label = (String) formatLabels.get(key);
            TypeOption tab = new TypeOption(key, label);
            formatList.add(tab);
        }
        Collections.sort(formatList);
        return formatList;
    }

    /**
     * Holds a repository value together with its display label. Sorting is by label,
     * case-insensitively, while equals compares only value, so a probe built with a null label can
     * locate an option with indexOf. compareTo needs both labels non-null.
     */
    private static class TypeOption implements Comparable<TypeOption> {

        public TypeOption(String value, String label) {
            super();
            this.label = label;
            this.value = value;
        }

        public String value;

        public String label;

        public int compareTo(TypeOption o) {
            TypeOption o1 = o;
            return label.compareToIgnoreCase(o1.label);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TypeOption) {
                TypeOption other = (TypeOption) obj;
                return Equaler.verifyEquals(value, other.value);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return label.hashCode();
        }
    }

    public static boolean isFolder(DataObject object) {
        // An object counts as a folder if it carries an r_folder_path property, whatever its
        // value.
        return object.getProperties().get("r_folder_path") != null;
    }

    public boolean isCabinet(DataObject dataObject) {
        // A cabinet is any object whose r_object_type is one of the keys of the provider's cabinet
        // types; a missing type property gives false.
        Property curProp = dataObject.getProperties().get("r_object_type");
        if (curProp != null) {
            String valueAsString = curProp.getValueAsString();
            return serviceProvider.getCabinetTypes().keySet().contains(valueAsString);
        }

        return false;
    }

    /**
     * Detect a virtual document.
     */
    public static boolean isVirtualDocument(DataObject currentObject) {
        // true when either r_is_virtual_doc or r_link_cnt exists with a value other than the exact
        // string "0". Example: r_is_virtual_doc "0" with r_link_cnt "2" gives true. A null
        // property set gives false.
        PropertySet properties = currentObject.getProperties();
        boolean result = false;
        if (properties != null) {
            Property p = properties.get("r_is_virtual_doc");
            Property p1 = properties.get("r_link_cnt");
            if ((p != null && !"0".equals(p.getValueAsString())) || (p1 != null && !"0".equals(p1.getValueAsString()))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Whether the virtual document has children.
     */
    public static boolean hasVirtualDocumentChildren(DataObject currentObject) {
        // Only r_link_high_cnt is checked, again by string comparison with "0"; a missing property
        // means no children.
        PropertySet properties = currentObject.getProperties();
        boolean result = false;
        if (properties != null) {
            Property p = properties.get("r_link_high_cnt");
            if (p != null && !"0".equals(p.getValueAsString())) {
                result = true;
            }
        }
        return result;
    }

    public static String getLockOwner(DataObject currentObject) {
        // Returns null for a null object or a missing r_lock_owner; an empty owner string is
        // returned as is.
        if (currentObject != null) {
            PropertySet properties = currentObject.getProperties();
            Property property = properties.get("r_lock_owner");
            if (property != null) {
                return property.getValueAsString();
            }
        }
        return null;
    }

    public boolean isCheckedOutAndOwned(DataObject node) {
        String lockOwner = getLockOwner(node);
        // An empty lock owner means not checked out; otherwise the owner must equal the provider's
        // user name exactly.
        return lockOwner != null && lockOwner.length() > 0 && serviceProvider.getUserName().equals(lockOwner);

    }

    public static String getObjectName(DataObject object) {
        if (object != null) {
            PropertySet properties = object.getProperties();
            if (properties != null) {
                Property property = properties.get("object_name");
                if (property != null) {
                    return property.getValueAsString();
                }
            }
        }
        return null;
    }

    /**
     * Returns the property's string value, or null when the object, its property set or the named
     * property is missing.
     */
    public static String getObjectProperty(DataObject object, String string) {
        if (object != null) {
            PropertySet properties = object.getProperties();
            if (properties != null) {
                Property property = properties.get(string);
                if (property != null) {
                    return property.getValueAsString();
                }
            }
        }
        return null;
    }

    public static String getObjectErrorRenderString(DataObject object) {
        String name = getObjectName(object);
        // Renders "name[id=value]"; a null name contributes "", and a null object gives "".
        return (name != null ? name : "") + (object != null ? ("[id=" + object.getIdentity().getValueAsString() + "]") : "");
    }

    public static String getObjectErrorRenderString(String name, ObjectIdentity identity) {
        // Same format as the DataObject variant, for callers that hold only a name and an
        // identity.
        return (name != null ? name : "") + (identity != null ? ("[id=" + identity.getValueAsString() + "]") : "");
    }

    public DataObject checkout(DataObject dataObject) {
        // Non-virtual documents are checked out with keepLocks true and no dialog.
        boolean keepLocks = true;
        if (isVirtualDocument(dataObject)) {
            List listEntries = new ArrayList();
            listEntries.add(new HeaderComponent(messages.getString("Check_out") + ": " + getObjectName(dataObject)));
            listEntries.add(createPropertiesPanel(dataObject));
            listEntries.add(new SeparatorComponent());
            RadioComponent lockCb = createVirtualChoice(0);
            listEntries.add(lockCb);
            FormDialog dialog = new FormDialog(messages.getString("Check_out"), "Check_out(documentum)", listEntries, null);
            if (getDialogsProvider().showDialog(dialog) == 0) {
                // Index 0 of the virtual choice ("and all descendants") gives keepLocks false, and
                // index 1 gives true; the dialog opens on index 0. Cancelling returns null without
                // checking out.
                keepLocks = lockCb.selection != 0;
            } else {
                return null;
            }
        }
        try {
            // Returns the first object of the package, or null when the package is null or empty;
            // a repository error is reported and also gives null.
            DataPackage dp = serviceProvider.checkout2(new ObjectIdentitySet(dataObject.getIdentity()), keepLocks);
            if (dp == null) {
                return null;
            }
            List objects = dp.getDataObjects();
            if (objects != null && !objects.isEmpty()) {
                return (DataObject) objects.get(0);
            }
        } catch (RepositoryException e) {
            reportError("Could not checkout: '" + getObjectErrorRenderString(dataObject) + "'", e, dataObject);
        }
        return null;
    }

    /**
     * i is the initially selected index: 0 means the virtual document with all descendants, 1
     * means only the virtual document. delete and checkout read these indices directly.
     */
    private RadioComponent createVirtualChoice(int i) {
        RadioComponent lockCb;
        lockCb = new RadioComponent(messages.getString("Virtual_document_s"),
                new String[] { messages.getString("Virtual_document_s_and_all_descendants"), messages.getString("Only_virtual_document_s") }, i, true);
        return lockCb;
    }

    public DataObject checkin(final DataObject object, final DocumentumLocator sourcePath, final ResourceOpener opener) {
        List listEntries = new ArrayList();
        String name = getObjectName(object);
        listEntries.add(new HeaderComponent(messages.getString("Check_in") + " : " + name));
        listEntries.add(createPropertiesPanel(object));
        listEntries.add(new SeparatorComponent());
        TextFieldComponent newName = new TextFieldComponent(messages.getString("Name"), name);
        listEntries.add(newName);

        // Example: version numbers {1, 2} give the options "1.2", "1.3" and "2.0"; the radio opens
        // on index 1, the next minor version.
        int[] version = VersionInfo.getVersionNumbers(object);
        String sameVersion = version[0] + "." + version[1] + " (" + messages.getString("same_version") + ")";
        String nextMinor = version[0] + "." + (version[1] + 1) + " (" + messages.getString("minor_version") + ")";
        String nextMajor = (version[0] + 1) + ".0 (" + messages.getString("major_version") + ")";
        RadioComponent versionChoice = new RadioComponent(messages.getString("Version"), new String[] { sameVersion, nextMinor, nextMajor }, 1);
        listEntries.add(versionChoice);
        TextFieldComponent label = new TextFieldComponent(messages.getString("Version_label"), "");
        listEntries.add(label);
        TextFieldComponent desc = new TextFieldComponent(messages.getString("Description"), "");
        listEntries.add(desc);
        CheckBoxComponent cb = new CheckBoxComponent(messages.getString("Keep_locks"), false, true);
        listEntries.add(cb);
        CheckBoxComponent cb1 = new CheckBoxComponent(messages.getString("Make_this_current_version"), true, true);
        listEntries.add(cb1);
        FormDialog dialog = new FormDialog(messages.getString("Check_in"), "Check_in(documentum)", listEntries, newName);
        if (getDialogsProvider().showDialog(dialog) == 0) {
            List urls = new ArrayList(2);
            // Both URL forms are closed, because the editor may hold the checked-out file under
            // either one. Check-in stops and returns null if closeResources returns false.
            urls.add(createCheckedOutResourceURL(sourcePath, true));
            urls.add(createCheckedOutResourceURL(sourcePath, false));
            // The third argument is the negation of "Keep locks", the same value passed as the
            // last argument of checkin2.
            boolean response = opener.closeResources(urls, true, !cb.selected);
            if (response) {
                try {
                    PropertySet propertySet = new PropertySet();
                    propertySet.set("object_name", newName.text);
                    propertySet.set("log_entry", desc.text);
                    String versionLabel = label.text;
                    // Exactly one version label is sent, even when the field was left empty.
                    List versionLabels = new ArrayList(1);
                    versionLabels.add(versionLabel);
                    DataPackage dp = serviceProvider.checkin2(object.getIdentity(), propertySet, versionStrategies[versionChoice.selection], cb.selected,
                            versionLabels, cb1.selected, !cb.selected);
                    if (dp == null) {
                        return null;
                    }
                    // Runs only after checkin2 returns a package: the locator itself and its
                    // checked-out variants are removed from localFiles, so later reads do not
                    // reuse the stale local copy.
                    evictCached(sourcePath, true);
                    List objects = dp.getDataObjects();
                    if (objects.isEmpty()) {
                        return null;
                    }
                    // With "Make this current version" ticked, the returned object is used;
                    // otherwise the original object is fetched again from the repository.
                    if (cb1.selected) {
                        return (DataObject) objects.get(0);
                    }
                    return refresh(object);
                } catch (RepositoryException e) {
                    reportError("Could not checkin: '" + getObjectErrorRenderString(object) + "'", e, object);
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Version and format labels are shown only for objects that are not folders, since isFolder
     * decides by the r_folder_path property.
     */
    private PanelComponent createPropertiesPanel(DataObject dataObject) {
        List components = new ArrayList();
        String name = getObjectName(dataObject);
        components.add(new LabelComponent(messages.getString("Name"), name));
        if (!isFolder(dataObject)) {
            String version = getObjectProperty(dataObject, "r_version_label");
            components.add(new LabelComponent(messages.getString("Version"), version));
        }
        String type = getObjectProperty(dataObject, "r_object_type");
        components.add(new LabelComponent(messages.getString("Type"), type));
        if (!isFolder(dataObject)) {
            String format = getObjectProperty(dataObject, "a_content_type");
            components.add(new LabelComponent(messages.getString("Format"), format));
        }
        return new PanelComponent(null, components);
    }

    public boolean cancelCheckout(final DataObject object, final DocumentumLocator sourcePath, final ResourceOpener opener) {
        List listEntries = new ArrayList();
        listEntries.add(new HeaderComponent(messages.getString("Cancel_checkout") + ": " + getObjectName(object)));
        listEntries.add(createPropertiesPanel(object));
        listEntries.add(new SeparatorComponent());
        // The label has no value; it serves as a warning line in the dialog.
        listEntries.add(new LabelComponent(messages.getString("All_changes_since_last_checkout_will_be_lost"), null));

        FormDialog dialog = new FormDialog(messages.getString("Cancel_checkout"), "Cancel_checkout(documentum)", listEntries, null);
        if (getDialogsProvider().showDialog(dialog) == 0) {
            List urls = new ArrayList(2);
            urls.add(createCheckedOutResourceURL(sourcePath, true));
            urls.add(createCheckedOutResourceURL(sourcePath, false));
            // The result of closeResources is not checked here, so the checkout is cancelled even
            // if some resources stay open.
            opener.closeResources(urls, false, true);
            try {
                serviceProvider.cancelCheckout2(new ObjectIdentitySet(object.getIdentity()));
                // false keeps the exact locator in localFiles; only the four rebuilt checked-out
                // variants are removed.
                evictCached(sourcePath, false);
                return true;
            } catch (RepositoryException e) {
                reportError("Could not cancel checkout for: '" + getObjectErrorRenderString(object) + "'", e, object);
            }
        }
        return false;
    }

    /**
     * Removes up to five localFiles keys: the locator itself when evictLocatorFirst is true, then
     * checked-out variants built from its first path and name with the object id kept or dropped
     * and the virtual flag true or false. One variant object is reused; mutating it between
     * removals is harmless because it is no longer a key in the map.
     */
    private void evictCached(NXDLocator locator, boolean evictLocatorFirst) {
        if (logger.isDebugEnabled()) {
            logger.debug("Lookup in map: " + locator);
        }
        DocumentumLocator l = (DocumentumLocator) locator;

        if (evictLocatorFirst) {
            localFiles.remove(l);
        }

        DocumentumLocator variant = new DocumentumLocator(l.objectId, (String) l.paths.get(0), l.name, true, true);
        File result = localFiles.remove(variant);
        if (result != null && logger.isDebugEnabled()) {
            logger.debug("Found in map and removed(id): " + variant + " - " + result.getAbsolutePath());
        }

        variant.virtualDocument = false;
        result = localFiles.remove(variant);
        if (result != null && logger.isDebugEnabled()) {
            logger.debug("Found in map and removed: " + variant + " - " + result.getAbsolutePath());
        }

        variant.objectId = null;
        variant.virtualDocument = true;
        result = localFiles.remove(variant);
        if (result != null && logger.isDebugEnabled()) {
            logger.debug("Found in map and removed: " + variant + " - " + result.getAbsolutePath());
        }

        variant.objectId = null;
        variant.virtualDocument = false;
        result = localFiles.remove(variant);
        if (result != null && logger.isDebugEnabled()) {
            logger.debug("Found in map and removed: " + variant + " - " + result.getAbsolutePath());
        }
    }

    /**
     * @return the new data object or null.
     */
    public DataObject refresh(DataObject dataObject) {
        // Fetches the object again by its identity; a repository error is reported to the user and
        // gives null.
        try {
            return serviceProvider.getObject(dataObject.getIdentity());
        } catch (RepositoryException e) {
            reportError("Could not refresh: '" + getObjectErrorRenderString(dataObject) + "'", e, dataObject);
        }
        return null;
    }

    public DataObject convertToVD(DataObject dataObject, boolean descendants) {
        try {
            // Sets the virtual-document flag through the provider, descending into children when
            // descendants is true, and returns the first object of the resulting package, or null.
            DataPackage dp = serviceProvider.virtualDocFlag(dataObject.getIdentity(), descendants);
            if (dp == null) {
                return null;
            }
            List objects = dp.getDataObjects();
            if (objects != null && !objects.isEmpty()) {
                return (DataObject) objects.get(0);
            }
        } catch (RepositoryException e) {
            reportError("Could not refresh: '" + getObjectErrorRenderString(dataObject) + "'", e, dataObject);
        }
        return null;
    }

    public boolean addRelationship(final RelationshipSource source, DataObject toObject) {
        boolean success = false;
        // Two modes: with a target object, the user only confirms; without one, the user types a
        // target path that is resolved to an identity.
        boolean toObjectExists = toObject != null;
        ObjectIdentity toIdentity = null;
        try {
            String initialTarget = "Create a relationship between '" + getObjectName(source.source) + "' and "
                    + (toObjectExists ? ("'" + getObjectName(toObject) + "'") : "");
            if (toObjectExists) {
                if (getDialogsProvider().showConfirmDialog(initialTarget) == 0) {
                    toIdentity = toObject.getIdentity();
                }
            } else {
                String path = getObjectPath(source);
                String newPath = getDialogsProvider().showInputDialog(messages.getString("Add_relationship"), initialTarget, path);

                if (newPath != null && newPath.trim().length() > 0) {
                    // A path equal to the source's own path is refused with a message, so an
                    // object is never related to itself through this dialog.
                    if (!newPath.trim().equals(path)) {
                        toIdentity = serviceProvider.getIdentityByPath(newPath);
                    } else {
                        presentMessage(new DBMessage(2, "Target is the same as source", getObjectErrorRenderString(source.source)));
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Invalid destination path: " + newPath);
                    }
                }
            }
            if (toIdentity != null) {
                DataPackage dp = getServiceProvider().createRelationship(source.source.getIdentity(), toIdentity);
                // Success needs a package holding at least one data object; the status line
                // reports the outcome in every case, through the finally block.
                success = dp != null && dp.getDataObjects() != null && !dp.getDataObjects().isEmpty();
            }
        } catch (RepositoryException e) {
            reportError("Could not create relationship between: '" + getObjectErrorRenderString(source.source) + "' and '"
                    + toIdentity.getValueAsString() + "'", e, source.source);
        } finally {
            finishOperation(messages.getString("Add_relationship"), success);
        }
        return success;
    }

    /**
     * Dispatches on the first two characters of the id: a "37" id is resolved through
     * getRelationChild and its child_id, a "05" id through getContainmentComponent and its
     * component_id, and a "09" id is used directly. Any other non-null id throws
     * RepositoryException; a null id gives null. The resolved id is passed to getCurrentObject.
     */
    public DataObject getRelationshipChild(String id) throws RepositoryException {
        String passId = null;
        if (id != null) {
            if (id.startsWith("37")) {
                DataObject relation = serviceProvider.getRelationChild(id);
                passId = getObjectProperty(relation, "child_id");
            } else if (id.startsWith("05")) {
                DataObject componentLink = serviceProvider.getContainmentComponent(id);
                passId = getObjectProperty(componentLink, "component_id");
            } else if (id.startsWith("09")) {
                passId = id;
            } else {
                throw new RepositoryException("Unknown id type: " + id);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("For relation id: " + id + " found child: " + passId);
        }
        if (passId != null) {
            return serviceProvider.getCurrentObject(serviceProvider.getIdentityById(passId));
        }
        return null;
    }

    private void reportError(String message, RepositoryException e, DataObject dataObject) {
        // The cause's message is appended after " because:\n", and the full stack trace goes to
        // the debug log only.
        String msg = message + " because:\n" + e.getMessage();
        if (logger.isDebugEnabled()) {
            logger.debug(msg, e);
        }
        presentMessage(new DBMessage(2, msg, getObjectErrorRenderString(dataObject)));
    }

    private void reportErrorWithIdentity(String message, RepositoryException e, String name, ObjectIdentity identity) {
        String msg = message + " because:\n" + e.getMessage();
        if (logger.isDebugEnabled()) {
            logger.debug(msg, e);
        }
        presentMessage(new DBMessage(2, msg, getObjectErrorRenderString(name, identity)));
    }

    private void showStatus(String string) {
        getDBMessagePresenter().showStatusMessage(string, false, 1);
    }

    private void finishOperation(String op, boolean success) {
        // Produces status text such as "Import - Successfull" or "Import - Failed", with a
        // different status level for each outcome.
        getDialogsProvider().showStatusMessage(op + " - " + (success ? messages.getString("Successfull") : messages.getString("Failed")), false,
                (success ? 0 : 2));
    }

    public boolean canRedirect() {
        return true;
    }

    public File getResourceFile(NXDLocator locator) {
        DocumentumLocator l = (DocumentumLocator) locator;
        try {
            // The stream is opened and closed only for its side effects: it fails early when no
            // content can be obtained, and it records the file in localFiles. The path is then
            // resolved again; any exception, including a null path passed to new File, gives null.
            getInputStream(l).close();
            ObjectIdentity identity = resolveIdentity(l);
            String path = resolveLocalPath(l, identity);
            return new File(path);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void refresh() {
        // Set before the superclass refresh, so the next checkRawConnection probes the repository
        // again.
        connectionPending = true;
        super.refresh();
    }

    private class NewCabinetAction implements CreateCabinetAction, ContextAction {

        public int getType() {
            return 6;
        }

        public String getName() {
            return DocumentumCMSSession.messages.getString("New_cabinet") + "...";
        }

        public String getId() {
            return "New_cabinet";
        }

        public String getIconPath() {
            return null;
        }

        public boolean execute() {
            // Passing this session as the parent and a null identity makes createNewFolder build a
            // cabinet, at the root path "".
            return createNewFolder(DocumentumCMSSession.this, null);
        }

    }

}
