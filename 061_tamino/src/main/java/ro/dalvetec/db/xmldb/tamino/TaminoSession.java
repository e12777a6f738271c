/*
 * Connects an editor to a Tamino XML database and exposes its collections, documents and schemas
 * as resources addressed by a five-part locator: collection, doctype, resource type ("schema",
 * "XML" or "nonXML"), id, and name. Reads go through getResource, whose result getInputStream
 * serialises into memory; writes are buffered by ResourceOutputStream and sent to the database
 * only when that stream is closed. A general connection is opened lazily by ensureConnection and
 * shared by most operations, while the collection browser gets its own connection in local
 * transaction mode without locking. Open cursors are tracked in a shared map. refresh closes
 * everything and nulls the connection fields so the next call reopens them.
 */
package ro.dalvetec.db.xmldb.tamino;

import com.softwareag.common.instrumentation.contract.ViolatedPrecondition;
import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TAccessor;
import com.softwareag.tamino.db.api.accessor.TDefineException;
import com.softwareag.tamino.db.api.accessor.TDefineMode;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.accessor.TStreamAccessor;
import com.softwareag.tamino.db.api.accessor.TUpdateException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TXQTypeException;
import com.softwareag.tamino.db.api.accessor.TXQuery;
import com.softwareag.tamino.db.api.accessor.TXQueryException;
import com.softwareag.tamino.db.api.common.TAccessFailureException;
import com.softwareag.tamino.db.api.common.TDatabase;
import com.softwareag.tamino.db.api.common.TException;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TConnectionCloseException;
import com.softwareag.tamino.db.api.connection.TConnectionFactory;
import com.softwareag.tamino.db.api.connection.TIsolationDegree;
import com.softwareag.tamino.db.api.connection.TLocalTransaction;
import com.softwareag.tamino.db.api.connection.TLockMode;
import com.softwareag.tamino.db.api.connection.TServerNotAvailableException;
import com.softwareag.tamino.db.api.connection.TTransactionException;
import com.softwareag.tamino.db.api.connection.TTransactionModeChangeException;
import com.softwareag.tamino.db.api.io.TInputStream;
import com.softwareag.tamino.db.api.io.TStreamReadException;
import com.softwareag.tamino.db.api.io.TStreamWriteException;
import com.softwareag.tamino.db.api.objectModel.TIteratorException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchNonXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectFactory;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;
import com.softwareag.tamino.db.api.response.TResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.AddContainerAction;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.DeleteAction;
import ro.dalvetec.db.actions.InsertAction;
import ro.dalvetec.db.actions.RenameAction;
import ro.dalvetec.db.common.DBMessage;
import ro.dalvetec.db.common.DBTreeNode;
import ro.dalvetec.db.core.DBNode;
import ro.dalvetec.db.core.DatabaseException;
import ro.dalvetec.db.session.SessionInfo;
import ro.dalvetec.db.nxd.CollectionInfo;
import ro.dalvetec.db.nxd.NativeXMLSession;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.document.ProblemMessage;
import ro.dalvetec.exml.editor.input.EditorInput;
import ro.dalvetec.exml.editor.xmleditor.QueryValidationException;
import ro.dalvetec.exml.editor.xmleditor.format.XmlFormatter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schema.SchemaDescriptor;
import ro.dalvetec.io.ByteArrayOutput;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.webdav.WebDavNodes;
import ro.dalvetec.webdav.WebDavTree;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.QueryTransformer;

/**
 * Class wraps Tamino connection for the Native XML database schema.
 */
