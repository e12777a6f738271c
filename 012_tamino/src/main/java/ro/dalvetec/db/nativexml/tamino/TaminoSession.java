/*
 * Connects the database browser to a Tamino server: it opens one TConnection and reuses it, lists
 * the non-system collections as TaminoContainer children, creates new collections from an XML
 * template, and reads and writes schemas, XML documents and non-XML documents addressed by
 * NxdLocator paths. A locator holds three path parts (collection, doctype, resource type) and a
 * resource name, where a leading '@' selects by ino:id instead of ino:docname. getResource and
 * getInputStream read through a locator, while getOutputStream returns a stream that buffers bytes
 * and sends them to Tamino only when it is closed. The same session runs and validates XQuery text
 * against the ino:etc location, binds parameters by inferred type, and turns server errors into
 * TransformerException or ValidationException, taking line numbers from the error message. Most
 * server operations call connect() first, but getResource, and so getInputStream, use the
 * connection as it stands; closeConnector closes it.
 */
package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDefineException;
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
import com.softwareag.tamino.db.api.common.TDatabase;
import com.softwareag.tamino.db.api.common.TException;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TConnectionCloseException;
import com.softwareag.tamino.db.api.connection.TConnectionFactory;
import com.softwareag.tamino.db.api.connection.TLocalTransaction;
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
import java.io.ByteArrayOutputStream;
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.db.nodes.NodeListException;
import ro.dalvetec.db.ConnectionContext;
import ro.dalvetec.db.connection.ConnectionInfo;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.SqlException;
import ro.dalvetec.db.messages.ListingException;
import ro.dalvetec.db.messages.StatusMessage;
import ro.dalvetec.db.actions.ActionItem;
import ro.dalvetec.db.actions.ActionResult;
import ro.dalvetec.db.nxd.ContainerInfo;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.db.nxd.NxdResourceProvider;
import ro.dalvetec.exml.editor.validation.ValidationException;
import ro.dalvetec.exml.editor.open.OpenHandle;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.XmlQueryEvaluator;

/**
 * Tamino connector.
 * This connector implements also the NXDResourceProvider and the XMLQueryEvaluator
 * to delegate NXDLocators to the parent container session and for executing XQuery expression
 * 
 */
public class TaminoSession extends NxdResource implements XmlQueryEvaluator, NxdResourceProvider {
  /**
   * The collection template
   */
  private String collectionTemplate =  
    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
    "<tsd:collection xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\" " +
      "xmlns:tsd=\"http://namespaces.softwareag.com/tamino/TaminoSchemaDefinition\"  name=\"temp\">" +
      "<tsd:schema use=\"optional\"/></tsd:collection>";

  /**
   * When no container name is supplied in the Tamino URL, the etc is used as the default by the Tamino server.
   * It is also mandatory to supply the inXL interface to Tamino.
   */
  private String defaultLocation = "ino:etc";
  
  /**
   * Tamino connection
   */
  TConnection connection;
  
  /**
   * The connection to the Tamino database.
   * 
   * @param context Context.
   * @param sessionInfo Session URL and user credentials.
   * 
   * @throws NodeListException
   */
  public TaminoSession(ConnectionContext context, ConnectionInfo sessionInfo) throws NodeListException {
    super(context, sessionInfo);
    // connect() reads the URL, user, password and database name through getSessionInfo(), so it
    // runs right after super stores the session info. Connecting here makes a missing URL, a
    // missing or unknown database name, or an unreachable server fail construction with
    // NodeListException.
    connect();
  }

  // ================================= INTERNAL ====================================
  /** The collection XML template contains the collection name and one blank schema.
   * This template is customized to create new collections.
   */
  static String collectionElementName = "tsd:collection";
  /**
   * buildCollectionSchema matches these names literally with getElementsByTagName. Its parser is
   * not namespace aware, so the compared tag name includes the prefix, and these names must keep
   * the same tsd: prefix that collectionTemplate uses.
   */
  static String schemaElementName = "tsd:schema";
  static String nameAttributeName = "name";
  static String useAttributeName = "use";
  
  /**
   * Collections are hidden from the listing if they start with "xdav:", or if they start with
   * "ino:" and are not exactly "ino:etc". For example, "ino:etc" is listed, while any other "ino:"
   * name is skipped.
   */
  private boolean isSystemCollection(String collection) {
    return (collection.startsWith("ino:") && !collection.equals("ino:etc")) || collection.startsWith("xdav:");
  }

