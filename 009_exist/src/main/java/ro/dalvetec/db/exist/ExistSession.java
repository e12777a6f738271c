package ro.dalvetec.db.exist;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.exist.util.MimeTable;
import org.exist.util.MimeType;
import org.exist.xmldb.AbstractRemoteResource;
import org.exist.xmldb.RemoteXPathQueryService;
import org.exist.xmldb.UserManagementService;
import org.exist.xquery.XPathException;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.CompiledExpression;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.exceptions.DatabaseException;
import ro.dalvetec.db.core.ConnectionException;
import ro.dalvetec.db.core.ResourceMessage;
import ro.dalvetec.db.ui.DialogsProvider;
import ro.dalvetec.db.nxd.BuiltinFunctionProvider;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.nxd.query.NxdQueryException;
import ro.dalvetec.db.nxd.query.NxdResultSet;
import ro.dalvetec.db.DBPaths;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.debugger.core.DebugSettings;
import ro.dalvetec.debugger.core.DebuggerInitException;
import ro.dalvetec.debugger.core.frames.DebuggerStackFrame;
import ro.dalvetec.debugger.core.DebuggingContext;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.xml.transformer.DocumentLocator;
import ro.dalvetec.xml.transformer.ErrorListBuilder;
import ro.dalvetec.xml.transformer.TransformSession;
import ro.dalvetec.xml.transformer.events.TransformerListener;

/**
 * Session used to contact eXist databases through the XML:DB API.
 */
public class ExistSession extends NxdSession implements TransformSession, TransformerListener {

    /** Default version to return when failed to acquire the eXist server version number */
    public static String DEFAULT_VERSION = "1.4";
    /** eXist server version 1.5 */
    public static String VERSION_1_5 = "1.5";
    /** Version number of the eXist server */
    private String cachedVersion = null;

    /**
	 * The base URL contact
	 */
    private String baseUrl;

    /**
     * Exist database driver class
     */
    private static final String DRIVER_CLASS = "org.exist.xmldb.DatabaseImpl";

    private static Logger LOG = Logger.getLogger(ExistSession.class.getName());

    /**
     * Debugger interface.
     */
    private ExistDebugger debugger = null;

    public ExistSession(DBConnectionInfo connectionInfo, DialogsProvider dialogsProvider) throws DatabaseException {
        super(connectionInfo, dialogsProvider);
        mimeTable = MimeTable.getInstance();
    }

    /**
     * @see ro.dalvetec.db.nxd.NxdSession#getResource(ro.dalvetec.db.nxd.NxdLocator)
     */
    public Object getResource(NxdLocator locator) throws DatabaseException {
        Collection collection;
        try {
            Object resource = null;
            // A session with no username opens the root collection anonymously.
            if (getSessionInfo().getUsername() != null) {
                collection = DatabaseManager.getCollection(baseUrl + "/db", getSessionInfo().getUsername(), getSessionInfo()
                        .getPassword());
            } else { // anonymous login
                collection = DatabaseManager.getCollection(baseUrl + "/db");
            }

            // Get the collection
            for (int i = 1; i < locator.pathComponents.size(); i++) {
                String collectionName = (String) locator.pathComponents.get(i);
                collection = collection.getChildCollection(collectionName);

                // A missing child collection ends the lookup with null instead of an exception.
                // Callers treat null as "resource not found".
                if (collection == null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Couldn't find root for " + collectionName);
                    }

                    return null;
                }
            }

            resource = collection.getResource(locator.resourceName);
            return resource;
        } catch (XMLDBException exception) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(exception, exception);
            }

            throw new DatabaseException(exception, this);
        }
    }


    @Override
    public void setSessionInfo(DBConnectionInfo connectionInfo) {
        super.setSessionInfo(connectionInfo);

        // baseUrl must be set before getResource is used, since every lookup builds on it. A
        // driver registration failure is shown as a message and does not stop the session update.
        this.baseUrl = connectionInfo.getURL();
        try {
            registerDatabaseDriver();
        } catch (DatabaseException exception) {
            presentMessage(new ResourceMessage(exception, null));
        }
    }


    /**
     * Registers the eXist database driver.
     *
     * @throws DatabaseException
     */
    private static void registerDatabaseDriver() throws DatabaseException {
        try {
            // A missing driver class is rethrown as NoClassDefFoundError. Being an Error, it
            // passes both the catch below and callers that catch DatabaseException.
            Database exDriver = (Database) Class.forName(DRIVER_CLASS).newInstance();
            exDriver.setProperty("create-database", "true");
            DatabaseManager.registerDatabase(exDriver);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(e, e);
            }

            throw new DatabaseException("Failed to initialize database driver: " + e.getMessage(),
                    "configure-exist-datasource");
        }
    }

    public void checkRawConnection(Object rawConnection) throws DatabaseException {

    }