public class TaminoSession
  extends NativeXMLSession implements QueryTransformer,

	 ro.dalvetec.db.nxd.SchemaDescriptorProvider {

  /**
   * Static so that the static helpers (formatError, obtainErrorMessage, buildCollectionSchema) can
   * log through the same logger as the instance methods.
   */
  private static Logger log =
    Logger.getLogger(TaminoSession.class.getName());

  /**
   * Default collection
   */
  private String defaultCollectionName = "ino:etc";
  /**
   * Tamino general connection
   */
  TConnection connection;
  /**
   * Tamino connection to be used by the collection browser
   */
  private TConnection browseConnection;
  /**
   * Local transaction of the browse connection.
   */
  private TLocalTransaction browseTransaction;

  /**
   * The collection template. When adding a new container the collection representation is 
   * build using this template.
   */
  private String emptyCollectionTemplate =
    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
    "<tsd:collection xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\" " +
    "xmlns:tsd=\"http://namespaces.softwareag.com/tamino/TaminoSchemaDefinition\"  " +
    "name=\"temp\"><tsd:schema use=\"optional\"/></tsd:collection>";

  /**
   * Qualified tag names are looked up with getElementsByTagName, which matches the literal
   * "prefix:local" name, so the "tsd" prefix here must equal the prefix used in the parsed
   * template.
   */
  static String COLLECTION_ELEMENT = "tsd:collection";
  static String SCHEMA_ELEMENT = "tsd:schema";
  static String NAME_ATTRIBUTE = "name";
  static String USE_ATTRIBUTE = "use";
  /**
   * Open cursors keyed by their getKey() string; access goes through the synchronized
   * addCursor/removeCursor/removeAllCursors methods, so callers on several threads see one
   * consistent map.
   */
  Map cursors = new Hashtable();
  
  /**
   * Create a session to the Tamino Native XML Database
   * Open a connection to the database.
   * @param context
   * @param sessionInfo
   * @throws DatabaseException DatabaseException
   */
  public TaminoSession(ro.dalvetec.db.DatabaseContext context, SessionInfo sessionInfo)
    throws DatabaseException {
    // The superclass must hold the session info before ensureConnection reads the server URL, user
    // and database name from it.
    super(context, sessionInfo);
    // Opening eagerly makes a wrong URL or an unknown database name fail here with a
    // DatabaseException instead of on first use.
    ensureConnection();
  }

  /**
   * Resolves a locator to a live Tamino object: path element 0 is the collection, 1 the doctype, 2
   * the resource type and the optional 3 an ino:id; the name comes from resourceName. The result
   * is a schema, XML or non-XML object, or null when the type string is none of the three known
   * values.
   */
  public Object getResource(ResourceLocator rl)
    throws DatabaseException {
    String collectionName = (String)rl.pathElements.get(0);
    String doctype = (String)rl.pathElements.get(1);
    String resourceType = (String)rl.pathElements.get(2);
    String resourceId = null;
    // The id is optional here, unlike in ResourceOutputStream, and is only added to the query for
    // names that are not "@" references.
    if (rl.pathElements.size() > 3){
      resourceId = (String)rl.pathElements.get(3);
    }
    // Schemas are fetched by collection and unescaped name only; doctype and id play no part in
    // this branch.
    if (resourceType.equals("schema")) {
      TSchemaDefinition3Accessor accessor = connection.
	newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
      try {
        return accessor.getSchema(collectionName, DBUtil.unescape(rl.resourceName))
          .getFirstXMLObject();
      }
      catch (TQueryException ex) {
        throw new DatabaseException(
          ex.getMessage());
      }
    } else {
    	// A name starting with "@" is a direct ino:id reference rather than a document name, so
    	// the id itself replaces the docname filter.
    	boolean isObjectReference = rl.resourceName.startsWith("@");
    	String nameOfNode = DBUtil.unescape(rl.resourceName);
    	// Builds an X-Query path such as doc[@ino:id="12"] for the name "@12", or doc[@ino:id="5"
    	// and @ino:docname="a.xml"] for the name "a.xml" with id "5", or doc[@ino:docname="a.xml"]
    	// when no id is given.
    	StringBuffer query = new StringBuffer();
    	query.append(doctype).append("[@");
    	if (isObjectReference) {
    		query.append("ino:id=\"").append(nameOfNode.substring(1)).append("\"");
    	} else {
    		if (resourceId != null) {
    			query.append("ino:id=\"").append(resourceId).append("\" and @");
    		}
    		query.append("ino:docname=\"").append(nameOfNode).append("\"");
    	}
    	query.append("]");
      
      // XML documents are read through a DOM object model so that callers can reach the root
      // Element directly.
      if (resourceType.equals("XML")) {
          TXMLObjectAccessor accessor = connection.
            newXMLObjectAccessor(TAccessLocation.newInstance(collectionName),
            TDOMObjectModel.getInstance());
          
          try {            
            return accessor.
              query(TQuery.newInstance(query.toString())).getFirstXMLObject();
          }
          catch (TQueryException ex) {
            throw new DatabaseException(
              ex.getMessage());
          }

        }
        else if (resourceType.equals("nonXML")) {
          // Non-XML resources use their own accessor type, but they are matched by the same query
          // as XML documents.
          TNonXMLObjectAccessor accessor = connection.
            newNonXMLObjectAccessor(TAccessLocation.newInstance(collectionName));
          try {
            return accessor.
              query(TQuery.newInstance(query.toString())).
              getFirstNonXMLObject();
          }
          catch (TQueryException ex) {
            throw new DatabaseException(
              ex.getMessage());
          }
        }
      }
    
    // Reached only when the resource type is not "schema", "XML" or "nonXML".
    return null;
}

  public void addResource(ResourceLocator rl, Object inputData) throws
    DatabaseException {
  }

  /**
   * Serialises the resource returned by getResource into an in-memory buffer and returns a stream
   * over that copy. Any failure, and a null or unrecognised result, surfaces as an IOException so
   * that callers only deal with stream errors.
   */
  public InputStream getInputStream(ResourceLocator locator) throws IOException {
    try {
      Object localData = getResource(locator);
      if (localData instanceof TXMLObject) {
        TXMLObject resourceObj = (TXMLObject)localData;
        
        Element resourceElem = (Element)resourceObj.getElement();
        
        //in case of collection element we should remove the attributes added 
        //by Tamino 
        resourceElem.removeAttribute("ino:id");
        // Stripping these attributes from the root makes the stream contain the stored document
        // alone, without the bookkeeping attributes Tamino adds when returning it.
        resourceElem.removeAttribute("ino:docname");
        resourceElem.removeAttribute("xmlns:ino");

        // The whole resource is buffered in memory before the stream is handed out, so its size is
        // bounded by the available heap.
        ByteArrayOutput tos = new ByteArrayOutput();

        resourceObj.writeTo(tos);

        return tos.toInputStream();
      }
      else if (localData instanceof TNonXMLObject) {

        ByteArrayOutput tos = new ByteArrayOutput();

        ( (TNonXMLObject)localData).writeTo(tos);

        return tos.toInputStream();
      }
    }
    catch (DatabaseException ex) {
      // DatabaseException is converted because this method must honour the stream-style
      // IOException contract.
      throw new IOException(ex.getMessage());
    }
    catch (TStreamWriteException ex) {
      throw new IOException(ex.getMessage());
    }

    // Reached when getResource returned null or an object of neither type, for example when no
    // document matched the query.
    throw new IOException("Resource not found :" + locator.getPath());
  }

  /**
   * Gets an output stream for the specified resource.
   * 
   * @param rl resource locator
   * @return any output stream for handling the resource (never
   * <code>null</code>)
   */
  public OutputStream getOutputStream(ResourceLocator rl) throws IOException {
    // Nothing is written to the database until the returned stream is closed; see
    // ResourceOutputStream.close.
    return new ResourceOutputStream(rl);
  }

  public boolean isConnected() {
    // Reports only on the general connection; the browse connection is not checked.
    return !connection.isClosed();
  }

  /**
   * Collects written bytes in a ByteArrayOutput and, on close, stores them in the database
   * according to the resource type captured from the locator at construction.
   */
  private class ResourceOutputStream extends DelegatingOutputStream {

    private String resourceName;
    private String doctype;
    private final String collection;
    private final String resourceType;
    private String resourceId;

    public ResourceOutputStream(ResourceLocator rl) {
      super(new ByteArrayOutput());
      collection = (String)rl.pathElements.get(0);
      resourceName = DBUtil.unescape(rl.resourceName);
      doctype = (String)rl.pathElements.get(1);
      resourceType = (String)rl.pathElements.get(2);
      // Unlike getResource, this requires a fourth path element; createNXDLocator always supplies
      // four.
      resourceId = (String)rl.pathElements.get(3);
    }

    @Override
    public String toString() {
      // Includes the delegate's class and hash code, so that log lines can tell buffers apart.
      return getClass().getName() + " uses " + out.getClass().getName() +
        out.hashCode();
    }

    @Override
    public void close() throws IOException {

		// Kept outside the try so that the finally block can close whatever input stream was
		// opened from the buffer.
		InputStream is = null;
		try {
			// Reopens the general connection if refresh has nulled it since the stream was
			// created.
			ensureConnection();

			// Schemas are updated in place: the existing schema object is read back, its content
			// is replaced from the buffer, and it is redefined with mode flags (false, true).
			if (resourceType.equals("schema")) {
				TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
				try {
					TXMLObject resObj = accessor.getSchema(collection, resourceName).getFirstXMLObject();

					// A schema deleted while it was being edited is reported rather than
					// recreated.
					if (resObj != null) {
						is = ( (ByteArrayOutput)out).toInputStream();
						resObj.readFrom(is);

						accessor.define(resObj, new TDefineMode(false, true));
					} else {
						throw new IOException(messages.getMessage("Schema") + " " + resourceName + " " + messages.getMessage("does_no_longer_exist"));
					}
				} catch (TDefineException ex) {
					throw new IOException(ex.getMessage());
				} catch (TQueryException ex) {
					throw new IOException(ex.getMessage());
				} catch (TStreamReadException ex) {
					throw new IOException(ex.getMessage());
				}
			} else if (resourceType.equals("XML")) {
				TXMLObjectAccessor accessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance(collection), TDOMObjectModel.getInstance());

				try {
					// A null docName makes both the existence check and the update request
					// identify the document by ino:id alone.
					String docName = null;
					if (resourceName.charAt(0) != '@') {
						docName = resourceName;
					}
					// The existence check keeps a document removed by someone else from being
					// silently re-inserted under its old id.
					if (!instanceExistsInTaminoCollection(accessor, doctype, resourceId, docName)) {
						throw new IOException(messages.getMessage("File") + " " + resourceName + " " + messages.getMessage("does_no_longer_exist"));
					} else {
						is = ( (ByteArrayOutput)out).toInputStream();
						TXMLObject resObj = TXMLObject.newInstance(TDOMObjectModel.getInstance());
						resObj.readFrom(is);
						// The parsed root is wrapped in an ino:request/ino:object element carrying
						// the existing ino:id and, when known, the docname; it is this wrapper
						// that is passed to insert.
						resObj = TXMLObject.newInstance(buildUpdateObject(docName, resourceId, (Element)resObj.getElement()));

						accessor.insert(resObj);
					}
				} catch (TQueryException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (TNoSuchXMLObjectException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (TIteratorException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (TNoSuchNonXMLObjectException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (ParserConfigurationException ex) {
					throw new IOException(ex.getMessage());
				} catch (TInsertException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (SAXException ex) {
					throw new IOException(ex.getMessage());
				} catch (TStreamReadException ex) {
					throw new IOException(obtainErrorMessage(ex));
				}
			} else if (resourceType.equals("nonXML")) {
				TNonXMLObjectAccessor accessor = connection.newNonXMLObjectAccessor(TAccessLocation.newInstance(collection));
				try {
					// Same existence rule as for XML documents: a name starting with "@" is
					// checked by id only.
					if (!instanceExistsInTaminoCollection(accessor, doctype, resourceId, resourceName.charAt(0) != '@' ? resourceName : null)) {
						throw new IOException(messages.getMessage("File") + " " + resourceName + " " + messages.getMessage("does_no_longer_exist"));
					} else {
						is = ( (ByteArrayOutput)out).toInputStream();
						// Content type comes from the file extension; an unknown, empty or "text"
						// type is stored as application/octet-stream, so a mapping such as
						// "text/plain" is not kept.
						String contentType = (String)ContentTypes.getMappings().get(URLUtil.getExtension(resourceName));
						if (contentType == null || "".equals(contentType) || contentType.startsWith("text")) {
							contentType = "application/octet-stream";
						}
						TNonXMLObject resObj = TNonXMLObject.newInstance(is);
						resObj.setContentType(contentType);
						// A named resource is updated with its docname and an empty id, while an
						// "@" reference carries its id (the name without the "@") and no docname.
						if (resourceName.charAt(0) != '@') {
							resObj.setDocname(resourceName);
							resObj.setId("");
						} else {
							resObj.setId(resourceName.substring(1));
						}
						resObj.setDoctype(doctype);
						// Non-XML objects go through update, whereas XML documents go through
						// insert with the wrapped request.
						accessor.update(resObj);
					}
				} catch (TUpdateException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (TQueryException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (TNoSuchXMLObjectException ex) {
					// This exception is only logged, so close then completes normally for it.
					log.error(ex, ex);
				} catch (TIteratorException ex) {
					throw new IOException(obtainErrorMessage(ex));
				} catch (TNoSuchNonXMLObjectException ex) {
					throw new IOException(obtainErrorMessage(ex));
				}
			}
		} catch (DatabaseException ex) {
			// DatabaseException from ensureConnection is converted here to keep the IOException
			// contract of close.
			throw new IOException(ex.getMessage());
		} finally {
			// Runs on every path, including failures, so the buffer-backed input stream and the
			// delegate stream are always closed.
			if (is != null) {
				is.close();
			}
			super.close();
		}
	}
  }

  public void checkRawConnection(Object paramObj) throws
    DatabaseException {
  }

  /**
   * Creates the general connection if it is not created yet.
   * @throws DatabaseException DatabaseException
   */
  private void ensureConnection() throws DatabaseException {
    // Only a null field triggers reconnection; a connection that exists but is closed is returned
    // as is.
    if (connection == null) {
      connection = createConnection();
    }
  }

  /**
   * Create or return an already opened browse connection.
   * @return The Tamino connection to be used by the browser.
   * @throws DatabaseException
   */
  public TConnection getBrowseConnection() throws DatabaseException {
  
    
    // The browse connection is created once and reused until refresh clears the field.
    if(browseConnection == null){
      browseConnection = createConnection();
    }
    // Configuration happens only on the first switch to local transaction mode, so later calls
    // keep the transaction already open.
    if(! browseConnection.usesLocalTransactionMode()){
      try {
        // Both time limits (3*60*60 = 10800 and 1*60*60 = 3600) are set on the connection before
        // it enters local transaction mode.
        browseConnection.setMaximumTransactionDuration(3*60*60);
        browseConnection.setNonActivityTimeout(1*60*60);	  
        // The transaction is kept so that closeConnector can roll it back before closing the
        // connection.
        browseTransaction = browseConnection.useLocalTransactionMode();
        //no locking is done in the database
        browseConnection.setIsolationDegree(TIsolationDegree.NONE);
        browseConnection.setLockMode(TLockMode.UNPROTECTED);
      } catch (TTransactionModeChangeException e) {
        // The failure is only logged; the connection is still returned in whatever mode it already
        // had.
        log.error("Unable to set local transaction mode");
        log.error(e, e);
      }
    }

    return browseConnection;
  }
  

/**
 * Create a new database connection.
 * @throws DatabaseException
 */
private TConnection createConnection() throws DatabaseException{
  // All four connection settings come from the session info; the URL and the database name are
  // checked for null or empty before any network call.
  String host = getSessionInfo().getServerURL();
  String user = getSessionInfo().getUser();
  String password = getSessionInfo().getPassword();
  String databaseName = getSessionInfo().getDatabaseName();
  if (host != null && !"".equals(host)) {
    if (databaseName != null && !"".equals(databaseName)) {
      TConnectionFactory connectionFactory = TConnectionFactory.getInstance();
      TDatabase database = null;
      try {
        //test if the host is valid
        new URL(host);
        // Any user info already present in the host URL is cleared and replaced by the session
        // credentials before the server is asked for its databases.
        Set databases = connectionFactory.getDatabases(
            URLUtil.attachUserInfo(URLUtil.clearUserInfo(host), 
                user, password.toCharArray(), true).toString(), 
            user, password);
        // Picks the first database whose name exactly equals the configured one, so the match is
        // case-sensitive.
        for (Iterator iter = databases.iterator(); iter.hasNext(); ) {
          TDatabase db = (TDatabase) iter.next();
          if (db.getName().equals(databaseName)) {
            database = db;
            break;
          }
        }

        if (database != null) {
          TConnection connection =
              connectionFactory.newConnection(database, user, password);
          if (log.isDebugEnabled()) {
            log.debug("Create new Connection " + connection);
          }
          return connection;
        } else {
          // The server answered, but it has no database with the configured name.
          throw new DatabaseException(
              "Failed to initialize database driver." +
              "Database name unknown: " + databaseName);
        }
      } catch (TServerNotAvailableException ex) {
        throw new DatabaseException(
            "Failed to initialize database driver. " +
            serverErrorMessage(ex));
      } catch (MalformedURLException ex) {
        throw new DatabaseException(
            "Failed to initialize database driver. " + 
            ex.getMessage());
      }
    }
    // Reached when the host is set but the database name is null or empty.
    throw new DatabaseException("Tamino database name not set.");
  }
  // Reached when the server URL is null or empty; it is checked before the database name.
  throw new DatabaseException(
  "Tamino database server URI not set.");
}
  /**
   * Appends the root cause message directly after the main message, without a separator, when
   * there is a root cause.
   */
  private String serverErrorMessage(TServerNotAvailableException ex) {
    StringBuffer sb = new StringBuffer(ex.getMessage());
    if (ex.getRootCause() != null) {
      sb.append(ex.getRootCause().getMessage());

    }
    return sb.toString();
  }

  /**
   * Builds the top-level node list, one node per collection reported by the schema accessor. The
   * "ino:dav" collection becomes a WebDAV browser node, and system collections are left out unless
   * the session is set to show them. A query failure is shown to the user and the nodes collected
   * so far are returned.
   */
  public List getInternalList(boolean bRefresh) throws
    DatabaseException, ro.dalvetec.db.common.ListingException {
    ensureConnection();
    List list = new ArrayList();
    TSchemaDefinition3Accessor accessor = connection.
      newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
    try {
      Iterator i = accessor.getCollectionNames();
      while (i.hasNext()) {
        String name = (String)i.next();
        if(name.equals("ino:dav")){
          list.add(createDavBrowser());
        } else {
          boolean bDisplaySystemCollections = getSessionInfo().isShowSystemCollections();
          // isSystemCollection decides which collections are hidden, for example "ino:vocabulary"
          // is hidden but "ino:etc" is not.
          if (bDisplaySystemCollections || !isSystemCollection(name)) {
            TaminoCollection newNode = new TaminoCollection(this,
              connection, name);
            // Properties are applied before the node is added, so the list never exposes a
            // collection without them.
            newNode.applyCollectionProperties(this);
            list.add(newNode);
          }
        }
      }

    }
    catch (TQueryException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new DBMessage(ex, "Tamino"));
    }
    
    return list;
  }

  /**
   * Cached DAV browser node; refresh clears it so that it is rebuilt against the new connection
   * settings.
   */
  private ro.dalvetec.db.dav.DavBrowser davBrowser;
  private ro.dalvetec.db.dav.DavBrowser createDavBrowser() {
    if(davBrowser == null) {
      try {
        // Forms serverURL/databaseName/ino:dav/ino:dav, then attaches the session credentials to
        // it as URL user info.
        String url = getSessionInfo().getServerURL() + "/"
            + getSessionInfo().getDatabaseName() + "/" + 
           "ino:dav" + "/ino:dav";
        URL newURL = URLUtil.attachUserInfo(new URL(url), 
                                            getSessionInfo().getUser(), 
                                            getSessionInfo().getPassword().toCharArray(), 
                                            true); 
        WebDavTree webDavBrowser = new WebDavTree(newURL, true);
        // Insert, delete and rename are suppressed by returning null for their keys; every other
        // action is left to the base DavBrowser.
        davBrowser = new ro.dalvetec.db.dav.DavBrowser(this, webDavBrowser, (WebDavNodes.CollectionNode)webDavBrowser.getRoot()) {
          //these actions are not offered for the WebDAV resources
          @Override
          public DBAction getAction(Class key) {
            if(InsertAction.class.equals(key) ||
               DeleteAction.class.equals(key) || 
               RenameAction.class.equals(key)) {
              return null;
            }

            return super.getAction(key);
          }
        };
      } catch (MalformedURLException e) {
        if (log.isDebugEnabled()) {
          log.debug(e, e);
        }
        // On a malformed URL the error is shown and davBrowser stays null, so the next call tries
        // to build it again.
        getDBMessagePresenter().showMessage(new DBMessage(e, null), true);
      }
    }
    return davBrowser;
  }

  public Object evaluateSQL(String sqlScript, String systemId, HashMap paramNames) throws
    javax.xml.transform.TransformerException, ro.dalvetec.db.SQLEvaluationException {
    return null;
  }
  

  /**
   * Evaluate a XQuery expression using an {@link HashMap}
   * which maps each parameter in the XQuery expression to a value.
   * <p>
   * See {@link #bindQueryParameter(TXQuery, String, String)}
   * @param xQuery XQuery expression
   * @param systemId Expression system id
   * @param unused The parameter values, by parameter name
   * @param collectionName Not used
   * @param resource Not used
   * @throws TransformerException problems found in expression
   */
  public String evaluateXQuery(String xQuery, String systemId,
    HashMap unused, String collectionName, String resource) throws
    TransformerException {
    // Runs the XQuery against the default collection after binding each map entry as a typed
    // parameter. All resulting XML objects are written into one string or, when there is no XML
    // object, all non-XML objects are. Every library failure is rethrown as a
    // TransformerException.
    try {
      ensureConnection();
      
      TXMLObjectAccessor accessor = connection.
        newXMLObjectAccessor(TAccessLocation.newInstance(defaultCollectionName),
        TDOMObjectModel.getInstance());
      TXQuery xquery = TXQuery.newInstance(xQuery);
      // The map's keys and values are cast to String, so other value types fail with
      // ClassCastException.
      if (unused != null) {
        for (Iterator i = unused.keySet().iterator(); i.hasNext(); ) {
          String param = (String)i.next();
          
          String value = (String)unused.get(param);
          bindQueryParameter(xquery, param, value);
        }
      }
      TResponse response = accessor.xquery(xquery);
      StringWriter sw = new StringWriter();
      // The XML iterator is used only when the response has at least one XML object; otherwise the
      // non-XML objects are serialised.
      if (response.hasFirstXMLObject()) {
        TXMLObjectIterator iterator = response.getXMLObjectIterator();
        while (iterator.hasNext()) {
          iterator.next().writeTo(sw);
        }
      }
      else {
        TNonXMLObjectIterator xmlObjectIterator =
          response.getNonXMLObjectIterator();
        while (xmlObjectIterator.hasNext()) {
          xmlObjectIterator.next().writeTo(sw);
        }
      }
      
      // Output is reformatted unless the option "xquery.format.transformer.output" is set to
      // false; it defaults to true.
      if(Options.getInstance().getBoolean("xquery.format.transformer.output", true)) {
        return XmlFormatter.format(sw.toString());
      }    
      return sw.toString();    
    }
    catch (TXQTypeException ex) {
      throw new TransformerException(ex.getMessage(), ex);
    }
    catch (TXQueryException ex) {
      // Only query syntax errors carry an ErrorLocator, so that the editor can jump to the line
      // number parsed from the message.
      throw new TransformerException(ex.getMessage(),
        new ErrorLocator(ex.getMessage(), systemId), ex);
    }
    catch (TStreamWriteException ex) {
      throw new TransformerException(ex.getMessage(), ex);
    }
    catch (TNoSuchXMLObjectException ex) {
      throw new TransformerException(ex.getMessage(), ex);
    }
    catch (TIteratorException ex) {
      throw new TransformerException(ex.getMessage(), ex);
    }
    catch (TNoSuchNonXMLObjectException ex) {
      throw new TransformerException(ex.getMessage(), ex);
    }
    catch (DatabaseException ex) {
      // A connection failure is shown to the user as well as rethrown, because the caller may only
      // log a TransformerException.
      presentMessage(new DBMessage(ex, getXPathExpression()));
      throw new TransformerException(ex.getMessage(), ex);
    }
  }

  /**
   * Validates an xquery expression.
   * Try to prepare the xquery into the schema database.
   * 
   * @return true if the query was not rejected
   */
  public boolean validateQuery(String query,
    String systemId) throws QueryValidationException {
    // Checks a query by preparing it on the general connection inside a temporary local
    // transaction. The transaction is always rolled back and the connection returned to autocommit
    // mode, so the shared connection is not left in local mode. Query errors become a
    // QueryValidationException holding one ProblemMessage, with the line parsed when the message
    // has one.
    ArrayList l = new ArrayList();
    TLocalTransaction transaction = null;
    try {
      ensureConnection();
      TStreamAccessor accessor = connection.newStreamAccessor(TAccessLocation.
        newInstance(defaultCollectionName));
      // The transaction is assigned only if the mode switch succeeded, so the finally block
      // attempts the rollback only after a real switch.
      transaction = connection.useLocalTransactionMode();
      TInputStream result = accessor.prepare(connection.prepareQuery(query));
      // A prepare call can report failure inside the result stream rather than by throwing, so
      // both paths produce the same exception.
      if (result.hasFailureException()) {
        l.add(createErrorMessage(result.getFailureException().getMessage(),
          systemId));
        throw new QueryValidationException(l);
      }
      return true;
    }
    catch (TXQueryException ex) {
      l.add(createErrorMessage(ex.getMessage(), systemId));
      throw new QueryValidationException(l);
    } 
    catch (TTransactionModeChangeException ex) {
      l.add(new ProblemMessage(2, ex.getMessage()));
      throw new QueryValidationException(l);
    }catch (
        DatabaseException ex) {
      // A connection failure is shown to the user, and the method then continues to the final
      // return.
      presentMessage(new DBMessage(ex, getXPathExpression()));
    }
    finally{
      if(transaction != null){
        try {
          transaction.rollback();
        }
        catch (TTransactionException ex1) {
          log.error(ex1,ex1);
        }
        try {
          // Restoring autocommit is a separate try, so a rollback failure does not keep the
          // connection in local transaction mode.
          connection.useAutoCommitMode();
        } catch (TTransactionModeChangeException e) {
          log.error(e,e);
        }
      }
    }
    return true;
  }

  /**
   * Binds a parameter of the query, using the narrowest type that can hold the value.
   */
  private void bindQueryParameter(TXQuery xquery, String param, String value) throws TXQTypeException {
    // Clark-notation names ("{ns}local") are split into namespace and local part; any other name
    // becomes a QName with no namespace. Values are tried in order: exact "true"/"false" as a
    // boolean, then int, long, float, double, and finally string. Examples: "42" binds an int,
    // "3000000000" a long, "0.5" a float, "0.1" a double, "abc" a string.
    String[] nameParts = XmlUtil.detectNamespaceClark(param);
    QName name = new QName(param);
    if (nameParts[0] != null) {
      name = new QName(nameParts[0], nameParts[1]);
    }
    // Only the exact lowercase literals become booleans; "TRUE" is not numeric either, so it ends
    // up bound as a string.
    if (!"true".equals(value) && !"false".equals(value)) {
      try {
        xquery.bindInt(name, Integer.parseInt(value));
        return;
      } catch (NumberFormatException e) {
        try {
          xquery.bindLong(name, Long.parseLong(value));
          return;
        } catch (NumberFormatException e1) {
          try {
            float floatValue = Float.parseFloat(value);
            // A float is accepted only if widening it to double gives the same value as parsing
            // the text as a double; for "0.1" the float widens to 0.10000000149011612, so the
            // double binding is used instead.
            if ((double) floatValue != Double.parseDouble(value)) {
              throw new NumberFormatException(value);
            }
            xquery.bindFloat(name, floatValue);
            return;
          } catch (NumberFormatException e2) {
            try {
              xquery.bindDouble(name, Double.parseDouble(value));
              return;
            } catch (NumberFormatException e3) {
              xquery.bindString(name, value);
              return;
            }
          }
        }
      }
    }
    // Reached only for "true" or "false", because every other value returns from one of the
    // numeric or string branches.
    xquery.bindBoolean(name, Boolean.valueOf(value));
  }

  @Override
  public void closeConnector() {
    // Cursors are closed first, while the general connection they may use is still open.
    removeAllCursors();
    if (connection != null && !connection.isClosed()) {
      if (log.isDebugEnabled()) {
        log.debug("Close general connection " + connection);
      }
      try {
        connection.close();
      } catch (TConnectionCloseException ex) {
        log.debug(ex, ex);
      }
    }
    // The browse transaction is rolled back before its connection is closed, and a rollback
    // failure is logged without stopping the close.
    if (browseConnection != null && !browseConnection.isClosed()) {
      try {
        if (browseTransaction != null) {
          browseTransaction.rollback();
        }
      } catch (TTransactionException ex) {
        log.error(ex, ex);
      }
      if (log.isDebugEnabled()) {
        log.debug("Close browse connection " + browseConnection);
      }
      try {
        browseConnection.close();
      } catch (TConnectionCloseException ex) {
        log.debug(ex, ex);
      }
    }
    super.closeConnector();
  }

  /**
   * Splits a "/"-separated reference into four path elements (collection, doctype, type, id) and
   * an unescaped fifth-token name. For example "coll/doc/XML/5/a.xml" gives [coll, doc, XML, 5]
   * and the name "a.xml". StringTokenizer skips empty tokens and throws NoSuchElementException if
   * fewer than five remain; tokens after the fifth are ignored.
   */
  public ResourceLocator createNXDLocator(String reference) {
    if (log.isDebugEnabled()) {
      log.debug("Create locator from " + reference);
    }
    ResourceLocator locator = new ResourceLocator(reference);
    StringTokenizer tokenizer = new StringTokenizer(reference, "/");
    ArrayList parts = new ArrayList(1);
    parts.add(tokenizer.nextToken());
    parts.add(tokenizer.nextToken());
    parts.add(tokenizer.nextToken());
    parts.add(tokenizer.nextToken());
    locator.pathElements = parts;
    locator.resourceName = DBUtil.unescape(tokenizer.nextToken());
    return locator;
  }

  @Override
  public URL createResourceURL(ResourceLocator rl) {
    try {
      URL url = DBUtil.createURL(getSessionInfo(),
          (String) rl.pathElements.get(0) + "/" + (String) rl.pathElements.get(1) + "/" + (String) rl.pathElements.get(2) + "/"
          + (String) rl.pathElements.get(3) + "/" + DBUtil.escape(rl.resourceName));
      if (log.isDebugEnabled()) {
        log.debug("Url created for resource: " + url.toString());
      }
      return new URL(URLUtil.correctDBUrl(url.toString()));
    } catch (MalformedURLException ex) {
      if (log.isDebugEnabled()) {
        log.debug("Malformed URL :", ex);
      }
      presentMessage(new DBMessage(2,
          "Could not create a custom URL for locator " + rl + " " + ex.getMessage(), type.toString()));
      return null;
    }
  }

  /**
   * && binds tighter than ||, so this means: "ino:" names other than "ino:etc", or any "xdav:"
   * name. For example "ino:etc" gives false, "ino:collection" true and "xdav:x" true.
   */
  private boolean isSystemCollection(String name) {
    return name.startsWith("ino:") && !name.equals("ino:etc") || name.startsWith("xdav:");
  }

  public void delete() {
  }

  public boolean addResources() {
    return false;
  }

  /**
   * Asks the user for a collection, fills the name and schema use into the empty-collection
   * template, and defines it unless a collection with that name already exists. It returns true
   * only after a successful define; a cancelled dialog, an empty name or any failure returns
   * false, with failures shown to the user.
   */
  public boolean addContainer() {
    CollectionInfo collInfo = getDialogsProvider().askForCollectionInfo(null, true);
    if (collInfo != null && !"".equals(collInfo.getName())) {
      try {
        ensureConnection();
        TSchemaDefinition3Accessor accessor = connection.
          newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        TXMLObject collectionObj =
          buildCollectionSchema(collInfo, new StringReader(emptyCollectionTemplate));
        // A null result means the template could not be parsed; that case skips straight to the
        // final false.
        if(collectionObj != null){
          //first check for existing of collection
          for (Iterator it = accessor.getCollectionNames(); it.hasNext(); ) {
            String name = (String) it.next();
            if(collInfo.getName().equals(name)){
              presentMessage(new DBMessage(2,
                  messages.getMessage("Collection_already_exists"),
                  "Tamino"));
              return false;
            }
          }
          
          accessor.define(collectionObj);
          return true;
        }
      }
      catch (TDefineException ex) {
        if (log.isDebugEnabled()) {
          log.debug(ex, ex);
        }
        presentMessage(new DBMessage(ex, "Tamino"));
      }
      catch (DatabaseException ex) {
        presentMessage(new DBMessage(ex, "Tamino"));
      }
      catch (TQueryException ex) {
        presentMessage(new DBMessage(ex, "Tamino"));
      }
      
    }
    else {
      if (log.isDebugEnabled()) {
        log.debug("Invalid new container name: " + collInfo);
      }
    }
    
    return false;
  }

  /**
   * Parses a collection definition and overwrites the name attribute of its first tsd:collection
   * element and, unless the use type is -1, the use attribute of its first tsd:schema element.
   * Missing elements or attributes are skipped without error. Parser, I/O and SAX failures are
   * logged at debug level and produce null.
   */
  public static TXMLObject buildCollectionSchema(CollectionInfo collInfo, Reader in) {
    //update the Tamino schema with the new collection name
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    Document document = null;
    DocumentBuilder builder;
    try {
      //document type declarations are not accepted
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      // Parse the input to get a document instance
      builder = dbf.newDocumentBuilder();
      document = builder.parse(new InputSource(in));
      // item(0) returns null when the element is absent; the null check below covers that.
      Element collElem =
        (Element)document.getElementsByTagName(COLLECTION_ELEMENT).item(0);
      //change the collection name
      if (collElem != null) {
        Attr nameAttr = collElem.getAttributeNode(NAME_ATTRIBUTE);
        if (nameAttr != null) {
          nameAttr.setValue(collInfo.getName());
        }
      }
      //change the schema element if the schema is used
      if (collInfo.getSchemaUseType() != -1) {
        Element schemaElem =
          (Element)document.getElementsByTagName(SCHEMA_ELEMENT).item(0);
        if (schemaElem != null) {
          Attr useAttr = schemaElem.getAttributeNode(USE_ATTRIBUTE);
          if (useAttr != null) {
            useAttr.setValue(collInfo.getSchemaUseValue());
          }
        }
      }
      return TXMLObjectFactory.getInstance().newXMLObject(document);
    }
    catch (ParserConfigurationException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
    }
    catch (IOException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }

    }
    catch (SAXException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
    }
    return null;
  }

  public boolean open(EditorInput input) {
    return false;
  }

  public void removeResource(ResourceLocator rl) throws
    DatabaseException {

  }

  public void saveResource(ResourceLocator rl, String content) throws
    DatabaseException {

  }

  /**
   * Wraps an error description as a ProblemMessage at level 2; line and column come from
   * ErrorLocator, and the column is always -1 there.
   */
  private ProblemMessage createErrorMessage(String description,
    String systemId) {
    ProblemMessage message = new ProblemMessage(2, description);
    message.setSystemId(systemId);
    ErrorLocator errorLocator = new ErrorLocator(description, systemId);
    message.setLine(errorLocator.getLineNumber());
    message.setColumn(errorLocator.getColumnNumber());
    return message;
  }

  /**
   * Try to extract the line from Tamino error message.
   */
  private class ErrorLocator
    implements SourceLocator {
    /**
     * -1 marks the line or column as unknown; only the line is ever parsed from the message.
     */
    private String systemId = null;
    private int lineNumber = -1;
    private int columnNumber = -1;

    public ErrorLocator(String errorMessage, String systemId) {
      //examine the error message to try get the line number
      this.systemId = systemId;
      if (errorMessage != null) {
        int idx = errorMessage.indexOf("Line ");
        if (idx == -1) {
          idx = errorMessage.indexOf("line ");
        }
        if (idx != -1) {
          // Both spellings are five characters long, so one offset serves either match.
          idx +="Line ".length();
          int idx1 = errorMessage.indexOf(',', idx);
          if (idx1 != -1) {
            try{
              lineNumber = Integer.parseInt(errorMessage.substring(idx, idx1));
            }catch (NumberFormatException ex) {
            }
          }
        }
      }
    }

    public int getColumnNumber() {
      return columnNumber;
    }

    public int getLineNumber() {
      return lineNumber;
    }

    /**
     * No separate public id is tracked, so the system id is returned for both.
     */
    public String getPublicId() {
      return systemId;
    }

    public String getSystemId() {
      return systemId;
    }
  }
  
  /**
   * A new AddCollectionAction is returned on each request, so each one has its own "added" flag.
   */
  @Override
	public DBAction getAction(Class key) {
		if (AddContainerAction.class.equals(key)) {
			return new AddCollectionAction();
		}
		return super.getAction(key);
	}

/**
 * Adds a collection by delegating to addContainer; isPerformed reports whether the last perform
 * actually created one.
 */
private class AddCollectionAction implements AddContainerAction {

	private boolean added = false;

	@Override
	public int getPriority() {
		return 6;
	}

	@Override
	public String getDisplayName() {
		return messages.getMessage("Add_collection") +"...";
	}

	@Override
	public String getKey() {
		return "Add_collection";
	}

	@Override
	public void perform() {
		// The boolean result of addContainer becomes the action's performed state.
		added = TaminoSession.this.addContainer();

	}

	@Override
	public boolean isPerformed() {
		return added;
	}
}

  /**
   * Sets the default collection
   * @param collection_ The name
   */
  public void setDefault(String collection_) {
    // Later calls to evaluateXQuery, validateQuery and getDefaultCollection use this name.
    this.defaultCollectionName = collection_;
  }

  /**
   * Searches only the child nodes already loaded, with an exact name match; it returns null when
   * no children are loaded or none matches.
   */
  public TaminoCollection getDefaultCollection() {
    //search the collection in the existing collections
    TaminoCollection collection = null;
    if(children != null){
      for (Iterator iter = children.iterator(); iter.hasNext(); ) {
        DBNode s = (DBNode) iter.next();
        if(s instanceof TaminoCollection) {
          collection = (TaminoCollection) s;
          if(collection.collectionName.equals(defaultCollectionName)){
            return collection;
          }
        }
      }
    }
    return null;
  }
  
  public String getDefaultCollectionName(){
    return defaultCollectionName;
  } 

  /**
   * @see ro.dalvetec.db.nxd.SchemaDescriptorProvider#getSchemaDescriptor(String)
   */
  public SchemaDescriptor getSchemaDescriptor(String reference) {
    // Finds the schema for a document reference by querying the schema descriptions in
    // "ino:collection" for one whose collection and doctype names match. The query builds an
    // element such as <schema name="S"/>; a non-empty name is turned into a schema locator and
    // then a resource URL. Otherwise, or on a query error, null is returned.
    ResourceLocator locator = createNXDLocator(reference);
    SchemaDescriptor descriptor = null;
    String collectionName = (String) locator.pathElements.get(0);
    String doctype = (String) locator.pathElements.get(1);
    //the following query should return the schema file name
    String query =
        new StringBuffer().
        append(
            "declare namespace tsd=\"http://namespaces.softwareag.com/tamino/TaminoSchemaDefinition\"\n").
        append(
            "declare namespace xs=\"http://www.w3.org/2001/XMLSchema\"\n").
        append(
            "<schema name=\"{collection(\"ino:collection\")/xs:schema/xs:annotation/xs:appinfo/tsd:schemaInfo").
        append("[tsd:collection/@name=\"").append(collectionName).append("\"").
        append(" and ").append("tsd:doctype/@name=\"").append(doctype).append(
            "\"").
        append("]/@name}\"/>").
        toString();

    // The query names ino:collection explicitly, so the accessor's location only sets where the
    // query is sent.
    TXMLObjectAccessor accessor =
      connection.newXMLObjectAccessor(TAccessLocation.newInstance(collectionName),
                                      TDOMObjectModel.getInstance());
    try {
      //execute the query
      TXMLObject response = accessor.xquery(TXQuery.newInstance(query)).
          getFirstXMLObject();
      if (response != null) {
        //retrieve the schema name
        String schemaName = ((Element)response.getElement()).getAttribute("name");
        // An empty attribute means no matching schema, and the descriptor stays null.
        if (schemaName.length() != 0) {
          //create the locator for the schema name
          ResourceLocator schemaLocator =
              createNXDLocator(collectionName + "/" + doctype + "/" + "schema" + "/notKnown/" +
                               schemaName);
          //generate descriptor with the schema locator as the URL
          descriptor = new SchemaDescriptor(new URL[] {createResourceURL(schemaLocator)}, 2, 2);
        }
      }
    }
    catch (TXQueryException ex) {
      // Query errors are logged and the method returns null rather than failing.
      log.error(ex, ex);
    }
    return descriptor;
  }

  
  /**
   * Formats an exception.
   * @param t The exception.
   * @param prefix The prefix.
   * @return  The formatted error message.
   */
  private static String formatError(TException t, String prefix) {
    // Produces "prefix : message", for example "While adding file a.xml : <message>", or just the
    // message when the prefix is null.
    if (log.isDebugEnabled()) {
      log.debug(t, t);
    }
    String msg = "";
    if (prefix != null){
      msg += prefix + " : ";
    }
    msg += obtainErrorMessage(t);
    return msg;
  }

  /**
   * Inserts each chosen file as an XML document named after the file, collecting per-file errors
   * into one message. If a file's doctype and name already exist, it reports that and returns
   * false at once; files inserted before it stay in the database. It returns true whenever at
   * least one file was chosen, even if every insert failed.
   */
  boolean addXmlResources(String collection) {
    
    File [] files = getDialogsProvider().chooseFiles(0);
    
    if(files != null && files.length >= 1) {
      StringBuffer sb = new StringBuffer();
      TXMLObjectAccessor accessor = connection.
        newXMLObjectAccessor(TAccessLocation.newInstance(collection),
            TDOMObjectModel.getInstance());
          for (int i = 0; i < files.length; i++) {
          String textColumn = "While adding file " + files[i].getName();
          try {
            // Building the object from the file parses it here, before the existence check.
            TXMLObject xmlObject = TXMLObject.newInstance(files[i]);
            // Existence is checked by doctype and docname only, so documents with the same name
            // but another doctype are not detected.
            if(instanceExistsInTaminoCollection(accessor, xmlObject.getDoctype(), null, files[i].getName())){
              presentMessage(new DBMessage(2, 
                                   messages.getMessage("Resource_already_exists")+": "+
                                   files[i].getName(), "Add resource"));
              return false;
            }
            xmlObject.setDocname(files[i].getName());
            accessor.insert(xmlObject);
          }
           catch (TInsertException t) {
            if (log.isDebugEnabled()) {
              log.debug(t, t);
            }
            sb.append(formatError(t, textColumn)).append("\n\n");
          }
          catch (ViolatedPrecondition t) {
            if (log.isDebugEnabled()) {
              log.debug(t, t);
            }
            sb.append(textColumn + " : " + t.getMessage()).append("\n\n");
          }
          catch (TQueryException t) {
            if (log.isDebugEnabled()) {
              log.debug(t, t);
            }
            sb.append(formatError(t, textColumn)).append("\n\n");
          }
          catch (TNoSuchXMLObjectException t) {
            if (log.isDebugEnabled()) {
              log.debug(t, t);
            }
            sb.append(formatError(t, textColumn)).append("\n\n");
          }
          catch (TIteratorException t) {
            if (log.isDebugEnabled()) {
              log.debug(t, t);
            }
            sb.append(formatError(t, textColumn)).append("\n\n");
          }
          catch (TNoSuchNonXMLObjectException t) {
            // This exception is logged but does not appear in the summary message shown to the
            // user.
            log.error(t, t);
          }
        }
      
      //display all the error messages (if any) in one message
      if (sb.length() > 0) {
        presentMessage(new DBMessage(2, sb.toString(), 
            this.toString()));
      }
      return true;
    }
    return false;
  }
  
  /**
   * Inserts each chosen file as a non-XML object of the given doctype, with its content type taken
   * from the file extension. Duplicate, error and return rules are the same as in addXmlResources.
   */
  boolean addNonXmlResources(String collection, String doctype) {
    
    File [] files = getDialogsProvider().chooseFiles(3);
    if(files != null && files.length >=1) {
      //insert the file into the database
      TNonXMLObjectAccessor accessor = connection.
      newNonXMLObjectAccessor(TAccessLocation.newInstance(collection)); 
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < files.length; i++) {
        String messageHeader = "While adding file " + files[i].getName();

        String contentType = (String) ContentTypes.getMappings().get(URLUtil.
          getExtension(files[i].getName()));
        // Same content-type rule as when saving non-XML resources: unknown, empty or text types
        // become application/octet-stream.
        if (contentType == null || "".equals(contentType) ||
            contentType.startsWith("text")) {
          contentType = "application/octet-stream";
        }
        
        try {
          TNonXMLObject nXMLObject = TNonXMLObject.
            newInstance(new FileInputStream(files[i]),
                        collection, doctype, files[i].getName(), 
                        contentType);
          // The check uses the doctype stored on the new object and the file name as docname.
          if (instanceExistsInTaminoCollection(accessor, nXMLObject.getDoctype(), null, files[i].getName())) {
            presentMessage(new DBMessage(2,
                                 messages.getMessage("Resource_already_exists") + ": " +
                                 files[i].getName(), "Add resource"));
            return false;
          }

          accessor.insert(nXMLObject);
        }
        catch (TInsertException t) {
          sb.append(formatError(t, messageHeader)).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(t, t);
          }
        }
        catch (FileNotFoundException t) {
          sb.append(t.getMessage()).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(t, t);
          }
        }
        catch (ViolatedPrecondition t) {
          sb.append(messageHeader + " " + t.getMessage()).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(t, t);
          }
        }
        catch (TQueryException t) {
          sb.append(formatError(t, messageHeader)).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(t, t);
          }
        }
        catch (TNoSuchXMLObjectException t) {
          // Only logged; this failure is not added to the summary message.
          log.error(t, t);
        }
        catch (TIteratorException t) {
          sb.append(formatError(t, messageHeader)).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(t, t);
          }
        }
        catch (TNoSuchNonXMLObjectException t) {
          sb.append(formatError(t, messageHeader)).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(t, t);
          }
        }
      }
     
      //display all the error messages (if any) in one message
      if (sb.length() > 0) {
        presentMessage(new DBMessage(2, sb.toString(), 
            this.toString()));
      }
      return true;
    }
    return false;
  }

  public static boolean instanceExistsInTaminoCollection(TAccessor accessor, 
                                                       String doctype, 
                                                       String docId, 
                                                       String docname) 
            throws TQueryException, TNoSuchXMLObjectException,
                       TIteratorException, TNoSuchNonXMLObjectException {

    boolean exists = false;
    TResponse response = null;
    
    StringBuffer query = new StringBuffer();
    
    if(docId != null){
      if(docname != null){
        query.append(doctype).append("[@ino:id=\"").append(docId).append("\" and @ino:docname=\"");
        query.append(docname).append("\"]");
      }
      else{
        query.append(doctype).append("[@ino:id=\"").append(docId).append("\"]");
      }
    }
    else if(docname != null){
      query.append(doctype).append("[@ino:docname='").append(docname).append("']");
    }
    
    if(query.length() > 0){
      query.insert(0, "count(");
      query.append(")");
      // Any accessor that is not an XML object accessor is cast to the non-XML accessor type.
      if (accessor instanceof TXMLObjectAccessor) {
        response = ( (TXMLObjectAccessor)accessor).query(TQuery.newInstance(query.
            toString()));
      }
      else { //TNonXMLObjectAccessor
        response = ( (TNonXMLObjectAccessor)accessor).
            query(TQuery.newInstance(query.toString()));
      }
      if(response != null){
        // The count comes back as text, so an exact "0" means no match and any other value,
        // including a null response path, counts as existing or not as coded.
        exists = !response.getQueryContentAsString().equals("0");
      }
    }
    
    return exists;
  }

  /**
   * Add a cursor to the list of open cursors.
   * @param cursor
   */
  public synchronized void addCursor(TaminoCursorLike cursor) {
    // A cursor whose key is already present takes the place of the earlier entry in the map.
    if (log.isDebugEnabled()) {
      log.debug("Add cursor with key " + cursor.getKey());
    }
    this.cursors.put(cursor.getKey(), cursor);
  }

  /**
   * Close and remove all the open cursors.
   */
  public synchronized void removeAllCursors() {
    if (log.isDebugEnabled()) {
      log.debug("Close and remove all cursors");
    }
    // Each cursor is closed before the map is cleared, so no open cursor is dropped unclosed.
    for (Iterator iter = this.cursors.values().iterator(); iter.hasNext(); ) {
      TaminoCursorLike cursor = (TaminoCursorLike) iter.next();
      cursor.close();
    }
    this.cursors.clear();
  }

  /**
   * Close and remove all cursors that start with the given key.
   * @param key
   */
  public synchronized void removeCursor(String key) {
    if (log.isDebugEnabled()) {
      log.debug("Close and remove cursor that starts with " + key);
    }
    // Matching keys are collected first and removed afterwards, because removing from the map
    // while iterating its key set would make the iterator fail.
    Set keys = this.cursors.keySet();
    ArrayList toRemove = new ArrayList();
    for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
      String k = (String) iter.next();
      // Plain string prefix matching: the key "a/b" removes "a/b/c", but also "a/bc".
      if(k.startsWith(key)){
        if (log.isDebugEnabled()) {
          log.debug("Close and remove cursor with key " + k);
        }
        toRemove.add(k);
      }
    }
    //remove and close the cursors
    if(!toRemove.isEmpty()){
      for (Iterator iter = toRemove.iterator(); iter.hasNext(); ) {
        String key1 = (String) iter.next();
        TaminoCursorLike cursor = (TaminoCursorLike) this.cursors.remove(key1);
        cursor.close();
      }
    }
  }
  
  /**
   * Returns the exception message with any root cause message appended. When the root cause is a
   * TAccessFailureException, the base message is replaced by a hint to refresh the session, giving
   * "Please try to refresh the session: <cause>".
   */
  public static String obtainErrorMessage(TException ex) {
    if(log.isDebugEnabled()) {
      log.debug(ex, ex);
    }
    if(log.isDebugEnabled()) {
      log.debug(ex, ex);
    }
    String errorMsg = ex.getMessage();    
    if(ex.getRootCause() != null) {
      if(ex.getRootCause() instanceof TAccessFailureException) {
        errorMsg = "Please try to refresh the session: ";
      }    
      errorMsg += ex.getRootCause().getMessage();
    }
    
    return errorMsg;
  }
  
  /**
   * Creates an update object.
   * 
   * @param docName Can be null
   * @param id The ino:id of the object
   * @param node The resource root element
   * @return The request element
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws IOException
   */
  public static Element buildUpdateObject(String docName, String id, Element node) throws ParserConfigurationException,
			SAXException, IOException {
		//create the DOM object for update (response document element)
		StringBuffer buf = new StringBuffer(
		"<ino:request xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\"><ino:object ino:id=\"");
		// Id and docname are escaped because they are placed inside double-quoted attributes of a
		// string that is parsed right after.
		buf.append(escapeAttributeValue(id)).append("\"");
		if (docName != null) {
			buf.append(" ino:docname=\"").append(
					escapeAttributeValue(docName)).append("\"");
		}
		buf.append("></ino:object></ino:request>");
		
		// The default factory is not namespace aware, so getElementsByTagName below matches the
		// literal qualified name "ino:object".
		DocumentBuilder db = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
		Document doc = db
		.parse(new ByteArrayInputStream(buf.toString().getBytes("UTF-8")));
		
		//add the resource root element inside the new document
		Element rootElem = (Element) doc.getDocumentElement()
		.getElementsByTagName("ino:object").item(0);
		// importNode makes a deep copy owned by the new document; a node from another document
		// cannot be appended directly.
		node = (Element) doc.importNode(node, true);
		//remove the attributes added by Tamino
		((Element) node).removeAttribute("ino:id");
		((Element) node).removeAttribute("ino:docname");
		((Element) node).removeAttribute("xmlns:ino");
		// The cleaned copy of the resource root becomes the only child of ino:object.
		rootElem.appendChild(node);
		
		return doc.getDocumentElement();
	}

  /**
   * Escapes the characters that cannot stand in a double quoted attribute value.
   */
  private static String escapeAttributeValue(String value) {
    // Null passes through unchanged, so callers decide how a missing value is written.
    if (value == null) {
      return null;
    }
    // "&" is replaced first so that the entities added afterwards are not escaped a second time.
    // For example, a&"b becomes a&amp;&quot;b.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }


/**
 * Closes cursors and connections and clears the connection and DAV fields, so the next
 * ensureConnection, getBrowseConnection or createDavBrowser call opens fresh ones before the
 * superclass reloads.
 */
@Override
public void refresh(){
  removeAllCursors();
  closeConnector();
  connection = null;
  browseConnection = null;
  davBrowser = null;
  super.refresh();
}

	/**
	 * Lists the names of all databases on a server without opening a session, using the same URL
	 * check and credential handling as createConnection.
	 */
	public static String[] getDatabases(String url, String user,
			String password) throws DatabaseException {
		Set databases = null;
		if (url != null && !"".equals(url)) {
			TConnectionFactory connectionFactory = TConnectionFactory.getInstance();
			try {
				// test if the host is valid
				new URL(url);
				databases = connectionFactory.getDatabases(URLUtil.attachUserInfo(URLUtil.clearUserInfo(url), user,
						password.toCharArray(), true).toString(), user, password);
				ArrayList resultList = new ArrayList();
				for (Iterator iter = databases.iterator(); iter.hasNext();) {
					TDatabase db = (TDatabase) iter.next();
					resultList.add(db.getName());
				}
				// An empty server list gives an empty array rather than an exception.
				return (String[]) resultList.toArray(new String[0]);
			} catch (TServerNotAvailableException ex) {
				throw new DatabaseException(ex.getMessage());
			} catch (MalformedURLException ex) {
				throw new DatabaseException(ex.getMessage());
			}
		}
		throw new DatabaseException("Tamino database server URI not set.");
	}
  
  
  /**
   * Joins node names from the root down with "/": a node "c" under "b" under "a" gives "a/b/c".
   */
  public static String buildKey(DBTreeNode node) {
    String name = node.getName();
    DBTreeNode parent = node.getParent();
    while (parent != null) {
      name = parent.getName() + "/" + name;
      parent = parent.getParent();
    }
    
    return name;
  }

}