  /**
   * Create a collection
   * 
   * @return true when new collection is created, false on failure.
   */
  public boolean addContainer() {
    // Stays false unless define succeeds, so a cancelled dialog, a template that will not parse, a
    // duplicate name or any server error all return false.
    boolean ret = false;
      
    // A null result or an empty name means nothing is created; the else branch only logs it at
    // debug level.
    ContainerInfo containerInfo = getDialogsProvider().showNewContainerDialog(null, true);
    if (containerInfo != null && !"".equals(containerInfo.getName())) {
      try {
        // Reopens the connection if it was closed since the last call; otherwise this is only a
        // cheap isClosed check.
        connect();
        
        TSchemaDefinition3Accessor schemaDefinitionAccessor = 
          connection.newSchemaDefinition3Accessor(
              TDOMObjectModel.getInstance());
        
        // Returns null when the template cannot be parsed, and in that case the method ends
        // quietly with false.
        TXMLObject newCollectionDescriptor = buildCollectionSchema(containerInfo, new StringReader(collectionTemplate));
       
        if (newCollectionDescriptor != null) {
          // check if the new collection exist
          boolean collectionExists = false;
          // Scans every existing collection name with an exact, case-sensitive match, so a name
          // that differs only in case is not treated as a duplicate.
          Iterator collectionNames = schemaDefinitionAccessor.getCollectionNames();
          while (collectionNames.hasNext()) {
            String collectionName = (String) collectionNames.next();
            if (containerInfo.getName().equals(collectionName)) {
              collectionExists = true;
              break;
            }
          }
          
          if (!collectionExists) {
            // define the new collection
            schemaDefinitionAccessor.define(newCollectionDescriptor);
            // Set only after define returns without throwing. A TDefineException goes to the catch
            // below and leaves ret false.
            ret = true;
          }
          else {
            // collection exist
            presentMessage(new StatusMessage(2,
              // Another collection with the given name already exists.
              messages.getMessage("Collection_already_exists"), "Tamino"));
          }
        }
      }
      
      catch (TDefineException e0) {
        // Each failure is shown to the user as a status message instead of being thrown, so
        // callers only see the false result.
        if (logger.isDebugEnabled()) {
          logger.debug(e0, e0);
        }
        presentMessage(new StatusMessage(e0, "Tamino"));
      } catch (NodeListException e1) {
        presentMessage(new StatusMessage(e1, "Tamino"));
      } catch (TQueryException e2) {
        presentMessage(new StatusMessage(e2, "Tamino"));
      }
    }
    else {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new container name: " + containerInfo);
      }
    }
    
