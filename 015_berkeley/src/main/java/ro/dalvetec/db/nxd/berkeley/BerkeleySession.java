package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.db.DatabaseException;
import com.sleepycat.db.Environment;
import com.sleepycat.db.EnvironmentConfig;
import com.sleepycat.db.ErrorHandler;
import com.sleepycat.db.PanicHandler;
import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlContainerConfig;
import com.sleepycat.dbxml.XmlDebugListener;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlManagerConfig;
import com.sleepycat.dbxml.XmlQueryContext;
import com.sleepycat.dbxml.XmlQueryExpression;
import com.sleepycat.dbxml.XmlResults;
import com.sleepycat.dbxml.XmlStackFrame;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlUpdateContext;
import com.sleepycat.dbxml.XmlValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.c.n;
import ro.dalvetec.db.f.ab;
import ro.dalvetec.db.nxd.k;
import ro.dalvetec.db.nxd.l;
import ro.dalvetec.db.nxd.m;
import ro.dalvetec.db.nxd.t;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.v;
import ro.dalvetec.f.b.u;
import ro.dalvetec.io.kb;
import ro.dalvetec.util.gb;
import ro.dalvetec.util.uc;
import ro.dalvetec.xml.transformer.bb;

/**
 * This class is used to establish a connection with a berkeley db.
 * The environment is initialized at construction time and again when the connection info is changed.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods={SkipLevel.PUBLIC})
public class BerkeleySession extends m implements bb{

    /**
     * Logger for logging.
     */
    private static Logger log = Logger.getLogger(BerkeleySession.class.getName());

    ro.dalvetec.xml.transformer.e errorList = new ro.dalvetec.xml.transformer.e(null, "Berkeley DBXML", null);

    /**
     * True if this session has been already configured.
     */
    private boolean configured = false;
    /**
     * Environment in which the connection is established.
     */
    private c environmentHolder = null;

    /**
     * Reference to the XMLManager.
     */
    private XmlManager xmlManager = null;

    /**
     * The prefix used in the output component.
     */
    private String logPrefix = "Log ";

    /**
     * The handler for retrieving information from the Berkeley API.
     */
    private ErrorHandler errorHandler = new ErrorHandler(){
        /**
         * Buffer holding the message sent to the output.
         */
        private StringBuilder buffer = new StringBuilder();
        /**
         * @see com.sleepycat.db.ErrorHandler#error(com.sleepycat.db.Environment, java.lang.String, java.lang.String)
         */
        @Override
        public void error(Environment environment, String errpfx, String msg) {
            buffer.setLength(0);
            buffer.append(' ');
            buffer.append(msg);
            buffer.append('\n');
            v.getInstance().addResult(logPrefix, buffer.toString());
        }
    };

    /**
     * The built in functions provider.
     */
    private i builtInFunctions = null;

    /**
     * The current stack frame, if in debugging mode.
     */
    private XmlStackFrame currentDebugFrame = null;

    /**
     * True if this is evaluating a debug XPath expression.
     */
    private boolean evaluatingDebug = false;

    /**
     * Constructor
     *
     * @param sessionInfo The sessionInfo used to obtain a connection with the db.
     * @param dialogsProvider The dialogs provider.
     * @throws ro.dalvetec.db.b.m if can't connect to the database
     */
    public BerkeleySession(DBConnectionInfo sessionInfo, n dialogsProvider)
    throws ro.dalvetec.db.b.m{
        super(sessionInfo, dialogsProvider);
        //From this moment we assume we are not during constructor
        configured = true;
        logPrefix = "Log - " + getSessionInfo().getSessionName();
        configure();
    }

    /**
     * Closes the previous environment, if any, and opens a new one for the current session info.
     *
     * @throws ro.dalvetec.db.b.m If the environment could not be configured.
     */
    private void configure() throws ro.dalvetec.db.b.m{
        try{
            //Handle the Berkeley specific connection staff.
            if(environmentHolder != null){
                environmentHolder.c();
                environmentHolder = null;
                xmlManager = null;
            }
            environmentHolder = new c(getSessionInfo(), errorHandler,
                    new PanicHandler(){

                        @Override
                        public void panic(Environment environment, DatabaseException e) {
                            throw new b(e.getMessage());//Don't add additional detail.
                        }

                    });
            xmlManager = environmentHolder.d();
            if(xmlManager.getDefaultContainerConfig() == null){
                xmlManager.setDefaultContainerConfig(new XmlContainerConfig());
            }
        } catch(DatabaseException ex){
            throw new ro.dalvetec.db.b.m(ex, "configure-berkeley-connection");
        }
    }

    /**
     * Set the DBConnectionInfo.
     * If the berkeley info has changed a new connection needs to be established.
     *
     * @param sessionInfo The Berkeley connection info.
     */
    public void setSessionInfo(DBConnectionInfo sessionInfo) {
        super.setSessionInfo(sessionInfo);
        if(configured){//If we are not in the constructor.
            try{
                configure();
            } catch(ro.dalvetec.db.b.m ex){
                presentMessage(new ro.dalvetec.db.core.b(ex, null));
            }
        }
    }


    /**
     * Close this connection and release all associated resources.
     */
    @Override
    public void closeConnector(){
        //Close the environment.
        if(environmentHolder != null){
            try {
                environmentHolder.c();
            } catch (DatabaseException e) {
                log.error(e,e);
            } catch (Throwable e) {
                log.error(e,e);
            }
        }
        super.closeConnector();
    }

    /**
     * Get a resource who's corresponding t is given.
     *
     * @param resourceLocator The resource locator.
     * @return The resource.
     * @throws ro.dalvetec.db.b.m Problems getting the resource.
     */
    public Object getResource(t resourceLocator) throws ro.dalvetec.db.b.m{
        if(resourceLocator.b != null){
            XmlContainer container = null;
            //The first path item is the container name and the last one is the file name
            String containerName = (String) resourceLocator.b.get(0);
            String fileName = ro.dalvetec.db.t.p(resourceLocator.c);
            byte[] resource = null;
            XmlTransaction transaction = null;
            try{
                transaction = xmlManager.createTransaction();
                container = xmlManager.openContainer(transaction, containerName);
                XmlDocument document = container.getDocument(fileName);
                resource = document.getContent();
                transaction.commit();
            } catch(XmlException ex){
                if(transaction != null){
                    try {
                        transaction.abort();
                    } catch (XmlException ex2) {
                        log.error(ex2, ex2);
                    }
                }
                throw new ro.dalvetec.db.b.m(ex, this);
            } catch (b dbe){
                if (log.isDebugEnabled()) {
                    log.debug(dbe, dbe);
                }
                container = null;
                throw new ro.dalvetec.db.b.m(dbe.getMessage());//Don't add additional detail.
            } finally {
                if(container != null) {
                    try {
                        container.close();
                    } catch (XmlException ex) {
                        //Not an issue
                    }
                    container.delete();
                    container = null;
                }
            }
            if(resource != null){
                return resource;
            }
        } else {
            throw new ro.dalvetec.db.b.m("Invalid database path for resource " + resourceLocator);
        }
        return null;
    }

    /**
     * Reimplemented for Berkeley.
     *
     * @param connection
     *            The raw connection.
     * @throws ro.dalvetec.db.b.m Check raw connection problems.
     */
    public void checkRawConnection(Object connection) throws ro.dalvetec.db.b.m {
        //DO nothing
    }

    /**
     * Lists the containers found in the home directory.
     */
    public List getInternalList(boolean isForDocumentList)
    throws ro.dalvetec.db.b.m, ro.dalvetec.db.core.d {
        ArrayList containerList = new ArrayList();
        //This is a local connection, and this property was set to the home location
        String homeDir = getSessionInfo().getURL();
        FileFilter fileFilter = new FileFilter() {

            /**
             * @see java.io.FileFilter#accept(java.io.File)
             */
            public boolean accept(File pathname) {
                //If pathname is .dbxml or .bdbxml
                String[] extensions = new String[] {"bdbxml", "dbxml"};
                String extName = pathname.getName().substring(pathname.getName().lastIndexOf('.') + 1);
                boolean fileAccepted = false;
                for (int i = 0; i < extensions.length; i++) {
                    if(extName.equalsIgnoreCase(extensions[i])){
                        fileAccepted = true;
                        break;
                    }
                }
                return fileAccepted;
            }

        };
        File homeDirFile = new File(homeDir);

        File[] containers = homeDirFile.listFiles(fileFilter);

        if(containers != null){//The home directory has files
            if(containers.length == 0){
                throw new ro.dalvetec.db.b.m(vb.b("No_containers_with_recommended_extension"));
            }
            for(int i = 0; i < containers.length; i ++) {
                try {
                    if(xmlManager.existsContainer(containers[i].getAbsolutePath()) != 0) {
                        h collection = new h(this, containers[i].getName());
                        collection.kc(this);
                        containerList.add(collection);
                    }
                } catch (XmlException ex) {
                    if(log.isDebugEnabled()){
                        log.debug(ex, ex);
                    }
                    throw new ro.dalvetec.db.b.m(ex, this);
                }
            }
        }//if files
        return containerList;
    }

    /**
     * SQL evaluation is not supported, always returns null.
     */
    public Object evaluateSQL(String xQuery, String query, HashMap params)
    throws TransformerException {
        return null;
    }


    /**
     * Make a Document positioned info object for Berkeley exceptions.
     *
     * @param errorString
     *         The Berkeley error string among which the line number is
     *         extracted and converted to an int value.
     * @param moreInfo
     *         Additional info.
     * @param systemID
     *        The system ID
     * @return DocumentPositionedInfo describing the Berkeley error
     */
    public static DocumentPositionedInfo getDPIFromBerkeleyError(String errorString, String moreInfo, String systemID){
        DocumentPositionedInfo dpi = new DocumentPositionedInfo(2, errorString);
        int lineNumber = -1;
        if(errorString != null) {
            String lineKey = ", line ";//just to be easy
            String columnKey = ", column ";//just to be easy
            int positionLine = errorString.indexOf(lineKey);
            int positionColumn = errorString.indexOf(columnKey);
            if(positionLine != -1 && positionColumn != -1){
                try{
                    lineNumber = uc.g(errorString.substring(positionLine + lineKey.length(),
                            positionColumn));
                    int columnNumber = uc.g(errorString.substring(positionColumn + columnKey.length()).trim());
                    dpi.setLine(lineNumber);
                    dpi.setColumn(columnNumber);
                } catch (gb nfe){//If we aren't able to read the error message.
                  if (log.isDebugEnabled()) {
                      log.debug(nfe.getMessage());
                  }
                }
            }
        }
        if(systemID != null){
            dpi.setSystemID(systemID);
        }
        if(!moreInfo.equals("")){
            dpi.setMessage(errorString + " (" + moreInfo + ")");
        }
        dpi.setHighlightToColumn(true);
        return dpi;
    }

    /**
     * Convert a DocumentPositionedInfo object to an TransformerException.
     *
     * @param XMLException DPI containing error informations
     *
     * @return TransformerException
     */
    private TransformerException toTransformerException(DocumentPositionedInfo XMLException){
        TransformerException transformerException = new TransformerException(XMLException.getMessage());
        transformerException.setLocator(new ro.dalvetec.xml.transformer.g(XMLException.getLine(), XMLException.getColumn(), XMLException.getSystemID()));
        return transformerException;
    }

    /**
     * Convert an XmlException to an TransformerException.
     *
     * @param XMLException XML Exception containing error informations
     * @param systemID The system ID
     *
     * @return TransformerException
     */
    private TransformerException toTransformerException(XmlException XMLException, String systemID){
        TransformerException transformerException = new TransformerException(XMLException.getMessage() +
                describeErrorCode(XMLException));
        transformerException.setLocator(new ro.dalvetec.xml.transformer.g(XMLException.getQueryLine(), XMLException.getQueryColumn(), systemID));
        return transformerException;
    }

    /**
     * Make a Document positioned info object for an XmlException.
     */
    public DocumentPositionedInfo getDPIFromXMLException(XmlException ex, String systemID){
        //Concatenate message with the error
        DocumentPositionedInfo dpi = new DocumentPositionedInfo(2,
                ex.getMessage() + describeErrorCode(ex));
        try{
            dpi.setSystemID(systemID);
            dpi.setLine(ex.getQueryLine());
            dpi.setColumn(ex.getQueryColumn());
        } catch(Throwable t){
            log.warn("Old version detected, no support for query location", t);
            dpi = getDPIFromBerkeleyError(ex.getMessage(), describeErrorCode(ex),
                    systemID);
        }
        return dpi;
    }

    /**
     * Validates the query by preparing it.
     */
    public boolean validateQuery(
            String query, String systemID) throws ro.dalvetec.exml.editor.xmleditor.ErrorListException {
        XmlQueryExpression expression = null;
        boolean keepQueryExpression = false;
        try {
            errorList.d().clear();
            if(xmlManager == null){
                errorList.d().add(getDPIFromBerkeleyError("Could not find an existing environment in the home directory.",
                        "", systemID));
            } else {
                XmlQueryContext context = xmlManager.createQueryContext();
                expression = xmlManager.prepare(query, context);
            }
        } catch (XmlException ex) {
            errorList.d().add(getDPIFromXMLException(ex, systemID));
        } catch (b dbe) {
            if (log.isDebugEnabled()) {
                log.debug(dbe, dbe);
            }
            keepQueryExpression = true;
            errorList.d().add(new DocumentPositionedInfo(3, dbe.getMessage(), systemID));
        } finally {
            if (keepQueryExpression == false) {
                if(expression != null) {
                    expression.delete();
                    expression = null;
                }
            }
        }
        List errors = errorList.d();
        if (errors.isEmpty()) {
            return true;
        } else {
            throw new ro.dalvetec.exml.editor.xmleditor.ErrorListException(errors);
        }
    }

    /**
     * Give a description for the error code.
     *
     * @param xmlException
     * @return The description.
     */
    private String describeErrorCode(XmlException xmlException){
        int errorCode = xmlException.getErrorCode();
        String errorDescription = "";
        switch(errorCode){
            case 0://Internal system error
                errorDescription = "Internal system error";
                break;
            case 1://Container is open and operation requires a closed Container
                errorDescription = "Container is open and operation requires a closed Container";
                break;
            case 2://Container is closed and operation requires an open Container
                errorDescription = "Container is closed and operation requires an open Container";
                break;
            case 4://Error while parsing a document for indexing
                errorDescription = "Error while parsing a document for indexing";
                break;
            case 5://Unmapped error from the Berkeley DB database layer
                errorDescription = "Unmapped error from the Berkeley DB database layer";
                break;
            case 10://Attempt to add an XmlValue object to a lazy result set
                errorDescription = "Attempt to add an XmlValue object to a lazy result set";
                break;
            case 11://	Named document not found
                errorDescription = "Named document not found";
                break;
            case 12://Container exists
                errorDescription = "Container exists";
                break;
            case 13://	Requested index either not valid or not found
                errorDescription = "Requested index either not valid or not found";
                break;
            case 14://	An invalid parameter value was passed to an interface.
                errorDescription = "An invalid parameter value was passed to an interface";
                break;
            case 15://Library version and database version are not compatible
                errorDescription = "Library version and database version are not compatible";
                break;
            case 17://Requested container could not be found
                errorDescription = "Requested container could not be found";
                break;
            case 18://Invalid operation on XmlTransaction
                errorDescription = "Invalid operation on XmlTransaction";
                break;
            case 19://Violation of uniqueness constraint on an index
                errorDescription = "Violation of uniqueness constraint on an index";
                break;
            case 20://Out of memory error
                errorDescription = "Out of memory error";
                break;
            default:
                errorDescription = f.b(xmlException);
        }
        errorDescription = "(" + errorDescription + ")";
        return errorDescription;
    }

    /**
     * Asks the user for the new container information and creates the container.
     *
     * @return true if the container was created.
     */
    public boolean newContainer() {
        XmlContainer container = null;
        //Ask the user for the new container information.
        l newContDlg = getDialogsProvider().y();

        if(newContDlg == null){//If the user canceled
            return false;
        }
        String containerName = newContDlg.d();

        if(containerName == null || "".equals(containerName)) {//Local new container name validation
            if (log.isDebugEnabled()) {
                log.debug("Invalid new collection name: " + containerName);
            }
            return false;//User cancelled or invalid name
        }
        try {
            //Add the container extension if missing
            String bdbxmlExtName = ".bdbxml";
            String dbxmlExtName = ".dbxml";
            int posDot = containerName.lastIndexOf('.');

            if(posDot == -1){
                //If extension missing
                containerName = containerName + bdbxmlExtName;
            } else {
                if(!containerName.substring(posDot).equals(dbxmlExtName)
                        &&
                        !containerName.substring(posDot).equals(bdbxmlExtName)){
                    containerName = containerName.substring(0, posDot) + bdbxmlExtName;
                }
            }

            XmlContainerConfig containerConfig = new XmlContainerConfig();
            container = null;
            //Configure the container
            containerConfig.setNodeContainer(newContDlg.e());
            containerConfig.setAllowValidation(newContDlg.c());
            containerConfig.setIndexNodes(newContDlg.b());
            //Create it.
            container = xmlManager.createContainer(containerName, containerConfig);
            if(container == null){
                presentMessage(new ro.dalvetec.db.core.b(
                        2, "Could not create a container with name " +
                        containerName, vb.b("New_collection")));
                return false;
            }
            container.close();
            container.delete();
            container = null;
            return true;
        } catch (b ex) {
            if(log.isDebugEnabled()){
                log.debug(ex, ex);
            }
            presentMessage(new ro.dalvetec.db.core.b(ex,
                    vb.b("New_collection")));
            return false;
        } catch (Exception xmlDbException) {
            if(log.isDebugEnabled()){
                log.debug(xmlDbException, xmlDbException);
            }
            presentMessage(new ro.dalvetec.db.core.b(xmlDbException,
                    vb.b("New_collection")));
            return false;
        }
    }

    /**
     * Get an input stream over the content of the resource.
     */
    public InputStream getInputStream(t resLocator)
    throws IOException {
        try {
            return new ByteArrayInputStream( (byte[]) getResource(resLocator));
        } catch (ro.dalvetec.db.b.m exc) {
            if (log.isDebugEnabled()) {
                log.debug(exc, exc);
            }
            throw new IOException(exc.getMessage(), exc);
        }
    }


    /**
     * Container output stream. Used to load the content in memory.
     *
     */
    private class ContainerOutputStream extends kb{

        /**
         * Resource locator.
         */
        private t locator = null;

        /**
         * Constructor
         */
        public ContainerOutputStream(t startingSystemID){
            super(new ByteArrayOutputStream());
            locator = startingSystemID;
        }

        /**
         * Writes the collected content to the document in the container.
         *
         * @see java.io.OutputStream#close()
         */
        public void close() throws IOException {
            XmlContainer container = null;
            XmlTransaction transaction = null;
            XmlUpdateContext updateContext = null;
            boolean keepUpdateContext = false;
            try {
                transaction = xmlManager.createTransaction();
                container = xmlManager.openContainer(transaction, locator.b.get(0).toString());
                XmlDocument dbXmlDocument = container.getDocument(transaction, ro.dalvetec.db.t.p(locator.c));
                dbXmlDocument.setContent( ((ByteArrayOutputStream) out).toByteArray());
                updateContext = xmlManager.createUpdateContext();

                //Update the document
                container.updateDocument(transaction, dbXmlDocument, updateContext);
                transaction.commit();
            } catch (XmlException ex) {
                if(log.isDebugEnabled()) {
                    log.debug(ex, ex);
                }
                if(transaction != null){
                    try {
                        transaction.abort();
                    } catch (XmlException ex1) {
                        if(log.isDebugEnabled()) {
                            log.debug(ex1, ex1);
                        }
                    }
                }
                throw new IOException(ex.getMessage(), ex);
            } catch (b dbe){
                if(log.isDebugEnabled()){
                        log.debug(dbe, dbe);
                }
                keepUpdateContext = true;
                throw new IOException(dbe.getMessage());//Don't add additional message.
            } finally {
                if(keepUpdateContext == false){
                    if (updateContext != null) {
                        f.c(updateContext);
                        updateContext = null;
                    }
                    if (transaction != null) {
                        transaction.delete();
                        transaction = null;
                    }
                    if(container != null) {
                        try {
                            container.close();
                        } catch (XmlException ex) {
                            //Not an issue
                        }
                        container.delete();
                        container = null;
                    }
                }
            }
            //Free memory.
            super.close();
        }
    }

    /**
     * Get an output stream that writes the resource when closed.
     */
    public OutputStream getOutputStream(final t systemID) throws IOException {
        return new ContainerOutputStream(systemID);
    }

    /**
     * @return Always true.
     */
    public boolean isConnected() {
        return true;
    }

    /**
     * Create a locator from a system ID, the part after the last '/' being the file name.
     */
    public t createNXDLocator(String nativeSystemID) {
        t resourceLocator = new t(nativeSystemID);
        int collectionNamePosition = nativeSystemID.lastIndexOf('/');
        if(collectionNamePosition != -1){
            List collectionName = new ArrayList();
            collectionName.add(nativeSystemID.substring(0, collectionNamePosition));
            resourceLocator.b = collectionName;
            String fileName = nativeSystemID.substring(collectionNamePosition + 1);
            resourceLocator.c = fileName;
        }
        return resourceLocator;
    }


    /**
     * Create the URL of a resource.
     */
    public URL createResourceURL(t nxdSystemID) {
        try {
            URL url = ro.dalvetec.db.t.n(
                    getSessionInfo(),
                    (String) nxdSystemID.b.get(0)
                            + "/" + nxdSystemID.c);
            if(log.isDebugEnabled()) {
                log.debug("Url created for resource: " + url.toString());
            }
            return url;
        } catch (MalformedURLException ex) {
            if(log.isDebugEnabled()){
                log.debug("Malformed URL :", ex);
            }
            presentMessage(new ro.dalvetec.db.core.b(2,
                    "Could not create a custom URL for locator " + nxdSystemID +
                    " " + ex.getMessage(), null));
            return null;
        }
    }

    /**
     * Get the Berkeley XML manager.
     *
     * @return The Berkeley XML manager.
     */
    public XmlManager getBerkeleyXMLManager(){
        return xmlManager;
    }

    /**
     * Get the action for the given type.
     */
    public ro.dalvetec.db.f.c getAction(Class type) {
        if(ab.class.equals(type) && environmentHolder != null){
            return new NewContainerAction();
        } else if(ro.dalvetec.db.f.b.class.equals(type)){
            return new ro.dalvetec.db.nxd.f(this);
        }
          return super.getAction(type);
    }

    /**
     * Get the built in function provider, created on first use.
     */
    public k getBuiltInFunctionProvider() {
        if(builtInFunctions == null){
            builtInFunctions = new i();
        }
        return builtInFunctions;
    }

    /**
     * Evaluate an XPath/XQuery expression.
     */
    public ro.dalvetec.db.nxd.c.d evaluateXQueryAsResultSet(String xQuery, String systemID, HashMap paramsMap, String xmlString, String contextNodeName, boolean calledFromXSLT,
            ro.dalvetec.f.b.u debugListener) throws TransformerException {
        XmlResults xmlResults = null;
        XmlDocument xmlDocument = null;
        XmlTransaction transaction = null;
        XmlQueryContext context = null;
        XmlQueryExpression xQueryExpression = null;
        try {
            if(xmlManager == null){
                throw new TransformerException("Could not find an existing environment in the home directory.");
            }
            transaction = xmlManager.createTransaction();
            context = xmlManager.createQueryContext();
            if(false){
                context.setEvaluationType(1);
            } else{
                context.setEvaluationType(0);
            }
            // Set the debug listener.
            if (debugListener != null) {
                attachDebugListener(context, debugListener, systemID);
            }
            xQueryExpression =
                xmlManager.prepare(transaction, xQuery, context);
            //Add the XSLT parameters if any.
            if(paramsMap != null) {
                Set keySet = paramsMap.keySet();
                Iterator it = keySet.iterator();
                while(it.hasNext()) {
                    ParamDescriptor paramDescriptor = (ParamDescriptor) it.next();
                    Object value = paramsMap.get(paramDescriptor);
                    //Add parameter.
                    //First parameter is a Clark Notation containing the URI namespace of the
                    //corresponding parameter
                    //value is the string value of the parameter.
                    context.setVariableValue(
                            paramDescriptor.getClarkNotation(), new XmlValue( (String) value));
                }
            }

            if(xmlString != null){//When using the body context.
                xmlDocument = xmlManager.createDocument();
                xmlDocument.setContent(xmlString);
                if(contextNodeName != null) {
                    xmlDocument.setName(contextNodeName);
                }
            }
            if(xmlDocument != null){
                xmlResults = xQueryExpression.execute(transaction, new XmlValue(xmlDocument), context);
            } else{
                xmlResults = xQueryExpression.execute(transaction, context);
            }
            return new d(
                    transaction,
                    xmlResults,
                    xQueryExpression,
                    context,
                    xmlDocument);
        } catch (XmlException xMLException) {
            if(xmlDocument != null){
                xmlDocument.delete();
            }
            if(xQueryExpression != null){
                xQueryExpression.delete();
            }
            if(context != null){
                context.delete();
            }
            TransformerException transformerException;
            try{
                if(transaction != null){
                    transaction.abort();
                }
                transformerException = toTransformerException(xMLException, systemID);
            } catch(Throwable t){
                log.warn("Old version detected, no support for query location", t);
                transformerException = toTransformerException( getDPIFromBerkeleyError(xMLException.getMessage(),
                    describeErrorCode(xMLException), systemID));
            }
            throw transformerException;
        } catch(b dbe){
            if (log.isDebugEnabled()) {
                log.debug(dbe, dbe);
            }
            if(transaction != null){
                try {
                    transaction.abort();
                } catch (XmlException e) {
                    if (log.isDebugEnabled()) {
                        log.debug(e, e);
                    }
                }
            }
            throw new TransformerException(dbe.getMessage());//Don't add additional detail
        }
    }

    /**
     * Return the first non empty string.
     *
     * @param nonEmptyString1 A string (possibly empty or null)
     * @param nonEmptyString2 Another string (possibly empty or null)
     * @return The first parameter if it is not null or empty, otherwise the second one.
     */
    private String firstNonEmpty(String nonEmptyString1, String nonEmptyString2){
        if(nonEmptyString1 == null || "".equals(nonEmptyString1)){
            return nonEmptyString2;
        } else {
        return nonEmptyString1;
        }
    }

    /**
     * Attach the debug listener to this context.
     * @param context The context to attach the listener to.
     * @param debugListener The debug listener. Only XML debug listeners are attached.
     * @param systemID The system ID of the XSLT/XPath/XQuery document.
     * @throws XmlException
     */
    private void attachDebugListener(XmlQueryContext context, u debugListener, final String systemID)
            throws XmlException {
        if( debugListener instanceof ro.dalvetec.f.b.h.f){
            final ro.dalvetec.f.b.h.f xmlDebugListener = (ro.dalvetec.f.b.h.f)debugListener;
            context.setDebugListener(
                    new XmlDebugListener(){

                        @Override
                        public void start(XmlStackFrame sf) throws XmlException {
                            if(evaluatingDebug == false) {
                                super.start(sf);
                                setCurrentDebuggerStackFrame(sf);
                                String fileName = firstNonEmpty(sf.getQueryFile(), systemID);
                                xmlDebugListener.l(fileName, sf.getQueryLine(), sf.getQueryColumn(), sf.getQueryPlan());
                            }
                        }

                        @Override
                        public void end(XmlStackFrame sf) throws XmlException {
                            if(evaluatingDebug == false){
                                super.start(sf);
                                setCurrentDebuggerStackFrame(sf);
                                String fileName = firstNonEmpty(sf.getQueryFile(), systemID);
                                xmlDebugListener.m(fileName, sf.getQueryLine(), sf.getQueryColumn(), sf.getQueryPlan());
                            }
                        }

                        @Override
                        public void enter(XmlStackFrame sf) throws XmlException {
                            if(evaluatingDebug == false){
                                super.start(sf);
                                setCurrentDebuggerStackFrame(sf);
                                String fileName = firstNonEmpty(sf.getQueryFile(), systemID);
                                xmlDebugListener.k(fileName, sf.getQueryLine(), sf.getQueryColumn(), sf.getQueryPlan());
                            }
                        }

                        @Override
                        public void exit(XmlStackFrame sf) throws XmlException {
                            if(evaluatingDebug == false){
                                super.start(sf);
                                setCurrentDebuggerStackFrame(sf);
                                String fileName = firstNonEmpty(sf.getQueryFile(), systemID);
                                xmlDebugListener.j(fileName, sf.getQueryLine(), sf.getQueryColumn(), sf.getQueryPlan());
                            }
                        }

                    });
        }
    }

    /**
     * Set the current debugger stack frame.
     *
     * @param sf The stack frame.
     */
    public void setCurrentDebuggerStackFrame(XmlStackFrame sf) {
        if(this.currentDebugFrame != null){
        }
        this.currentDebugFrame = sf;
    }

    /**
     * Evaluate an expression in the current debugger stack frame.
     */
    public synchronized ro.dalvetec.db.nxd.c.d evaluateInDebuggingContext(String xQuery)
    throws ro.dalvetec.f.c.i {
        if (currentDebugFrame == null) {
            throw new ro.dalvetec.f.c.i("No debug context has been set", null);
        }
        try {
            evaluatingDebug = true;
            XmlResults XMLquery = currentDebugFrame.query(xQuery);
            d result = new d( null, XMLquery.copyResults(), null, null, null);
            XMLquery.delete();
            evaluatingDebug = false;
            return result;
        } catch (XmlException e) {
            evaluatingDebug = false;
            throw new ro.dalvetec.f.c.i(e.getMessage(), e);
        }
    }

    /**
     * Get the properties of the manager and its environment.
     */
    public Map getProperties() {
        Map status = new LinkedHashMap(0);
        try {
            status.put("Version", XmlManager.get_version_string());
            status.put("Home", String.valueOf(xmlManager.getHome()));
            status.put("DefaultContainerType",
                    xmlManager.getDefaultContainerType() == 1
                    ? "NodeContainer"
                            : "WholedocContainer");
            status.put("CompressionAlgorithm", xmlManager.getDefaultCompression());

            XmlManagerConfig managerConfig = xmlManager.getManagerConfig();
            status.put("AdoptEnvironment", String.valueOf(managerConfig.getAdoptEnvironment()));
            status.put("AllowAutoOpen", String.valueOf(managerConfig.getAllowAutoOpen()));
            status.put("AllowExternalAccess", String.valueOf(managerConfig.getAllowExternalAccess()));

            Environment environment = xmlManager.getEnvironment();
            EnvironmentConfig envConfig = environment.getConfig();
            status.put("AllowCreate", String.valueOf(envConfig.getAllowCreate()));
            status.put("Encrypted", String.valueOf(envConfig.getEncrypted()));
            status.put("InitializeCache", String.valueOf(envConfig.getInitializeCache()));
            status.put("InitializeLocking", String.valueOf(envConfig.getInitializeLocking()));
            status.put("InitializeLogging", String.valueOf(envConfig.getInitializeLogging()));
            status.put("JoinEnvirnoment", String.valueOf(envConfig.getJoinEnvironment()));
            status.put("Threaded", String.valueOf(envConfig.getThreaded()));
            status.put("Transactional", String.valueOf(envConfig.getTransactional()));
        } catch (Exception e) {
            status.put("Error", e.getMessage());
        }
        return status;
    }

    /**
     * Pass the flag to the environment holder.
     */
    public void setUsedFromTC(boolean usedFromTC) {
        if(environmentHolder != null){
            environmentHolder.b(usedFromTC);
        }
    }

    /**
     * Berkeley DBXML new container action.
     *
     */
    private class NewContainerAction implements ab {

        /**
         * @see ro.dalvetec.db.f.c#rji()
         */
        public int rji() {
            return 6;
        }

        /**
         * @see ro.dalvetec.db.f.c#uji()
         */
        public String uji() {
            return vb.b("New_collection") + "...";
        }

        /**
         * @see ro.dalvetec.db.f.c#sji()
         */
        public String sji() {
            return "New_collection";
        }

        /**
         * @see ro.dalvetec.db.f.c#vji()
         */
        public String vji() {
            return null;
        }

        /**
         * @see ro.dalvetec.db.f.c#tji()
         */
        public boolean tji() {
            return BerkeleySession.this.newContainer();
        }
    }


}