/**
     * Retrieve the inner collection of the database.
     * @param baseFlag
     * @return List of collections
     * @throws DatabaseException
     * @throws ConnectionException
     */
    public List getInternalList(boolean baseFlag) throws ConnectionException, DatabaseException {
        Collection collection;
        // On success the list holds exactly one node, for the initial collection.
        Vector list = new Vector();
        try {
            collection = openCollection();
            if (collection == null) {
                return null;
            }

            ExistCollectionNode node = new ExistCollectionNode(collection, this);

            node.attachSession(this);
            list.add(node);
        }
        catch (XMLDBException exception) {
            String description = exception.getMessage();
            // The cause's message is preferred. If no usable text remains, a generic message
            // naming the exception class is used.
            if (exception.getCause() != null) {
                description = exception.getCause().getMessage();
            }
            if (description == null || description.length() == 0) {
                description = "Problem encountered while trying to load collection in Exist driver:";
                description += exception.getClass();
            }
            throw new DatabaseException(
                    description);
        }
        return list;
    }


    /**
     * Returns the xpath expression to find any "table".
     * @return if supported, else null
     */
    public String getXPathExpression() {
        return null;
    }


    /**
     * @return if the session is connected
     */
    public boolean isConnected() {
        return false;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.nxd.NxdSession#getInputStream(ro.dalvetec.db.nxd.NxdLocator)
     */
    public InputStream getInputStream(NxdLocator locator) throws IOException {
        try {
            String expandXIncludeProperty = "yes";
            Resource res = (Resource) getResource(locator);

            if (res != null) {
                // Saves the parent collection's current "expand-xincludes" value so the finally
                // block can put it back after the read.
                String expValue = res.getParentCollection().getProperty("expand-xincludes");
                try {
                    // Turn off expansion of XIncludes
                    res.getParentCollection().setProperty("expand-xincludes", "no");

                    if (res instanceof AbstractRemoteResource) {
                        return ((AbstractRemoteResource) res).getStreamContent();
                    }

                    // XML resources hold their content as a String, so it is encoded as UTF-8.
                    // Every other resource type is read as raw bytes.
                    return new ByteArrayInputStream(
                            res.getResourceType().equals("XMLResource") ?
                                ((String) res.getContent()).getBytes("UTF-8") : (byte[]) res.getContent());
                } finally {
                    if (expValue != null) {
                        expandXIncludeProperty = expValue;
                    }

                    // Runs even when reading fails. If the collection had no value before, the
                    // property is set to "yes" rather than left unset.
                    res.getParentCollection().setProperty("expand-xincludes", expandXIncludeProperty);
                }
            }
        } catch (DatabaseException e) {
            throw new IOException(e.getMessage());
        } catch (XMLDBException e) {
            throw new IOException(e.getMessage());
        }

        // Reached only when getResource returned null, because either a collection on the path or
        // the resource itself is absent.
        throw new IOException("Resource not found :" + locator.getPath());
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.nxd.NxdSession#unlockResource(ro.dalvetec.db.nxd.NxdLocator)
     */
    public void unlockResource(NxdLocator locator) throws IOException {
        try {
            Resource res = (Resource) getResource(locator);

            if (res != null) {
                UserManagementService mgtService = (UserManagementService) res.getParentCollection().getService("UserManagementService",
                        "1.0");
                if (mgtService.hasUserLock(res) != null) {
                    try {
                        mgtService.unlockResource(res);
                    } catch (XMLDBException exception) {
                        throw new IOException("Cannot unlock the resource " + exception.getMessage());
                    }
                }
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        } catch (XMLDBException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.nxd.NxdSession#getOutputStream(ro.dalvetec.db.nxd.NxdLocator)
     */
    public OutputStream getOutputStream(NxdLocator locator) throws IOException {
        return new ResourceOutputStream(locator);
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.nxd.NxdSession#createNXDLocator(java.lang.String)
     */
    @Override
    public NxdLocator createNXDLocator(String path) {
        String normalizedPath = DBPaths.normalizePath(path);

        NxdLocator nxdLocator = new NxdLocator(normalizedPath);

        // A path without '/' leaves the locator's components and resource name as the constructor
        // set them. For "/db/a/x.xml" the components are [db, a] and the resource name is "x.xml".
        int index = normalizedPath.lastIndexOf('/');
        if (index != -1) {
            String tbPath = normalizedPath.substring(0, index);

            // Path components
            List components = new ArrayList();

            // Empty tokens are dropped, so leading or doubled slashes add no empty components.
            StringTokenizer tokenizer = new StringTokenizer(tbPath, "/", false);

            while (tokenizer.hasMoreTokens()){
                components.add(tokenizer.nextToken());
            }

            nxdLocator.pathComponents = components;
            nxdLocator.resourceName = normalizedPath.substring(index + 1);
        }

        return nxdLocator;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.nxd.NxdSession#closeConnector()
     */
    @Override
    public void closeConnector() {
        super.closeConnector();
        // Also stops any debugging session that is still attached.
        if (debugger != null) {
            debugger.disconnectDebugger();
        }
    }

    /**
     * Creates a resource URL
     *
     * @param locator a NXD locator
     * @return the resource URL
     */
    public URL createResourceURL(NxdLocator locator) {
        URL result = null;

        try {
            DBConnectionInfo info = getSessionInfo();

            // Build the string from the locator collection path
            StringBuffer buffer = new StringBuffer();
            // Components are joined with '/' and no leading slash. Components [db, a] with
            // resource "x.xml" give "db/a/x.xml".
            for (int i = 0; i < locator.pathComponents.size(); i++) {
                buffer.append(locator.pathComponents.get(i)).append('/');
            }
            buffer.append(locator.resourceName);

            // Invoke the common utility from DBPaths.
            result = DBPaths.toUrl(info, buffer.toString());
        } catch (MalformedURLException exception) {
            presentMessage(new ResourceMessage(exception, null));
        }

        return result;
    }
    /**
     * Evaluate a SQL query and return the result.
     * @param query SQL query
     * @param systemId SystemId
     * @param paramsMap Defined params.
     * @return Result of the query as a Node, List, etc.
     * @throws TransformerException
     */
    public Object evaluateSQL(String query, String systemId, HashMap paramsMap)
        throws TransformerException {
        return null;
    }

    /**
     * Converts a DocumentPositionInfo instance to a transformer exception.
     *
     * @param positionInfo source
     * @return tansformer exception
     */
    private TransformerException toTransformerException(DocumentPositionedInfo positionInfo) {
        TransformerException result = new TransformerException(positionInfo.getMessage());

        result.setLocator(new DocumentLocator(
                positionInfo.getLine(),
                positionInfo.getColumn(),
                positionInfo.getSystemID()));

        return result;
    }


    /**
     * Parses an error message to find the line and column.
     *
     * @param message error message produced by eXist.
     * @return array containing the line and column. Values not found stay 0.
     */
    private int[] parseErrorPosition(String message) {
        int[] result = new int[2];

        // Expects text such as "at line: 12 column: 5". Everything after "column:" must be a
        // number. Trailing text makes that parse fail, and the column then stays 0 while the line
        // is still kept.
        int index = message.indexOf("at line:");
        if (index != -1) {
            String tmp = message.substring(index + "at line:".length());
            index = tmp.indexOf("column:");
            if (index != -1) {
                String line = tmp.substring(0, index).trim();
                String column = tmp.substring(index + "column:".length()).trim();
                try {
                    result[0] = Integer.parseInt(line);
                }
                catch (NumberFormatException ex) {
                }
                try {
                    result[1] = Integer.parseInt(column);
                }
                catch (NumberFormatException ex) {
                }
            }
        }

        return result;
    }


    /**
     * Parses an error message to find the line and column.
     *
     * @param message error message produced by eXist.
     * @return array containing the line and column. Values not found stay 0.
     */
    int[] parseErrorPositionInLine(String message) {
        int[] result = new int[2];

        // Expects text such as "in line 3, column 7: unexpected token", which yields [3, 7]. The
        // column ends at the first ':' after "in line ". When there is no such ':', the column
        // stays 0.
        int index = message.indexOf("in line ");
        if (index != -1) {
            String tmp = message.substring(index + "in line ".length());
            index = tmp.indexOf(", column ");
            int columnEndIndex = tmp.indexOf(":");
            if (index != -1) {
                String line = tmp.substring(0, index).trim();
                try {
                    result[0] = Integer.parseInt(line);
                }catch (NumberFormatException ex) {
                    // ignore
                  }
                try {
                  if(columnEndIndex > 0) {
                      String column = tmp.substring(index + ", column ".length(), columnEndIndex).trim();
                    result[1] = Integer.parseInt(column);
                  }
                }catch (NumberFormatException ex) {
                  // ignore
                }
            }
        }

        return result;
    }


    /**
     * Converts an exception to a DocumentPositionedInfo instance.
     *
     * @param exception eXist exception
     * @param systemId resource URL
     * @return document positioned info
     */
    DocumentPositionedInfo toDocumentPositionedInfo(Exception exception, String systemId) {
        DocumentPositionedInfo result = new DocumentPositionedInfo(
                2,
                exception.getMessage());

        Throwable throwable;
        // An XPathException carries its own position and is inspected directly. For any other
        // exception only its cause is examined. Without a cause, the result keeps just the outer
        // message and no position.
        if (exception instanceof XPathException) {
          throwable = exception;
        }else {
          throwable = exception.getCause();
        }

        if(throwable != null) {
          // check position
          int line = -1;
          int column = -1;
          if(throwable instanceof XPathException) {
            XPathException xee = (XPathException)throwable;
            line = xee.getLine();
            column = xee.getColumn();
          }

          // Position values from an XPathException are trusted only when both are positive.
          // Otherwise the message text is parsed. The "at line:" form is tried first, and the "in
          // line " form is used only when the first yields neither value.
          if(line <= 0 || column <= 0) {
            // fetch the position out of the message
            String message = throwable.getMessage() != null ? throwable.getMessage() : "";
            int[] errorPos = parseErrorPosition(message);
            if (errorPos[0] <= 0 && errorPos[1] <= 0) {
                errorPos = parseErrorPositionInLine(message);
            }
            line = errorPos[0];
            column = errorPos[1];
          }

            // Non-positive values are not set, so the positioned info keeps its own defaults.
            if (line > 0) {
              result.setLine(line);
            }

          if(column > 0) {
            result.setColumn(column);
          }

          if (systemId != null) {
              result.setSystemID(systemId);
          }


          String description = throwable.getMessage();
          // A NoSuchMethodException in the message is prefixed with a hint that the client and
          // server eXist libraries differ.
          if (description != null && description.indexOf("NoSuchMethodException") != -1) {
            description = "Different exist.jar versions on local and remote sides : " + description;
          }

          // The cause's message replaces the outer exception's message only when it is non-null.
          if (description != null) {
              result.setMessage(description);
          }

        }

        return result;
    }


    /**
     * Open a connection and returns a collection
     * @return the initial collection
     * @throws XMLDBException
     */
    Collection openCollection() throws XMLDBException {
        Collection collection;
        String existSubstringBaseURL = getSessionInfo().getURL();
        String existUser = getSessionInfo().getUsername();
        String databaseCollection = getSessionInfo().getInitialDatabase();
        String existPass = getSessionInfo().getPassword();
        /*
        * Open a collection for given username and password.
        *
        */
        if (existSubstringBaseURL == null || "".equals(existSubstringBaseURL)) {
            throw new XMLDBException(0,
                    "eXist database XML:DB base URI not set.");
        }
        if (existUser == null || "".equals(existUser)) {
            throw new XMLDBException(0,
                    "eXist database username not set.");
        }
        if (LOG.isDebugEnabled()) {
          LOG.debug("Quering collection " + existSubstringBaseURL + "|" + databaseCollection
              + "|" + existUser);
        }

        // No separator is inserted, so the initial database value is appended directly to the base
        // URL.
        collection = DatabaseManager.getCollection(
                existSubstringBaseURL + databaseCollection, existUser, existPass);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Recognized collection " + collection);
        }
        // A missing collection is reported as an exception, so callers of this method never
        // receive null.
        if (collection == null) {
            throw new XMLDBException(201,
                    "Collection:" + databaseCollection + " not found !");
        }
        return collection;
    }


    /**
     * Evaluates an XQuery expression.
     *
     * @param expression XQuery expression.
     * @param systemId expression system ID.
     * @param parameters query parameters.
     * @param input input document.
     * @param inputId input resource ID.
     * @return the result set.
     * @throws XMLDBException
     */
    private ResourceSet executeXQuery(
        String expression, String systemId,
        HashMap parameters, String input, String inputId) throws XMLDBException
    {
        ResourceSet result = null;

        // Open a remote collection.
        Collection collection = openCollection();

        XPathQueryRunner runner = new XPathQueryRunner(collection);
        result = runner.executeQuery(expression, parameters, input, inputId);

        return result;
    }

    /**
     * Runs XPath queries through the remote query service of a collection.
     */
    private class XPathQueryRunner {

        /** Remote XPath service reference. */
        private RemoteXPathQueryService queryService = null;


        /**
         * @param collection
         * @throws XMLDBException
         */
        public XPathQueryRunner(Collection collection)
            throws XMLDBException {
            // The cast requires the remote XPath service implementation. Any other service type
            // fails with a ClassCastException.
            queryService = (RemoteXPathQueryService) collection.getService(
                "XPathQueryService", "1.0");
        }


        /**
         * Defines the parameters.
         *
         * @param parameters query parameters.
         * @throws XMLDBException
         */
        private void declareParameters(HashMap parameters) throws XMLDBException {
            if (parameters != null) {
                Set keys = parameters.keySet();

                for (Iterator it = keys.iterator(); it.hasNext();) {
                    // Parameter keys must be ParamDescriptor instances. Any other key fails with a
                    // ClassCastException.
                    ParamDescriptor descriptor = (ParamDescriptor) it.next();

                    Object value = parameters.get(descriptor);

                    String variableName = descriptor.getLocalName();
                    // The namespace is bound to its prefix on the service. The variable name is
                    // qualified as "prefix:local" only when both the namespace and the prefix are
                    // non-null, and a prefix without a namespace is ignored.
                    if (descriptor.getNamespace() != null) {
                        queryService.setNamespace(
                            descriptor.getPrefix(),
                            descriptor.getNamespace());

                        if (descriptor.getPrefix() != null){
                            variableName = descriptor.getPrefix()+":"+descriptor.getLocalName();
                        }
                    }
                    queryService.declareVariable(variableName, value);
                }
            }
        }


        private void configureIndent() throws XMLDBException {
        	// The indent option is read again for every query, so changes apply to the next run.
        	boolean indent = Options.getInstance().getBooleanProperty("xquery.format.transformer.output");
            queryService.setProperty("indent", indent ? "yes" : "no");
		}


		/**
         * Stores the input document in the current collection.
         *
         * @param input
         * @param systemId
         * @return the stored resource
         * @throws XMLDBException
         */
        private XMLResource storeInputResource(String input, String systemId) throws XMLDBException {
            // The input document is stored in the initial collection. A null systemId gets an id
            // generated by the collection.
            Collection collection = openCollection();
            if (systemId == null) {
                systemId = collection.createId();
            }
            XMLResource resource = (XMLResource) collection.createResource(
                systemId, "XMLResource");
            resource.setContent(input);
            collection.storeResource(resource);
            return resource;
        }

        /**
         * Parameters and indentation are set on the service before compiling. When input is given,
         * the query runs with the stored document as its context resource. Otherwise it runs
         * without one.
         */
        public ResourceSet executeQuery(
            String expression, HashMap parameters,
            String input, String systemId) throws XMLDBException {
            ResourceSet result = null;

            // Declare the parameters.
            declareParameters(parameters);

            // Configure the indentation property
            configureIndent();

            // Compile the query.
            CompiledExpression compiledExpression = queryService.compile(
                expression);
            // Evaluate the query.
            if (input != null) { // Store the document.
                XMLResource resource = storeInputResource(input, systemId);
                result = queryService.execute(resource, compiledExpression);
            } else {
                result = queryService.execute(compiledExpression);
            }

            return result;
        }
    }

    /**
     * MIME table used to detect content types.
     */
    private MimeTable mimeTable;

    /**
     * @see ro.dalvetec.db.nxd.NxdSession#isXMLContentType(java.lang.String)
     */
    public boolean isXMLContentType(String contentType) {
        return mimeTable.isXMLContent(contentType);
    }

    public MimeType getContentType(String resourceName) {
        return mimeTable.getContentTypeFor(resourceName);
    }

    /**
     * @see ro.dalvetec.db.nxd.NxdSession#getBuiltInFunctionProvider()
     */
    public BuiltinFunctionProvider getBuiltInFunctionProvider() {
        // Created on first use and reused for the life of the session.
        if (builtInFunctionProvider == null) {
            builtInFunctionProvider = new BuiltinFunctionLoader(this);
        }
        return builtInFunctionProvider;
    }

    /**
     * This class is able to write the content of an output stream to an exist resource.
     */
    private class ResourceOutputStream extends DelegatingOutputStream {

        private NxdLocator locator;

        /**
         * All writes are buffered in memory. Nothing reaches the database until close.
         */
        public ResourceOutputStream(NxdLocator locator) {
            super(new ByteArrayOutputStream());
            this.locator = locator;
        }

        /**
         * Closes an output stream.
         *
         * @see java.io.OutputStream#close()
         */
        @Override
        public void close() throws IOException {
            try {
                Resource res = (Resource)getResource(locator);
                // Close only overwrites a resource that already exists and never creates one. A
                // missing resource is reported as an IOException.
                if (res != null) {
                    ByteArrayOutputStream out = (ByteArrayOutputStream)this.out;
                    // XML resources get the buffer decoded as UTF-8 text, and all other resources
                    // get the raw bytes.
                    res.setContent(res.getResourceType().equals("XMLResource") ?
                                   out.toString("UTF-8") : out.toByteArray());
                    res.getParentCollection().storeResource(res);
                } else {
                    throw new IOException(messages.get("File") + " " + locator.resourceName + " " + messages.get("does_no_longer_exist"));
                }
            } catch (Throwable e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(e, e);
                }
                // Any failure, including Errors, is rethrown as an IOException that carries only
                // the message.
                throw new IOException(e.getMessage());
            } finally  {
                // The underlying buffer stream is closed whether or not the store succeeded.
                super.close();
            }
        }
    }




    /**
     * @see ro.dalvetec.db.nxd.NxdSession#evaluateXQueryAsResultSet(java.lang.String, java.lang.String, java.util.HashMap, java.lang.String, java.lang.String, boolean, ro.dalvetec.debugger.core.DebuggingContext)
     */
    public NxdResultSet evaluateXQueryAsResultSet(String expression, String systemId, HashMap parameters,
            String input, String inputId, boolean requiresConstraintCheck,
            DebuggingContext debuggingContext)
        throws TransformerException {
      NxdResultSet result = null;

      try {
          // Run the query.
          ResourceSet set = executeXQuery(expression, systemId, parameters, input, inputId);

          // XMLDB and query failures both become TransformerExceptions that carry the line, column
          // and systemId taken from the eXist error.
          result = new ExistResultIterator(set);
      } catch (XMLDBException e) {
          DocumentPositionedInfo info = toDocumentPositionedInfo(e, systemId);
          throw toTransformerException(info);
      } catch (NxdQueryException e) {
          DocumentPositionedInfo info = toDocumentPositionedInfo(e.getException(), systemId);
          throw toTransformerException(info);
      }

      return result;

    }

    /**
     * @see ro.dalvetec.db.nxd.NxdSession#evaluateInDebuggingContext(java.lang.String)
     */
    public NxdResultSet evaluateInDebuggingContext(String expression) {
        return null;
    }


  /**
   * @see ro.dalvetec.db.nxd.NxdSession#run()
   */
  public void run() throws TransformerException {
      // The debugger is null until init has run, so every delegating method below requires init
      // first.
      debugger.run();
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#stepInto()
   */
  public void stepInto() throws TransformerException {
    debugger.stepInto();
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#stepOver()
   */
  public void stepOver() throws TransformerException {
    debugger.stepOver();
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#stepOut()
   */
  public void stepOut() throws TransformerException {
    debugger.stepOut();
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#stop()
   */
  public void stop() throws TransformerException {
      debugger.stop();
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#getText()
   */
  public String getText() {
    return debugger.getText();
  }

  /**
   * Guarded so it can be called before init or after a failed init.
   */
  public void disconnectDebugger() {
      if (debugger != null) {
          debugger.disconnectDebugger();
      }
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#getStackFrames()
   */
  public List<DebuggerStackFrame> getStackFrames() throws TransformerException {
    return debugger.getStackFrames();
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#evaluate(java.lang.String)
   */
    public String evaluate(String expression) {
      return debugger.evaluate(expression);
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#runToEnd()
   */
  public void runToEnd() throws TransformerException {
      debugger.runToEnd();
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#init(java.lang.String, ro.dalvetec.debugger.core.DebugSettings)
   */
  public void init(String text, DebugSettings settings) throws TransformerException {
    try {
        debugger = new ExistDebugger(text, settings);
    } catch (DebuggerInitException e) {
        throw new TransformerException(e.getMessage());
    }
  }

  /**
   * Evaluates expression and returns the result as a string.
   *
   * @param expression to evaluate.
   * @throws TransformerException
   */
  protected String evaluateToString(String expression) throws TransformerException {
      // Run the expression evaluation and write the result on a StreamResult
      StreamResult result = new StreamResult();
      StringWriter sw = new StringWriter();
      result.setWriter(sw);

      // Runs with no parameters, no input and no debugging context. Output is unformatted so the
      // string holds only the result text.
      NxdResultSet resultSet = evaluateXQueryAsResultSet(expression, "liteXQuery", null, null, null, false, null);
      resultSet.setFormatted(false);
      resultSet.writeTo(result);

      return sw.toString();
  }

  /**
   * Returns version number of the eXist server.
   * @return Version number
   */
  public String getExistVersion() {
      // Check the version
      if (cachedVersion == null) {
          try {
            String requiredEssence = evaluateToString(
                                         "system:get-version()");
            // Only a version string starting with "1.5" maps to VERSION_1_5. For example "1.5.1"
            // gives "1.5", while "2.0" or a failed query gives DEFAULT_VERSION.
            if(requiredEssence.startsWith(VERSION_1_5))
            	return VERSION_1_5;
            else
            	return DEFAULT_VERSION;
          } catch (TransformerException e) {
            LOG.error("Could not detect the version of eXist server "+e.getMessage());
          }
      }
      
      return DEFAULT_VERSION;
  }

  /**
   * Validate an XQuery expression.
   *
   * @param act XQuery expression.
   * @param actLocation location of the XQuery expression
   * @throws ErrorListException If there are errors.
   * @return True if the XQuery is correct.
   */
  public boolean validateQuery(String act, String actLocation) throws ErrorListException {
    try {
      Collection coll = openCollection();
      RemoteXPathQueryService service = (RemoteXPathQueryService)
          coll.getService("XQueryService", "1.0");
      // Compiles and checks without executing the query. Any failure becomes a single-error
      // ErrorListException, so true is returned only when no exception occurs.
      service.compileAndCheck(act);
    }
    catch (XMLDBException ex) {
      ErrorListBuilder builder = new ErrorListBuilder(actLocation, "eXist", null);
      builder.addError(2,
                       toTransformerException(toDocumentPositionedInfo(ex, actLocation)));

      throw new ErrorListException(builder.build());
    } catch (XPathException ex) {
        ErrorListBuilder builder = new ErrorListBuilder(actLocation, "eXist", null);
        builder.addError(2,
                         toTransformerException(toDocumentPositionedInfo(ex, actLocation)));

        throw new ErrorListException(builder.build());
    } catch (Throwable th) {
        ErrorListBuilder builder = new ErrorListBuilder(actLocation, "eXist", null);
        builder.addError(2,
                         new TransformerException(th.getMessage()));

        throw new ErrorListException(builder.build());
    }

    return true;
  }

  
   /**
   * Gets the currently available collections.
   * 
   * @param altURL the URL of the eXist server.
   * @param altUsername the user name to connect to the server.
   * @param altPassword the password to connect to the server.
   * @return the collections.
   * @throws TransformerConfigurationException
   */
  public String[] listCollections(String altURL,
                                  String altUsername,
                                  String altPassword)
          throws TransformerConfigurationException {
      // This will return the list of collection names
      Vector cList = new Vector();
      Collection rootCollection;

      try {
          // A null username means anonymous login. A missing root yields just "/db" instead of an
          // error.
          if (altUsername != null) { // Not an anonymous login
              rootCollection = DatabaseManager.getCollection(altURL + "/db", altUsername, altPassword);
          } else { // Anonymous login
              rootCollection = DatabaseManager.getCollection(altURL + "/db");
          }
          if (rootCollection != null) {
              collectChildCollections(rootCollection, cList);
          } else { // If root collection cannot be found, return the default collection root
              return new String[] { "/db" };
          }
      } catch (XMLDBException exception) {
          String description = exception.getMessage();
          if (exception.getCause() != null) {
              description = exception.getCause().getMessage();
          }
          throw new TransformerConfigurationException(description);
      }

      return (String[]) cList.toArray(new String[cList.size()]);
  }

  /**
   * This is the recursive searcher.
   */
  private void collectChildCollections(Collection coll, Vector allColl)
          throws XMLDBException {
      // Depth-first: each collection's name is added before the names of its children.
      allColl.add(coll.getName());

      String ch[] = coll.listChildCollections();
      for (int i = 0; i < ch.length; i++) {
          Collection child = coll.getChildCollection(ch[i]);
          /*
           * inaccessible collection throws exception, we just wont
           * put them in the tree !!!
           */
          try {

              collectChildCollections(child, allColl);

          } catch (XMLDBException exception ) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("getCollection pruned on " + child + " .Reason " +
                    exception.getMessage());
              }
          }
      }
  }
  
  /**
   * Gets all the collections from the datasource.
   * 
   * @param connectionInfo the connection info to connect to datasource.
   * @return the currently available collections.
   * @throws DatabaseException
   */
  public static String[] getAllCollections(DBConnectionInfo connectionInfo) throws DatabaseException{
      // An empty or null URI is rejected before the driver is registered.
      if (connectionInfo.getURL() == null || connectionInfo.getURL().length() == 0) {
          throw new DatabaseException("Please specify an XML DB URI",
                  "configure-exist-connection");
      } else {
          try {
              // register the driver
              registerDatabaseDriver();
              // Retrieve all the collections
              return listCollectionNames(connectionInfo, null, false);
          } catch (XMLDBException exception) {
              LOG.debug(exception, exception);
              throw new DatabaseException(exception);
          }
      }
  }

  /**
   * List all child collections.
   *
   * @param connectionInfo the connection info to connect to datasource.
   * @param top Virtual top collection.
   * @param full whether the parent of the top collection and the children of the top collection are included.
   * @return All collection names.
   * @throws XMLDBException
   */
  static String[] listCollectionNames(DBConnectionInfo connectionInfo,
          Collection top, boolean full)
          throws XMLDBException {
      String[] result = null;

      // Always uses the stored credentials and has no anonymous fallback.
      Collection collection = DatabaseManager.getCollection(
              connectionInfo.getURL() + "/db",
              connectionInfo.getUsername(),
              connectionInfo.getPassword());
      ArrayList names = new ArrayList();
      names = collectCollectionNames(collection, top, full, names);
      result = (String[]) (String[]) names.toArray(new String[0]);

      Arrays.sort(result, NAME_COMPARATOR);

      return result;
  }



  private static ArrayList collectCollectionNames(
          Collection collection,
          Collection top, boolean full, ArrayList result)
          throws XMLDBException {
      String collectionName = collection.getName();
      String topName = null;
      String topParentName = null;
      if (top != null) {
          topName = top.getName();
          Collection topParent = top.getParentCollection();
          if (topParent != null) {
              topParentName = topParent.getName();
          }
      }
      // Ignore top, top.parent collections
      if (!full && !collectionName.equals(topName)
              && !collectionName.equals(topParentName)
              || full && !collectionName.equals(topName)) {
          result.add(collection.getName());
      }

      // Collections below top are visited only when full is set. Every other collection is always
      // descended.
      if (!collectionName.equals(topName) || full) {
          String collections[] = collection.listChildCollections();
          for (int i = 0; i < collections.length; i++) {
              Collection child = collection.getChildCollection(
                      collections[i]);
              try {
                  collectCollectionNames(child, top, full, result);
              } catch (XMLDBException ex) {
                  // Only failures inside the recursive call prune a subtree, and the remaining
                  // siblings are still visited. A failure from listChildCollections or
                  // getChildCollection propagates to the caller.
                  if (LOG.isDebugEnabled()) {
                    LOG.debug("getCollection pruned on " + child + " .Reason " +
                        ex.getMessage());
                  }
              }
          }
      }

      return result;
  }
}