    return ret;
  }
  
  /**
   * Build collection schema from the collection template.
   * The collection template contains the collection name 
   * and one blank schema. 
   *  
   * @param containerInfo containerInfo
   * @param templateReader Collection template.
   */
  public static TXMLObject buildCollectionSchema(ContainerInfo containerInfo, Reader templateReader) {
    // The default factory is not namespace aware, which is why the prefixed names such as
    // "tsd:collection" match the template's tag names directly.
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    TXMLObject collection = null;
    DocumentBuilder documentBuilder = null;
    Document collectionDocument = null;
    try {
      documentBuilder = documentBuilderFactory.newDocumentBuilder();
      collectionDocument = documentBuilder.parse(new InputSource(templateReader));
      NodeList collectionNodes = collectionDocument.getElementsByTagName(collectionElementName);
      // item(0) is null when the template has no such element; the null check then skips renaming
      // and keeps the template's own name attribute.
      Element collectionElement = (Element) collectionNodes.item(0);
      if (collectionElement != null) {
        Attr nameAttribute = collectionElement.getAttributeNode(nameAttributeName);
        if (nameAttribute != null) {
          nameAttribute.setValue(containerInfo.getName());
        } 
      } 
      // A use type of -1 keeps the template's use="optional". Any other value replaces it with
      // containerInfo.getUseValue() on the first tsd:schema element.
      if (containerInfo.getUseType() != -1) {
        NodeList schemaNodes = collectionDocument.getElementsByTagName(schemaElementName);
        Element schemaElement = (Element) schemaNodes.item(0);
        if (schemaElement != null) {
          Attr useAttribute = schemaElement.getAttributeNode(useAttributeName);
          if (useAttribute != null) {
            useAttribute.setValue(containerInfo.getUseValue());
          }
        }
      }
      
      // Wraps the edited DOM as a TXMLObject, which is the form that
      // TSchemaDefinition3Accessor.define expects.
      TXMLObjectFactory xmlObjectFactory = TXMLObjectFactory.getInstance();
      collection = xmlObjectFactory.newXMLObject(collectionDocument);
    }
    catch (ParserConfigurationException e0) {
      if (logger.isDebugEnabled()) {
        logger.debug(e0, e0);
      }
    } catch (IOException e1) {
      if (logger.isDebugEnabled()) {
        logger.debug(e1, e1);
      }
    } catch (SAXException e2) {
      if (logger.isDebugEnabled()) {
        logger.debug(e2, e2);
      }
    }
    // Null when parser configuration, reading or parsing failed; these exceptions are only logged
    // at debug level.
    return collection;
  }
  
  /**
   * Opens a connection to the configured Tamino database.
   */
  private void connect() throws NodeListException {
    // All four settings come from the session info on each call, so a changed URL or database name
    // is checked again even while a connection is still open.
    String databaseServerUrl = getSessionInfo().getUrl();
    String userName = getSessionInfo().getUser();
    String password = getSessionInfo().getPassword();
    String databaseName = getSessionInfo().getDatabaseName();

    if (databaseServerUrl == null || "".equals(databaseServerUrl)) {
      // error: server URL was not set.
      throw new NodeListException("Tamino database server URI not set.");
    }
    if (databaseName == null || "".equals(databaseName)) {
      // error: database name was not set.
      throw new NodeListException("Tamino database name not set.");
    }

    // reuse the current connection while it is still open
    if (connection != null && !connection.isClosed()) {
      // An open connection is kept as it is. Only a null or closed connection goes on to the
      // database lookup below.
      return;
    }

    // create factory
    TConnectionFactory factory = TConnectionFactory.getInstance();
    TDatabase database = null;

    // getDatabases receives the server URL with any user info in it replaced by the session user
    // and password, and also gets the same credentials as separate arguments.
    try {
      // look for the database
      Set taminoDatabases = 
          factory.getDatabases(
              URLUtil.attachUserInfo(URLUtil.clearUserInfo(databaseServerUrl), userName, password.toCharArray()).toString(), 
              userName, 
              password);
      
      Iterator it = taminoDatabases.iterator();
      while (it.hasNext()) {
        TDatabase currentDb = (TDatabase) it.next();
        // The first database whose name equals databaseName exactly wins. If none matches,
        // NodeListException is thrown and connection is left unchanged.
        if (currentDb.getName().equals(databaseName)) {
          database = currentDb;
          break;
        }
      }
      if (database == null) {
        throw new NodeListException(
            "Failed to initialize database driver.Database name unknown: " + databaseName);
      }
      // create the connection
      connection = factory.newConnection(database, userName, password);
    }
    catch (TServerNotAvailableException e0) {
      // An unavailable server and a malformed URL both become NodeListException with the same
      // prefix, so callers only deal with one exception type.
      throw new NodeListException(
          "Failed to initialize database driver. " + e0.getMessage());
    } catch (MalformedURLException e1) {
      throw new NodeListException(
          "Failed to initialize database driver. " + e1.getMessage());
    }
  }

  // abstract functions implementation

  /**
   * Returns false. In Tamino the list content of the session are containers.
   * External access to containers is enabled by the abstract method.
   */
  public boolean open(OpenHandle openHandle) {
    // Always false. The session itself is never opened as a document; its content is reached
    // through the containers from getInternalList.
    return false;
  }
  
  /**
   * Return the list of Tamino collections.
   * 
   * @param refresh
   * 
   * @return the list of Tamino collections.
   */
  public List getInternalList(boolean refresh) throws NodeListException, ListingException {
    // make sure the connection is opened
    connect();
    
    // A new list is built on every call by asking the server, and the refresh flag is not read.
    List ret = new ArrayList();

    TSchemaDefinition3Accessor schemaDefinitionAccessor = 
      connection.newSchemaDefinition3Accessor(
        TDOMObjectModel.getInstance());
    try {
      Iterator collectionNames = schemaDefinitionAccessor.getCollectionNames();
      while (collectionNames.hasNext()) {
        String collection = (String) collectionNames.next();
        if (!isSystemCollection(collection)) {
          // Each container shares this session's connection and has this session as its provider,
          // so locators created under it resolve through getResource and getOutputStream here.
          TaminoContainer container = new TaminoContainer(this, connection, collection);
          container.setProvider(this);
          ret.add(container);
        }
      }
    }
    catch (TQueryException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(new StatusMessage(e, "Tamino"));
    }
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  public Object evaluateSQL(String query, String expression, HashMap params)
    throws TransformerException, SqlException {
    // Always null; SQL is not evaluated by this session.
    return null;
  }

  /**
   * Evaluate XQuery expression.
   * 
   * @param query The query.
   * @param systemId The system ID used to locate query errors.
   * @param params The parameters.
   */
  public String evaluateXQuery(String query, String systemId, HashMap params, String expression, String xpath2)
    throws TransformerException {
    try {
      connect();
      TXQuery xquery = null;
      // Queries run against defaultLocation ("ino:etc"), not against the collection of any
      // particular resource.
      TXMLObjectAccessor xmlAccess = 
        connection.newXMLObjectAccessor(
            TAccessLocation.newInstance(defaultLocation),
            TDOMObjectModel.getInstance()); 
      xquery = TXQuery.newInstance(query);
      // A null map binds nothing. Each key and value is cast to String before binding.
      if (params != null) {
        Iterator keys = params.keySet().iterator();
        while (keys.hasNext()) {
          String name = (String) keys.next();
          String value = (String) params.get(name);
          
          bindParameter(xquery, name, value);
        }
      }
      TResponse response = xmlAccess.xquery(xquery);
      StringWriter buffer = new StringWriter();
      
      // The first result decides the kind. If it is XML, only the XML objects are written;
      // otherwise the non-XML iterator is used. Results are joined into one string with no
      // separator.
      if (response.hasFirstXMLObject()) {
        TXMLObjectIterator objects = response.getXMLObjectIterator();
        while (objects.hasNext()) {
          TXMLObject xml = objects.next();
          xml.writeTo(buffer);
        }
      }
      else {
        TNonXMLObjectIterator objects = response.getNonXMLObjectIterator();
        while (objects.hasNext()) {
          TNonXMLObject nonxml = objects.next();
          nonxml.writeTo(buffer);
        }
      }
      return buffer.toString();
    }
    catch (TXQTypeException e) {
      // Raised by bindParameter when a value cannot be bound to the chosen type.
      throw new TransformerException(e.getMessage(), e);
    }
    catch (TXQueryException e) {
      // Create a SourceLocator from the error message, so the error
      // can be located in the query source.
      SourceLocator locator =
        new ErrorLocator(e.getMessage(), systemId);
    
      // The ErrorLocator reads a line number out of the server message, so the
      // TransformerException can point into the query text named by systemId.
      throw new TransformerException(e.getMessage(), locator, e);
    }
    catch (TStreamWriteException e) {
      throw new TransformerException(e.getMessage(), e);
    } catch (TNoSuchXMLObjectException e) {
      throw new TransformerException(e.getMessage(), e);
    } catch (TIteratorException e) {
      throw new TransformerException(e.getMessage(), e);
    } catch (TNoSuchNonXMLObjectException e) {
      throw new TransformerException(e.getMessage(), e);
    } catch (NodeListException e) {
      // A connection failure is both shown to the user and rethrown, so the caller still gets an
      // exception.
      presentMessage(new StatusMessage(e, getXPathExpression()));
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Bind query parameter.
   * 
   * @param xquery The query to executed.
   * @param name Parameter name.
   * @param value Parameter value.
   */
  private void bindParameter(TXQuery xquery, String name, String value) throws TXQTypeException {
    // If the name carries a namespace that detectNamespaceClark reports in clark[0], the QName is
    // built from clark[0] and clark[1]; otherwise the whole name is used as a local name with no
    // namespace.
    String[] clark = XmlUtil.detectNamespaceClark(name);
    QName qname = new QName(name);
    if (clark[0] != null) {
      qname = new QName(clark[0], clark[1]);
    }
    
    // Only the exact lowercase strings "true" and "false" are bound as booleans. Any other value
    // is tried as the narrowest numeric type that holds it exactly, and falls back to a string. For example,
    // "5" is bound as int, "3000000000" as long, "1.5" as float and "abc" as string.
    if ("true".equals(value) || "false".equals(value)) {
      // The match is case-sensitive, so "True" or "FALSE" are not booleans; they fail every
      // numeric parse and end up bound as strings.
      xquery.bindBoolean(qname, Boolean.valueOf(value));
    }
    else {
      try {
        // Parsing goes int, long, float, double, string, from narrow to wide; each failed parse
        // moves on to the next type.
        xquery.bindInt(qname, Integer.parseInt(value));
      }
      catch (NumberFormatException e) {
        try {
          xquery.bindLong(qname, Long.parseLong(value));
        }
        catch (NumberFormatException e1) {
          try {
            float floatValue = Float.parseFloat(value);
            // A float is used only when it equals the double parse of the same text. "0.1" as a
            // float widens to about 0.10000000149, which differs from the double 0.1, so it is
            // bound as a double.
            if (floatValue != Double.parseDouble(value)) {
              throw new NumberFormatException(value);
            }
            xquery.bindFloat(qname, floatValue);
          }
          catch (NumberFormatException e2) {
            try {
              xquery.bindDouble(qname, Double.parseDouble(value));
            }
            catch (NumberFormatException e3) {
              // Any text that no numeric type accepts, such as "abc" or "12a", is bound unchanged
              // as a string.
              xquery.bindString(qname, value);
            }
          }
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean validateQuery(String query, String expression) throws ValidationException {
    // Collects at most one positioned error, which is thrown inside a ValidationException; when no
    // exception is thrown the method returns true.
    List errorList = new ArrayList();
    TLocalTransaction transaction = null;
    
    try {
      connect();
      
      TStreamAccessor streamAccess = null;
      streamAccess =
        connection.newStreamAccessor(
            TAccessLocation.newInstance(defaultLocation));
      // Switches to a local transaction so the prepare step can be rolled back in finally. A
      // TTransactionModeChangeException here is reported as an error with no position.
      transaction = connection.useLocalTransactionMode();

      // The server only prepares the query, without running it; a syntax or type problem comes
      // back as a failure exception on the stream instead of being thrown.
      TInputStream prepareStream = streamAccess.prepare(connection.prepareQuery(query));
      if (prepareStream.hasFailureException()) {
        // The expression is used as the system ID of the error, and its line is taken from the
        // server message through ErrorLocator.
        errorList.add(createErrorEntry(prepareStream.getFailureException().getMessage(), expression));
        throw new ValidationException(errorList);
      }
    }
    catch (TXQueryException e) {
      errorList.add(createErrorEntry(e.getMessage(), expression));
      throw new ValidationException(errorList);
    }
    catch (TTransactionModeChangeException e) {
      errorList.add(new DocumentPositionedInfo(2, e.getMessage()));
      throw new ValidationException(errorList);
    }
    catch (NodeListException e) {
      // A connection failure is only shown to the user; execution then falls through and the
      // method returns true.
      presentMessage(new StatusMessage(e, getXPathExpression()));
    }
    finally {
      // Runs only if local transaction mode was entered. It rolls back and then restores
      // auto-commit, logging failures of either step without throwing, so a validation error
      // thrown above is not replaced.
      if (transaction != null) {
        try {
          transaction.rollback();
        } catch (TTransactionException e) {
          logger.error(e, e);
        }
        try {
          connection.useAutoCommitMode();
        } catch (TTransactionModeChangeException e) {
          logger.error(e, e);
        }        
      }
    }
    
    return true;
  }

  /**
   * Builds an error entry located by the line number found in the message.
   * 
   * @param message The error message.
   * @param systemId The system ID of the query.
   * 
   * @return the error entry.
   */
  private DocumentPositionedInfo createErrorEntry(String message, String systemId) {
    // Line and column come from ErrorLocator, so an unparsed line stays -1 and the column is
    // always -1.
    DocumentPositionedInfo error = new DocumentPositionedInfo(2, message);
    error.setSystemID(systemId);
    ErrorLocator locator = new ErrorLocator(message, systemId);
    error.setLine(locator.getLineNumber());
    error.setColumn(locator.getColumnNumber());
    return error;
  }

  /**
   * Locator.
   * 
   */
  private class ErrorLocator implements SourceLocator {
    private String systemId = null;
    private int lineNumber = -1;
    /**
     * Stays -1 because the constructor only reads a line number, never a column.
     */
    private int columnNumber = -1;

    /**
     * Constructor.
     */
    public ErrorLocator(String errorMessage, String systemId) {
      this.systemId = systemId;

      if (errorMessage != null) {
        String linePrefix = "Line ";
        int idxLine = errorMessage.indexOf(linePrefix);
        
        if (idxLine == -1) {
          linePrefix = "line ";
          idxLine = errorMessage.indexOf(linePrefix);
        }

        if (idxLine != -1) {
          int idxStartLine = idxLine + linePrefix.length();
          int idxEndLine = errorMessage.indexOf(',', idxStartLine);
          // No comma after the prefix, or no prefix at all, leaves lineNumber at -1.
          if (idxEndLine != -1) {
            try {
              // Text between the prefix and the comma that is not an integer, such as "Line x,",
              // is ignored and lineNumber stays -1.
              lineNumber = Integer.parseInt(errorMessage.substring(idxStartLine, idxEndLine));
            }
            catch (NumberFormatException e) {
            }
          }
        }
      }
    }

    /**
     * @see javax.xml.transform.SourceLocator#getColumnNumber()
     */
    public int getColumnNumber() {
      return columnNumber;
    }

    /**
     * @see javax.xml.transform.SourceLocator#getLineNumber()
     */
    public int getLineNumber() {
      return lineNumber;
    }

    /**
     * @see javax.xml.transform.SourceLocator#getPublicId()
     */
    public String getPublicId() {
      // Returns the system ID, because no separate public ID is kept.
      return systemId;
    }

    /**
     * @see javax.xml.transform.SourceLocator#getSystemId()
     */
    public String getSystemId() {
      return systemId;
    }
  };

  /**
   * Adding resources is not supported; does nothing.
   * @see NxdResourceProvider#addResource
   */
  public void addResource(NxdLocator target, Object source) throws NodeListException {
  }
  
  /**
   * Delete the resource. Tamino version does not support.
   * @param resource
   */
  public void removeResource(NxdLocator resource) throws NodeListException {
  }

  /**
   * Check raw connection.. 
   */
  public void checkRawConnection(Object rawConnection) throws NodeListException {
  }

  /**
   * The method closes the connection.
   */
  public void closeConnector() {
    // close the database connection.
    try {
      // Skipped when connect() never succeeded and left connection null.
      if (connection != null) {
        connection.close();
      }
    } catch (TConnectionCloseException e) {
      // A close failure is printed but does not stop the superclass cleanup below.
      e.printStackTrace();
    }
    super.closeConnector();
  }

  /**
   * Return true when the database connection is opened.
   */
  public boolean isConnected() {
    // return true if the database connection is not closed.
    return !connection.isClosed();
  }
   
  /**
   * @see ro.dalvetec.db.nxd.NxdResourceProvider#saveResource(ro.dalvetec.db.nxd.NxdLocator, java.lang.String)
   */
  public void saveResource(NxdLocator locator, String newContents) throws NodeListException {
  }
  
  /**
   * Custom link creator.
   * 
   * @see ro.dalvetec.db.nxd.NxdResourceProvider#createNXDLocator(java.lang.String)
   */
  public NxdLocator createNXDLocator(String urlStr) {
    // Builds the locator from a slash-separated path of at least four segments: collection,
    // doctype, resource type ("schema", "XML" or "nonXML") and resource name.
    if (logger.isDebugEnabled()) {
      logger.debug("Create locator from " + urlStr);
    }

    NxdLocator locator = new NxdLocator(urlStr);
    
    // StringTokenizer skips empty segments, so "/books//book/XML/a.xml" gives the tokens books,
    // book, XML and a.xml. A path with fewer than four tokens makes nextToken throw
    // NoSuchElementException, and tokens after the fourth are ignored.
    StringTokenizer elements = new StringTokenizer(urlStr, "/");
    ArrayList parts = new ArrayList(1);
    parts.add(elements.nextToken());
    parts.add(elements.nextToken());
    parts.add(elements.nextToken());
    locator.parts = parts;

    // May start with '@' to select by ino:id; getResource and ResourceOutputStream check for that
    // prefix.
    locator.resourceName = elements.nextToken();
    
    return locator;
  }
  
  /**
   * @see ro.dalvetec.db.nxd.NxdResourceProvider#createResourceURL(ro.dalvetec.db.nxd.NxdLocator)
   */
  public URL createResourceURL(NxdLocator locator) {
    try {
      // Puts the four locator pieces back into the same collection/doctype/type/name path that
      // createNXDLocator splits, and resolves it against the session info.
      URL resourceUrl = DbUtil.buildUrl(
          getSessionInfo(), 
          locator.parts.get(0) + "/" + locator.parts.get(1) + "/" + locator.parts.get(2) + "/" + locator.resourceName,
          false);
      if (logger.isDebugEnabled()) {
        logger.debug("Url created for resource: " + resourceUrl.toString());
      }
      return resourceUrl;
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Malformed URL :", e);
      }
      // A malformed URL is reported and the method returns null instead of throwing.
      presentMessage(new StatusMessage(
          2, 
          "Could not create a custom URL for locator " + locator + " " + e.getMessage(),
          ServerUrl.toString()));
    }
    return null;
  }
  
  // ================================= INTERNAL ====================================
  
  /**
   * Extracts the error message, preferring the message of the root cause.
   * 
   * @param e The Tamino exception.
   * 
   * @return the error message.
   */
	private String extractMessage(TException e) {
	  if (logger.isDebugEnabled()) {
	    logger.debug(e, e);
	  }
	  if (logger.isDebugEnabled()) {
	    logger.debug(e, e);
	  }
		// When a root cause exists, its message replaces the exception's own message, even if the
		// root cause's message is null.
		String message = e.getMessage();
		Throwable rootCause = e.getRootCause();
		if (rootCause != null) {
			message = rootCause.getMessage();
		}
		return message;
	}

  /**
   * The XML or nonXML output stream.
   */
  private class ResourceOutputStream extends DelegatingOutputStream {

    private String resourceName;
    private final String resourceType;
    /**
     * Taken from the locator in the same order that getResource uses: parts 0, 1 and 2 are
     * collection, doctype and resource type.
     */
    private final String location;
    private String doctype;
    
    /**
     * Constructor.
     */
    public ResourceOutputStream(NxdLocator locator) {
      // Written bytes only build up in memory; nothing reaches the server until close() runs.
      super(new ByteArrayOutputStream());
      this.location = (String) locator.parts.get(0);
      // The name is decoded once here, so every branch of close compares and stores the decoded
      // name.
      this.resourceName = DbUtil.decodeName(locator.resourceName);
      this.doctype = (String) locator.parts.get(1);
      this.resourceType = (String) locator.parts.get(2);
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
      // Names the buffer's class and identity hash, which tells one pending write from another in
      // log output.
      return getClass().getName() + " uses " + out.getClass().getName() + out.hashCode();
    }
    
    /**
     * Close. 
     */
    public void close() throws IOException {
      // Sends the buffered bytes to Tamino according to the resource type. Only resources that
      // still exist are updated; a missing one gives an IOException, and a type other than schema,
      // XML or nonXML writes nothing.
      ByteArrayInputStream in = null;
      try {
        connect();
        // Schemas are replaced by loading the existing schema object, overwriting its content with
        // the buffer, and calling define again.
        if (resourceType.equals("schema")) {
          // get TSchemaDefinition3Accessor for Tamino Schemas   
          TSchemaDefinition3Accessor schemaAccessor = 
            connection.newSchemaDefinition3Accessor(
              TDOMObjectModel.getInstance());
          try {
            // query schema. The query will iterate over the schemas. And return the proper one.
            TXMLObject td = schemaAccessor.getSchema(location, resourceName).getFirstXMLObject();
            
            // Null when the schema was deleted after it was opened; that case is reported as an
            // IOException instead of creating a new schema.
            if (td != null) {
              in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
              td.readFrom(in);
              schemaAccessor.define(td);
            }
            else {
              throw new IOException(
                messages.getMessage("Schema") + " " + resourceName + " " + 
                messages.getMessage("does_no_longer_exist"));
            }
          }
          catch (TDefineException e) {
            throw new IOException(e.getMessage());
          }
          catch (TQueryException e) {
            throw new IOException(e.getMessage());
          }
          catch (TStreamReadException e) {
            throw new IOException(e.getMessage());
          }
        } else if (resourceType.equals("XML")) {
          // get TXMLObjectAccessor for Tamino XML documents   
          TXMLObjectAccessor xmlAccess = 
            connection.newXMLObjectAccessor(
              TAccessLocation.newInstance(location),
              TDOMObjectModel.getInstance());
          // The XML branch checks that the document still exists before updating it, so a save
          // never silently creates a new document.
          try {
            // query document. The query will iterate over the documents. And return the proper one.
            if (TaminoContainer.hasDocument(xmlAccess, doctype, resourceName)) {
              in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
             
              TXMLObject document = TXMLObject.newInstance(in);
              // A plain name sets the docname and an empty id. A name like "@12" sets only id
              // "12", so the update targets that stored object.
              if (resourceName.charAt(0) != '@') {
                document.setDocname(resourceName);
                document.setId("");
              }
              else {
                document.setId(resourceName.substring(1));
              }
              document.setDoctype(doctype);
              // Replaces the stored document with the parsed buffer, keeping the doctype taken
              // from the locator.
              xmlAccess.update(document);
            }
            else {
              throw new IOException(
                messages.getMessage("File") + " " + resourceName + " " + 
                messages.getMessage("does_no_longer_exist"));
            }
          }
          catch (TUpdateException e) {
            throw new IOException(extractMessage(e));
          }
          catch (TQueryException e) {
            throw new IOException(extractMessage(e));
          }
          catch (TNoSuchXMLObjectException e) {
            throw new IOException(extractMessage(e));
          }
          catch (TIteratorException e) {
            throw new IOException(extractMessage(e));
          }
          catch (TNoSuchNonXMLObjectException e) {
            // In this branch a missing non-XML object is only logged, and the close still counts
            // as successful.
            logger.error(e, e);
          }
        } else if (resourceType.equals("nonXML")) {
          // get TNonXMLObjectAccessor for Tamino non XML documents   
          TNonXMLObjectAccessor nonxmlAccess = 
              connection.newNonXMLObjectAccessor(
                  TAccessLocation.newInstance(location));
          try {
            // The non-XML branch follows the same existence check and '@' id rule as the XML
            // branch.
            if (TaminoContainer.hasDocument(nonxmlAccess, doctype, resourceName)) {
              in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
              String extension = URLUtil.getExtension(resourceName);
              
              Map extensionMap = NonXmlDocuments.loadExtensionMap();
              String type = (String) extensionMap.get(extension);
              // A missing or empty content type, or any type starting with "text", is stored as
              // "application/octet-stream". For example, an extension mapped to "text/plain" is
              // saved as octet-stream.
              if (type == null || "".equals(type) || type.startsWith("text")) {
                type = "application/octet-stream";
              }
              
              TNonXMLObject nonxml = TNonXMLObject.newInstance(in);
              // The content type is set only for files addressed by name; for an '@' id only the
              // id and doctype are set.
              if (resourceName.charAt(0) != '@') {
                nonxml.setContentType(type);
                nonxml.setDocname(resourceName);
                nonxml.setId("");
              } else {
                nonxml.setId(resourceName.substring(1));
              }
              nonxml.setDoctype(doctype);
              nonxmlAccess.update(nonxml);
            }
            else {
              throw new IOException(
                  messages.getMessage("File") + " " + resourceName + " " +
                  messages.getMessage("does_no_longer_exist"));
            }
          }
          catch (TUpdateException e) {
            throw new IOException(extractMessage(e));
          }
          catch (TQueryException e) {
            throw new IOException(extractMessage(e));
          }
          catch (TNoSuchXMLObjectException e) {
            logger.error(e, e);
          }
          catch (TIteratorException e) {
            throw new IOException(extractMessage(e));
          }
          catch (TNoSuchNonXMLObjectException e) {
            throw new IOException(extractMessage(e));
          }
        }
      } catch (NodeListException e) {
        // A failed connect() is reported as an IOException, which is the only checked exception
        // close() may throw.
        throw new IOException(e.getMessage());
      } finally {
        // The input buffer and the superclass stream are closed even when the write failed, so the
        // buffered bytes cannot be sent again.
        if (in != null) {
          in.close();
        }
        super.close();
      }
    }
  }
  
  /**
   * @see NxdResourceProvider#getInputStream(NxdLocator)
   */
  public InputStream getInputStream(NxdLocator locator) throws IOException {
    try {
      // Goes through getResource, which uses the current connection without calling connect().
      Object res = getResource(locator);
      if (res instanceof TXMLObject) {
        TXMLObject out = (TXMLObject) res;
        // remove the Tamino attributes.
        Element element = (Element) out.getElement();
        // Removes the Tamino ino:id and ino:docname attributes and the ino namespace declaration
        // from the root element before serializing.
        element.removeAttribute("ino:id");
        element.removeAttribute("ino:docname");
        element.removeAttribute("xmlns:ino");
        ByteArrayOutputStream xmlOut = new ByteArrayOutputStream();
        out.writeTo(xmlOut);
        return new ByteArrayInputStream(xmlOut.toByteArray());
      }
      else if (res instanceof TNonXMLObject) {
        // Non-XML content is copied byte for byte, with no attribute stripping.
        TNonXMLObject out = (TNonXMLObject) res; 
        ByteArrayOutputStream xmlOut = new ByteArrayOutputStream();
        out.writeTo(xmlOut);
        return new ByteArrayInputStream(xmlOut.toByteArray());
      }
    } catch (NodeListException e) {
      throw new IOException(e.getMessage());
    } catch (TStreamWriteException e) {
      throw new IOException(e.getMessage());
    }
    // Reached when getResource returned null (no match, or an unknown resource type) or an object
    // of another class.
    throw new IOException( 
        "Resource not found :" + locator.getPath()
        );
  }

  /**
   * @see NxdResourceProvider#getOutputStream(NxdLocator)
   */
  public OutputStream getOutputStream(NxdLocator locator) throws IOException {
    // Each call returns a new empty buffer, so every save replaces the whole resource with what
    // was written before close().
    return new ResourceOutputStream(locator);
  }
   
  /**
   * Gets the schema, XML or non XML resource that the locator points to
   * in its collection.
   */
  public Object getResource(NxdLocator locator) throws NodeListException {
    // resolve the inner database and the collection names
    // array of container names resolved from the NxdLocator
    String containerName = (String) locator.parts.get(0);
    // Parts 0, 1 and 2 are collection, doctype and resource type, the same order that
    // createNXDLocator fills them in.
    String docType = (String) locator.parts.get(1);
    String resourceType = (String) locator.parts.get(2);
    String resourceName = DbUtil.decodeName(locator.resourceName);

    // Schemas are looked up by collection and decoded name only; the doctype part is not used.
    if (resourceType.equals("schema")) {
      // get TSchemaDefinition3Accessor for Tamino Schemas   
      TSchemaDefinition3Accessor schemaAccessor = 
        connection.newSchemaDefinition3Accessor(
          TDOMObjectModel.getInstance());
      try {
        // query schema. The query will iterate over the schemas. And return the proper one.
        return schemaAccessor.getSchema(containerName, resourceName).getFirstXMLObject();
      }
      catch (TQueryException e) {
        throw new NodeListException(e.getMessage());
      }
    }
    else {
      // Builds an XPath filter on the doctype. For doctype "book", "@7" gives book[@ino:id="7"]
      // and "a.xml" gives book[@ino:docname="a.xml"].
      boolean queryById = resourceName.startsWith("@");
      
      // query expression
      StringBuffer query = new StringBuffer();
      query.append(docType)
        .append("[@");
      if (queryById) {
        query.append("ino:id=\"")
          .append(resourceName.substring(1))
          .append("\"");
      }
      else {
        query.append("ino:docname=\"")
          .append(resourceName)
          .append("\"");
      }
      query.append("]");
          
      if (resourceType.equals("XML")) {
        // get TXMLObjectAccessor for Tamino XML documents   
        TXMLObjectAccessor xmlAccess = 
          connection.newXMLObjectAccessor(
            TAccessLocation.newInstance(containerName),
            TDOMObjectModel.getInstance());
        try {
          // query document. The query will iterate over the documents. And return the proper one.
          TResponse response = 
            xmlAccess.query(
              TQuery.newInstance(query.toString()));
          // Only the first match is returned, and the result is null when nothing matches.
          return response.getFirstXMLObject();
        }
        catch (TQueryException e) {
          throw new NodeListException(e.getMessage());
        }
      }
      else if (resourceType.equals("nonXML")) {
        // get TNonXMLObjectAccessor for Tamino non XML documents   
        TNonXMLObjectAccessor nonxmlAccess = 
          connection.newNonXMLObjectAccessor(
            TAccessLocation.newInstance(containerName));
        try {
          // query non xml documents. The query will iterate over the documents. And return the proper one.
          return nonxmlAccess.query(
              TQuery.newInstance(query.toString())).getFirstNonXMLObject();
        }
        catch (TQueryException e) {
          throw new NodeListException(e.getMessage());
        }
      }
    }
    // Reached only for a resource type other than "schema", "XML" or "nonXML".
    return null;
  }
  

  /**
   * Return adds action in the document browser context menu.
   */
  public ActionResult getAction(Class actionClass) {
    ActionResult result = null;
    
    // Only a request for ActionItem gets the add-collection action, as a new instance each time;
    // other action classes go to the superclass.
    if (ActionItem.class.equals(actionClass)) {
      AddContainerAction addContainerItem = new AddContainerAction();
      result = addContainerItem;
    } else {
      result = super.getAction(actionClass);
    }
    
    return result;
  }

  /**
   * Add collection action.
   */
  private class AddContainerAction implements ActionItem {
    private boolean added = false;

    /**
     * @return the action ID.
     */
    public int getActionId() {
      return 6;
    }

    /**
     * @return the action label.
     */
    public String getLabel() {
      return messages.getMessage("Add_collection");
    }

    /**
     * Adds a new collection.
     */
    public void run() {
      // Stores the result of addContainer, so isAdded reports whether the most recent run of this
      // instance created a collection.
      added = addContainer();
    }
    
    /**
     * Adds flag.
     * 
     * @return Return true if a container was added. Return false otherwise.
     */
    public boolean isAdded() {
      return added;
    }
  }

  /**
   * Logger for this class.
   */
  private static Logger logger = 
    Logger.getLogger(TaminoSession.class.getName());
}
