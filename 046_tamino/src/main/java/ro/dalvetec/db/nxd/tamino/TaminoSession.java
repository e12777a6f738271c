/*
 * Connects an editor session to a Tamino XML database through the Tamino Java API and exposes its
 * collections, schemas, XML documents and non-XML documents as resources. Resources are named by
 * slash-separated locators of collection, doctype, type, id and name. createNXDLocator splits
 * these locators, and getResource, getInputStream and ResourceOutputStream turn them into queries
 * and accessor calls. One TConnection held in connection is opened by connect() in the constructor
 * and reopened by the methods that call connect() again; ResourceOutputStream and the collection
 * nodes built by getInternalList use that same connection. XQuery evaluation and validation run
 * against the collection named in defaultCollection, and edited content is written back when a
 * ResourceOutputStream is closed.
 */
package ro.dalvetec.db.nxd.tamino;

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
import java.util.Iterator;
import java.util.List;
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

import ro.dalvetec.I.K;
import ro.dalvetec.db.B.N;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.document.U;
import ro.dalvetec.exml.H.k;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.R;

/**
 * Session connected to a Tamino XML database.
 */
public class TaminoSession extends J implements R, ro.dalvetec.db.nxd.I {

  
  /**
   * Shared by all instances and by the static helpers; several failure paths below write to it
   * only when debug logging is enabled.
   */
  private static Logger LOG = Logger.getLogger(TaminoSession.class.getName());

	/**
	 * Access location used by evaluateXQuery and validateQuery, and the name getDefaultCollection
	 * looks for; it starts as ino:etc and is replaced through setDefault.
	 */
	private String defaultCollection = "ino:etc";

  /**
   * Package-private so the inner ResourceOutputStream and the collection nodes created in
   * getInternalList work on the same connection; connect() replaces it only when it is null or
   * closed.
   */
  TConnection connection;

  /**
   * Schema document that addContainer defines for a new collection; buildCollectionSchema
   * overwrites its name attribute, temp, and overwrites its use attribute, optional, when
   * resource.A() is not -1.
   */
  private String collectionTemplate =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
          + "<tsd:collection xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\" "
          + "xmlns:tsd=\"http://namespaces.softwareag.com/tamino/TaminoSchemaDefinition\" "
          + " name=\"temp\"><tsd:schema use=\"optional\"/></tsd:collection>";

	/**
	 * Names that buildCollectionSchema looks up in the template; they carry the tsd: prefix
	 * because the default DocumentBuilderFactory is not namespace-aware and matches qualified
	 * names literally.
	 */
	static String collectionTag = "tsd:collection";
	static String schemaTag = "tsd:schema";
	static String nameAttr = "name";
	static String useAttr = "use";
  /**
   * Constructor.
   * 
   * @param parent The browser.
   * @param info Session info.
   * @throws ro.dalvetec.db.B.J
   */
  public TaminoSession(ro.dalvetec.db.J parent, L info)
          throws ro.dalvetec.db.B.J {
  	// The superclass is set up first, so getSessionInfo() has values by the time connect() reads
  	// them.
  	super(parent, info);
  	// A missing URI or database name, an unknown database or an unreachable server makes
  	// construction itself fail with the exception from connect().
  	connect();
  }

  /**
   * Obtains the schema, XML or non XML object pointed by the locator.
   */
  public Object getResource(final O locator) throws ro.dalvetec.db.B.J {
    // The locator list holds collection, doctype, type and id, in the order createNXDLocator
    // stores them; only the first three are read here.
    String collectionName = (String) locator.A.get(0);
    String doctype = (String) locator.A.get(1);
    String type = (String) locator.A.get(2);
    // Schemas are fetched by name through the schema accessor, with no doctype filter and no query
    // text.
    if (type.equals("schema")) {
      TSchemaDefinition3Accessor schemaDef =
          connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
      try {
        return schemaDef.getSchema(collectionName, ro.dalvetec.db.O.E(locator.B)).getFirstXMLObject();
      } catch (TQueryException e) {
        throw new ro.dalvetec.db.B.J(e.getMessage());
      }
    }
    //Resources whose name starts with '@' are identified by ino:id
    boolean byId = locator.B.startsWith("@");
    String resourceName = ro.dalvetec.db.O.E(locator.B);
    // For doctype book, a name @42 gives book[@ino:id="42"], and a name intro.xml gives
    // book[@ino:docname="intro.xml"]; the name is placed as it stands between double quotes.
    StringBuffer query = new StringBuffer();
    query.append(doctype).append("[@");
    if (byId) {
      query.append("ino:id=\"").append(resourceName.substring(1)).append("\"");
    } else {
      query.append("ino:docname=\"").append(resourceName).append("\"");
    }
    query.append("]");
    // Only the first object of the query response is returned, even when several documents match.
    if (type.equals("XML")) {
      TXMLObjectAccessor accessor = connection.newXMLObjectAccessor(
          TAccessLocation.newInstance(collectionName),
          TDOMObjectModel.getInstance());
      try {
        return accessor.query(TQuery.newInstance(query.toString())).getFirstXMLObject();
      } catch (TQueryException e) {
        throw new ro.dalvetec.db.B.J(e.getMessage());
      }
    }
    if (type.equals("nonXML")) {
      TNonXMLObjectAccessor accessor = connection.newNonXMLObjectAccessor(
          TAccessLocation.newInstance(collectionName));
      try {
        return accessor.query(TQuery.newInstance(query.toString())).getFirstNonXMLObject();
      } catch (TQueryException e) {
        throw new ro.dalvetec.db.B.J(e.getMessage());
      }
    }
    // Any type other than schema, XML or nonXML yields null, which getInputStream turns into a
    // Resource not found IOException.
    return null;
  }


  /**
	 * @see J#getInternalList()
	 */
  public List getInternalList(boolean firstFetch)
  				throws ro.dalvetec.db.B.J, ro.dalvetec.db.A.D {
  	// connect() reopens the connection if closeConnector closed it, so the list can be fetched
  	// again later.
  	connect();
    ArrayList fetchedColections = new ArrayList();
    TSchemaDefinition3Accessor schemaDef =
          connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
    try {
      // Each collection name reported by the server becomes one node. A query failure is shown to
      // the user, and the nodes gathered before it are still returned.
      Iterator i = schemaDef.getCollectionNames();
      while (i.hasNext()) {
        String collectionPath = (String) i.next();
        if (collectionPath.equals("ino:dav")){
          //Skip the Support transactions collection.
          continue;
        }
        // The condition reduces to showAllCollections or not a system collection. With the flag
        // off, ino:etc stays listed, but other ino: collections and all xdav: collections are
        // hidden.
        boolean showAllCollections = getSessionInfo().ö();
        if (showAllCollections
          || (!showAllCollections && !isSystemCollection(collectionPath))) {
          C collection =
            new C(
              this,
              connection,
              collectionPath);
          collection.A(this);
          fetchedColections.add(collection);
        }
      }
    } catch (TQueryException e) {
      if(LOG.isDebugEnabled()) {
        LOG.debug(e, e);
      }
      presentMessage(new ro.dalvetec.db.A.F(e, "Tamino"));
    }
    return fetchedColections;
  }

  /**
   * @see ro.dalvetec.db.nxd.J#checkRawConnection(Object con)
   */
  public void checkRawConnection(final Object con) throws ro.dalvetec.db.B.J {
    //NOP
  }

  /**
   * Opens a connection to the database configured in the session info, unless one is open.
   */
  private void connect() throws ro.dalvetec.db.B.J {
    // An open connection is reused, so frequent calls cost only the isClosed check.
    if (connection != null && !connection.isClosed()) {
      return;
    }
    String serverURI = getSessionInfo().ñ();
    String user = getSessionInfo().ô();
    String password = getSessionInfo().ò();
    String databaseName = getSessionInfo().ï();
    // A missing or empty URI or database name fails before any request reaches the server.
    if (serverURI == null || "".equals(serverURI)) {
      throw new ro.dalvetec.db.B.J("Tamino database server URI not set.");
    }
    if (databaseName == null || "".equals(databaseName)) {
      throw new ro.dalvetec.db.B.J("Tamino database name not set.");
    }
    TConnectionFactory factory = TConnectionFactory.getInstance();
    TDatabase database = null;
    try {
      // The database list is requested with the server URI passed through URLUtil.clearUserInfo
      // and then URLUtil.attachUserInfo with the session user and password; the same credentials
      // are also passed as separate arguments.
      Set databases = (Set) factory.getDatabases(
          URLUtil.attachUserInfo(URLUtil.clearUserInfo(serverURI),
              user, password.toCharArray(), true).toString(),
          user, password);
      // The first database whose name equals databaseName exactly, case included, is chosen; any
      // other databases on that server are ignored.
      for (Iterator i = databases.iterator(); i.hasNext();) {
        TDatabase candidate = (TDatabase) i.next();
        if (candidate.getName().equals(databaseName)) {
          database = candidate;
          break;
        }
      }
      // When no name matched, database is still null and the failure message names the requested
      // database.
      if (database == null) {
        throw new ro.dalvetec.db.B.J(
          "Failed to initialize database driver.Database name unknown: " + databaseName);
      }
      // A connection that is still open is reused, so a new one is opened only when none is
      // open. Callers such as evaluateXQuery and validateQuery call connect() on each use.
      connection = factory.newConnection(database, user, password);
    } catch (TServerNotAvailableException e) {
      // Server and URL failures are rethrown as the session's checked exception, and only their
      // message text is kept.
      throw new ro.dalvetec.db.B.J(
        "Failed to initialize database driver. " + e.getMessage());
    } catch (MalformedURLException e) {
      throw new ro.dalvetec.db.B.J(
        "Failed to initialize database driver. " + e.getMessage());
    }
  }

  public Object evaluateSQL(String query, String refDocument, HashMap parameters)
  				throws TransformerException, ro.dalvetec.db.R {
 return null;
  }

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.R#evaluateXQuery(java.lang.String, java.lang.String, java.util.HashMap, java.lang.String, java.lang.String)
	 */
	public String evaluateXQuery(
    String query,
    String refURL,
    HashMap parameters,
    String schemaLocation,
    String schemaLocatorClazz)
		throws TransformerException {
		try {
      // connect() runs first so a closed connection is reopened; if it fails, the user is shown
      // the message and a TransformerException is thrown.
      connect();
      // The query always runs against the collection last set by setDefault, ino:etc at first,
      // whatever refURL says; refURL is used only to label errors.
      TXMLObjectAccessor collection = connection.newXMLObjectAccessor(
        TAccessLocation.newInstance(defaultCollection),
        TDOMObjectModel.getInstance());

			TXQuery xQ = TXQuery.newInstance(query);

			//Bind parameters
			if (parameters != null) {
				Set parameterNames = parameters.keySet();
				// Every map entry is cast to String for both key and value and is bound by
				// bindParameter, which picks a typed binding from the value text.
				for (Iterator i = parameterNames.iterator(); i.hasNext();) {
					String paramName =  (String)i.next();
					bindParameter(xQ, paramName, (String) parameters.get(paramName));
				}
			}

			TResponse rsp = collection.xquery(xQ);

			//Get the result
			StringWriter writer = new StringWriter();
			// If the first result is XML, all results are written through the XML iterator;
			// otherwise the non-XML iterator is used. Results are appended to one string with no
			// separator between them.
			if (rsp.hasFirstXMLObject()){
        TXMLObjectIterator iterator = rsp.getXMLObjectIterator();
				while (iterator.hasNext()) {
          TXMLObject object = iterator.next();
          object.writeTo(writer);

				}
			}else{
        TNonXMLObjectIterator iterator = rsp.getNonXMLObjectIterator();
        while (iterator.hasNext()){
          TNonXMLObject object = iterator.next();
          object.writeTo(writer);
        }
      }
      // When the check made through k with key xquery.format.transformer.output returns true, the
      // joined output is reformatted by PrettyPrinter.format; otherwise it is returned unchanged.
      if (k.E().A("xquery.format.transformer.output", true)) {
			  return PrettyPrinter.format(writer.toString());
      }			
			return writer.toString();
		} catch (TXQTypeException e) {
			throw new TransformerException(e.getMessage(), e);
		} catch (TXQueryException e) {
			// XQuery errors carry an ErrorLocator whose line number is parsed from the message
			// text, so the editor can point at the failing line of refURL.
			throw new TransformerException(
        e.getMessage(),
        new ErrorLocator(e.getMessage(),refURL),
				e);
		} catch (TStreamWriteException e) {
			throw new TransformerException(e.getMessage(), e);
		} catch (TNoSuchXMLObjectException e) {
			throw new TransformerException(e.getMessage(), e);
		} catch (TIteratorException e) {
			throw new TransformerException(e.getMessage(), e);
		} catch (TNoSuchNonXMLObjectException e) {
			throw new TransformerException(e.getMessage(), e);
		} catch (ro.dalvetec.db.B.J e) {
      // Connection failures are reported twice: once to the user through presentMessage and once
      // to the caller as a TransformerException.
      presentMessage(
        new ro.dalvetec.db.A.F(
          e,
          getXPathExpression()));
      throw new TransformerException(e.getMessage(),e);
    }
	}

  /**
   * Checks the query by preparing it inside a local transaction which is
   * rolled back afterwards.
   */
  public boolean validateQuery(String query, String systemId)
          throws ErrorListException {
    // At most one error description is collected per call before ErrorListException is thrown.
    ArrayList errors = new ArrayList();
    TLocalTransaction transaction = null;
    try {
      connect();
      // Local transaction mode is entered only after the accessor exists. Because the query is
      // prepared inside that transaction, the finally block can roll back and switch back to
      // auto-commit.
      TStreamAccessor accessor = connection.newStreamAccessor(
        TAccessLocation.newInstance(defaultCollection));
      transaction = connection.useLocalTransactionMode();
      // A prepare failure reported inside the returned stream, rather than thrown, ends up in the
      // same kind of error list as a thrown TXQueryException.
      TInputStream stream = accessor.prepare(connection.prepareQuery(query));
      if (stream.hasFailureException()) {
        errors.add(createErrorDescription(
          stream.getFailureException().getMessage(), systemId));
        throw new ErrorListException(errors);
      }
    } catch (TXQueryException e) {
      errors.add(createErrorDescription(e.getMessage(), systemId));
      throw new ErrorListException(errors);
    } catch (TTransactionModeChangeException e) {
      // Mode-change failures are built directly as a U entry and skip the line parsing that
      // createErrorDescription does.
      errors.add(new U(2, e.getMessage()));
      throw new ErrorListException(errors);
    } catch (ro.dalvetec.db.B.J e) {
      // A connection failure is shown to the user; no error list is thrown, so the method goes on
      // to return true.
      presentMessage(
        new ro.dalvetec.db.A.F(
          e,
          getXPathExpression()));
    } finally {
      // transaction is set only once local mode was entered, so cleanup is skipped when connect or
      // accessor creation failed. Rollback and the return to auto-commit are tried separately, so
      // a failure in one does not stop the other.
      if (transaction != null) {
        try {
          transaction.rollback();
        } catch (TTransactionException e) {
          LOG.error(e, e);
        }
        try {
          connection.useAutoCommitMode();
        } catch (TTransactionModeChangeException e) {
          LOG.error(e, e);
        }
      }
    }
    // Reached when the query prepared without failure or when the connection could not be made;
    // query errors leave through ErrorListException instead.
    return true;
  }

  /**
   * @see ro.dalvetec.db.nxd.J#addResource(O, java.lang.Object)
   */
  public void addResource(final O locator, final Object resource)
          throws ro.dalvetec.db.B.J {
    //NOP
  }


  /**
   * @see ro.dalvetec.db.nxd.J#getInputStream(O)
   */
  public InputStream getInputStream(final O locator) throws IOException {
    try {
      // The object is fetched through getResource, so the same locator order and the same @ id
      // rule apply.
      final Object resource = getResource(locator);
      if (resource instanceof TXMLObject) {
        final TXMLObject tXMLObject = (TXMLObject) resource;
        final Element element = (Element) tXMLObject.getElement();
        // The ino:id, ino:docname and xmlns:ino attributes are removed from the root before
        // writing. ResourceOutputStream.close puts id and docname back in the update request it
        // builds.
        element.removeAttribute("ino:id");
        element.removeAttribute("ino:docname");
        element.removeAttribute("xmlns:ino");
        final K out = new K();
        tXMLObject.writeTo(out);
        return out.A();
      } else if (resource instanceof TNonXMLObject) {
        final TNonXMLObject stream = (TNonXMLObject) resource;
        final K out = new K();
        stream.writeTo(out);
        return out.A();
      }
    } catch (ro.dalvetec.db.B.J e1) {
      throw new IOException(e1.getMessage());
    } catch (TStreamWriteException e) {
      throw new IOException(e.getMessage());
    }
    // Reached when getResource returned null or an object of neither type.
    throw new IOException(
      "Resource not found :" + locator.A());
  }

  /**
   * @see ro.dalvetec.db.nxd.J#getOutputStream(O)
   */
  public OutputStream getOutputStream(final O locator)
          throws IOException {
    // Nothing reaches the database while the caller writes; the content is stored when the
    // returned stream is closed.
    return new ResourceOutputStream(locator);
  }


  /**
   * @see ro.dalvetec.db.nxd.J#isConnected()
   */
  public boolean isConnected() {
    // connection is assigned by the constructor's connect(), so any constructed session has one;
    // after closeConnector, the answer comes from the closed connection.
    return !connection.isClosed();
  }

  /**
   * @see ro.dalvetec.db.nxd.J#removeResource(O)
   */
  public void removeResource(final O locator)
          throws ro.dalvetec.db.B.J {
   //NOP
  }

  /**
   * @see ro.dalvetec.db.nxd.J#saveResource(O, java.lang.String)
   */
  public void saveResource(final O locator, final String content)
          throws ro.dalvetec.db.B.J {
    //NOP
  }


  /**
   * Binds a query parameter. The value is bound as a boolean, int, long,
   * float or double if it can be parsed as one, otherwise as a string.
   *
   * @param xQ the query
   * @param name the parameter name, possibly in Clark notation
   * @param value the parameter value
   */
  private void bindParameter(TXQuery xQ, String name, String value )
    throws TXQTypeException
  {
    // When XmlUtil.detectNamespaceClark yields a namespace in aux[0], the QName is built from
    // aux[0] and aux[1]; otherwise the name is used unchanged as the local part.
    String aux[] = XmlUtil.detectNamespaceClark(name);
    QName paramName = new QName(name);
    if (aux[0] != null)
      paramName = new QName(aux[0],aux[1]);

    // The parse attempts run in order from narrowest to widest type. "5" is bound as int,
    // "3000000000" as long, and "1.5" as float. Values a float cannot hold exactly are bound as
    // double, and anything else becomes a string.
    if ("true".equals(value) || "false".equals(value)) {
    	// Only the exact lowercase strings true and false become booleans; TRUE falls through,
    	// fails every number parse, and is bound as a string.
    	xQ.bindBoolean(paramName, (Boolean.valueOf(value)).booleanValue()); 
    	return;
    }
    // -12 is bound as int; 2147483648, one past the int maximum, fails here and is taken by the
    // long parse below.
    try {
    	int i = Integer.parseInt(value);
    	xQ.bindInt(paramName, i); 
    	return;
    }catch (NumberFormatException e) {
    }
    try {
    	long i = Long.parseLong(value);
    	xQ.bindLong(paramName, i);
    	return;
    }catch (NumberFormatException e) {
    }
    
    try {
    	float f = Float.parseFloat(value);
    	// The float is widened and compared with the double parse. 1e3 gives 1000.0 on both sides
    	// and is bound as float. 0.1 gives 0.10000000149011612 against 0.1 and falls through to
    	// double.
    	if (f == Double.parseDouble(value)) {
    	  xQ.bindFloat(paramName, f);
    	  return;
    	}
    }catch (NumberFormatException e) {
    }
    
    // 1e39 overflows float to Infinity, fails the comparison above, and is bound here as a double;
    // NaN also lands here because NaN never equals itself.
    try {
    	double d = Double.parseDouble(value);
    	xQ.bindDouble(paramName, d);
    	return;
    }catch (NumberFormatException e) {
    }
    
    // Text that no parse accepts, such as abc, is bound as a string unchanged.
    xQ.bindString(paramName, value);
  }


  /**
   * @see ro.dalvetec.db.nxd.J#closeConnector()
   */
  public void closeConnector() {
    // A close failure is printed and does not keep super.closeConnector from running.
    try {
      if (connection != null) {
        connection.close();
      }
    } catch (TConnectionCloseException e) {
      e.printStackTrace();
    }
    super.closeConnector();
  }


  /**
   * ino:etc counts as a user collection; for example, ino:collection and xdav:x are system
   * collections, and mycoll is not.
   */
  private boolean isSystemCollection(String collectionName) {
    return (collectionName.startsWith("ino:")
    	&& !collectionName.equals("ino:etc"))
    	|| collectionName.startsWith("xdav:");
  }

  /**
   * @see ro.dalvetec.db.nxd.J#createNXDLocator(String)
   */
  public O createNXDLocator(String locator) {
    if(LOG.isDebugEnabled()) {
      LOG.debug("Create locator from " + locator);
    }
    //collection/doctype/type/id/resourceName
    final O towerResource = new O(locator);
		// The slash is the only delimiter, and StringTokenizer skips empty tokens.
		// coll/book/XML/12/a.xml gives A = [coll, book, XML, 12] and B from a.xml through O.E.
		// Fewer than five tokens makes nextToken throw NoSuchElementException, and tokens after
		// the fifth are dropped.
		StringTokenizer st = new StringTokenizer(locator, "/");
    ArrayList locatorList = new ArrayList(1);
    locatorList.add(st.nextToken());
    locatorList.add(st.nextToken());
    locatorList.add(st.nextToken());
    locatorList.add(st.nextToken());
    towerResource.A = locatorList;
    towerResource.B = ro.dalvetec.db.O.E(st.nextToken());
    return towerResource;
  }

  /**
	 * @see ro.dalvetec.db.nxd.J#createResourceURL(O)
	 */
  public URL createResourceURL(final O resource) {
    URL serverURL;
    try {
      // Rebuilds the same collection/doctype/type/id/name path that createNXDLocator splits,
      // passes the name through O.K, and hands the path with the session info to O.A.
      serverURL = ro.dalvetec.db.O.A(
				getSessionInfo(),
        (String)resource.A.get(0) + "/" +
				(String)resource.A.get(1) + "/" +
				(String)resource.A.get(2) + "/" +
				(String)resource.A.get(3) + "/" +
				ro.dalvetec.db.O.K(resource.B));
      if(LOG.isDebugEnabled()) {
        LOG.debug("Url created for resource: " + serverURL.toString());
      }
      // The URL is passed through URLUtil.correctDBUrl as text and parsed into a new URL.
      serverURL = new URL(URLUtil.correctDBUrl(serverURL.toString()));
    } catch (MalformedURLException e) {
      if (LOG.isDebugEnabled()){
        LOG.debug("Malformed URL :", e);
      }
      presentMessage(
        new ro.dalvetec.db.A.F(
          2,
          "Could not create a custom URL for locator " + resource
          + " " + e.getMessage(),
        this.___2.toString()));
      // For a malformed URL the user is told and null is returned, so callers such as
      // getSchemaDescriptor can receive a null URL.
      serverURL = null;
    }
    return serverURL;
  }

  public static String obtainErrorMessage(TException tException)
  {
    if (LOG.isDebugEnabled())
      LOG.debug(tException, tException);
    if (LOG.isDebugEnabled())
      LOG.debug(tException, tException);
    
    // When getRootCause() is non-null, its message is returned; otherwise the exception's own
    // message is returned.
    String result = tException.getMessage();
    Throwable throwable = tException.getRootCause();
    if (tException.getRootCause()!= null)
    	throwable = tException.getRootCause();
    if (throwable != null)
      result = throwable.getMessage();

    return result;
  }

  public static Element buildUpdateObject(
          String documentName, String objectID,
          Element update)
          throws ParserConfigurationException, SAXException, IOException {

    // Starts from a fixed ino:request holding one empty ino:object. The parser is not
    // namespace-aware by default, so the element is found below by its prefixed name.
    StringBuffer result = new StringBuffer("<ino:request xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\"><ino:object");
    result.append("></ino:object></ino:request>");
    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Document builtDoc = builder.parse(new ByteArrayInputStream(result.toString().getBytes()));
    Element rootElem = builtDoc.getDocumentElement();
    Element objElem = (Element) (rootElem.getElementsByTagName("ino:object")).item(0);
    // Attribute values are set through the DOM so they are escaped properly.
    objElem.setAttribute("ino:id", String.valueOf(objectID));
    // Without a document name, only ino:id is set. A null objectID becomes the text null through
    // String.valueOf.
    if (documentName != null) {
      objElem.setAttribute("ino:docname", documentName);
    }
    // The update element is deep-copied into the new document, because DOM allows appending only
    // nodes owned by the same document; the caller's element is left as it was.
    Element updateObject = (Element)builtDoc.importNode(update, true);
    // Id, docname and namespace attributes on the copy are dropped, so the wrapping ino:object
    // carries the only id and docname.
    updateObject.removeAttribute("ino:id");
    updateObject.removeAttribute("ino:docname");
    updateObject.removeAttribute("xmlns:ino");
    objElem.appendChild(updateObject);
    // For id 12 and name a.xml, the result is ino:request containing ino:object with ino:id 12 and
    // ino:docname a.xml, wrapping the update content.
    return rootElem;
  }

  /**
   * @see J#getAction(Class)
   */
  public ro.dalvetec.db.E.H getAction(Class actionClass) {
    // Only the add-collection action class is answered here; every other class is passed to the
    // superclass.
    if (ro.dalvetec.db.E.B.class.equals(actionClass)) {

      return new TaminoSession.AddCollectionAction();
    }
    return super.getAction(actionClass);
  }

  /**
   *
   * @see J#addContainer()
   */
  public boolean addContainer() {

    // The dialog result supplies the new name through resource.C(); a null result or an empty name
    // returns false before any database call.
    ro.dalvetec.db.nxd.F resource =
      getDialogsProvider().A(null, true);
    if (resource != null) {
      String collectionName = resource.C();
      if ("".equals(collectionName)) {
        if (LOG.isDebugEnabled()){
          LOG.debug("Invalid new container name: " + resource);
        }
        return false;
      }else{
        try {
          // connect() reopens a closed connection before the schema accessor is made.
          connect();
          boolean collExists = false;
          //List collections
          TSchemaDefinition3Accessor schemaDef =
            connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());

          // The schema document is built before the existence check, so a template or parse
          // failure returns false without listing collections.
          TXMLObject newCollection =
              buildCollectionSchema( resource, new StringReader(collectionTemplate));
          if (newCollection == null){
            return false;
          }

          // Existence is an exact, case-sensitive match against every collection name on the
          // server, system collections included.
          Iterator collections = schemaDef.getCollectionNames();
          while (collections.hasNext()){
            String collection = (String) collections.next();
            if (resource.C().equals(collection)){
              collExists = true;
              break;
            }
          }
          if (!collExists){
            // define sends the new schema document only when no existing name matched; true is
            // returned only after it finishes without exception.
            schemaDef.define(newCollection);
          } else {
            presentMessage(new ro.dalvetec.db.A.F(2,
                b.A("Collection_already_exists"),
                "Tamino"));
            return false;
          }
        } catch (TDefineException e) {
            // Each failure is shown to the user and returns false, so the add-collection action
            // reports no success.
            if (LOG.isDebugEnabled()){
              LOG.debug(e, e);
            }
            presentMessage(
              new ro.dalvetec.db.A.F(e, "Tamino"));
          return false;
        } catch (ro.dalvetec.db.B.J e1) {
          presentMessage(
            new ro.dalvetec.db.A.F(e1, "Tamino"));
          return false;
        } catch (TQueryException e) {
        	presentMessage(
						new ro.dalvetec.db.A.F(e, "Tamino"));
					return false;
				}
      }
    }else{
      if (LOG.isDebugEnabled()){
        LOG.debug("Invalid new container name: " + resource);
      }
      return false;
    }
    return true;
  }
  
  public static TXMLObject buildCollectionSchema(ro.dalvetec.db.nxd.F resource, Reader templateReader)
  {
	  // Parses the text from templateReader, patches it, and wraps the DOM in a TXMLObject; any
	  // configuration, I/O or parse failure is logged at debug level and null is returned.
	  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	  Document templateElement = null;
	  TXMLObject taminoXMLObj = null;
	  try
	  {
		  DocumentBuilder builder = factory.newDocumentBuilder();
		  InputSource source = new InputSource(templateReader);
		  templateElement = builder.parse(source);

		  // Only the first tsd:collection element gets its name attribute set, and only when the
		  // template already has that attribute.
		  NodeList collectionNode = templateElement.getElementsByTagName(collectionTag);
		  Element collection = (Element)collectionNode.item(0);
			if (collection!=null)
			{
				Attr nameAttrib = collection.getAttributeNode(nameAttr);
				if (nameAttrib != null)
					nameAttrib.setValue(resource.C());
			}

           // When resource.A() is -1, the template's use value is kept; with collectionTemplate,
           // that leaves use="optional".
           if (resource.A() != -1){
             NodeList schemaNode = templateElement.getElementsByTagName(schemaTag);
             Element schema = (Element)schemaNode.item(0);
             if (schema != null)
             {
				Attr useAttrib = schema.getAttributeNode(useAttr);
				if (useAttrib != null)
					useAttrib.setValue(resource.B());
             }
          }  
			// The whole patched document, not only the collection element, becomes the object
			// passed to define.
			TXMLObjectFactory objectFactory = TXMLObjectFactory.getInstance();
			taminoXMLObj = objectFactory.newXMLObject(templateElement);
	  } 
	  catch (ParserConfigurationException pce) 
	  {
		  if (LOG.isDebugEnabled())
			  LOG.debug(pce, pce);
	  } 
	  catch (IOException ioe) 
	  {
		  if (LOG.isDebugEnabled())
			  LOG.debug(ioe, ioe);
	  } 
	  catch (SAXException se) 
	  {
		  if (LOG.isDebugEnabled())
              LOG.debug(se, se);
	  }
	  
	  return taminoXMLObj;
  }
  
  /**
	 * @see J#addResources() 
	 */
  public boolean addResources() {
	  return false;
  }

  public void delete() {
  }

  public boolean open(ro.dalvetec.exml.editor.a.B editor) {
    return false;
  }

  /**
   * Builds an error description, taking the line number from the message.
   */
  private U createErrorDescription(String message, String systemId) {
    U error = new U(2, message);
    error.A(systemId);
    ErrorLocator locator = new ErrorLocator(message, systemId);
    error.A(locator.getLineNumber());
    error.G(locator.getColumnNumber());
    return error;
  }

  public void setDefault(String collectionName) {
    // Changing this redirects later evaluateXQuery and validateQuery calls to the new collection;
    // the connection is not touched.
    defaultCollection = collectionName;
  }

  public C getDefaultCollection() {
    C defaultColl = null;
    // Walks the list in c and returns the first element of type C whose ā field equals
    // defaultCollection; null is returned when c is null or nothing matches.
    if (this.c != null) {
      for (Iterator i = ((List) this.c).iterator(); i.hasNext();) {
        N node = (N) i.next();
        if (node instanceof C) {
          C collection = (C) node;
          if (collection.ā.equals(defaultCollection)) {
            return collection;
          }
        }
      }
      return defaultColl;
    }
    return defaultColl;
  }

  public String getDefaultCollectionName() {
    return defaultCollection;
  }

  /**
   * Finds the schema associated to the doctype of the resource.
   */
  public ro.dalvetec.exml.O.A getSchemaDescriptor(String resourcePath) {
    // Only collection and doctype are used, but the path still needs five segments because
    // createNXDLocator reads five tokens.
    O locator = createNXDLocator(resourcePath);
    ro.dalvetec.exml.O.A descriptor = null;
    String collectionName = (String) locator.A.get(0);
    String doctype = (String) locator.A.get(1);
    // The XQuery reads the schema info stored in ino:collection and builds one schema element
    // whose name attribute holds the schema name defined for this collection and doctype.
    // Collection and doctype are placed as they stand between double quotes.
    String query =
      "declare namespace tsd=\"http://namespaces.softwareag.com/tamino/TaminoSchemaDefinition\"\n"
      + "declare namespace xs=\"http://www.w3.org/2001/XMLSchema\"\n"
      + "<schema name=\"{collection(\"ino:collection\")/xs:schema/xs:annotation/xs:appinfo/tsd:schemaInfo[tsd:collection/@name=\""
      + collectionName + "\" and tsd:doctype/@name=\"" + doctype + "\"]/@name}\"/>";
    TXMLObjectAccessor accessor = connection.newXMLObjectAccessor(
      TAccessLocation.newInstance(collectionName),
      TDOMObjectModel.getInstance());
    try {
      TXMLObject result = accessor.xquery(TXQuery.newInstance(query)).getFirstXMLObject();
      if (result != null) {
        String schemaName = ((Element) result.getElement()).getAttribute("name");
        // An empty name means no schema matched, so the descriptor stays null.
        if (schemaName.length() != 0) {
          // The fixed token notKnown fills the id slot; for the schema type, getResource and
          // ResourceOutputStream.close read only the collection and the name.
          O schemaLocator = createNXDLocator(
            collectionName + "/" + doctype + "/" + "schema" + "/notKnown/" + schemaName);
          descriptor = new ro.dalvetec.exml.O.A(
            new URL[] {createResourceURL(schemaLocator)}, 2, 2);
        }
      }
    } catch (TXQueryException e) {
      // Query errors are logged, and the method returns null rather than throwing.
      LOG.error(e, e);
    }
    return descriptor;
  }


	boolean addXmlResources(final String collectionName )
	{
		// Files come from the dialog provider; when none are chosen, the method returns false
		// without touching the database.
		File[] resources = getDialogsProvider().A(0);
		
		StringBuffer errors = new StringBuffer();
		if (resources != null && resources.length >= 1) {
		  
      // One accessor on the shared connection serves every file in the batch.
      TXMLObjectAccessor taminoConn = connection.newXMLObjectAccessor(
              TAccessLocation.newInstance(collectionName),
              TDOMObjectModel.getInstance());
		  for(int i=0; i<resources.length; i++)
		  {
		    String errorMessage = new StringBuffer("While adding file ")
          .append(resources[i].getName()).toString();
		    try{
    		  TXMLObject taminoResource =
              TXMLObject.newInstance(resources[i]);
		      // The check queries the file's doctype and compares docnames with the file name. A
		      // match shows a message and returns false at once; earlier files in the batch stay
		      // inserted and later ones are not tried.
		      if (instanceExistsInTaminoCollection(false,
            taminoConn,
            taminoResource.getDoctype(),
            resources[i].getName())){
		        presentMessage(new ro.dalvetec.db.A.F(2,
    	      		new StringBuffer(b.A("Resource_already_exists"))
                 		  .append(": ")
                 		  .append(resources[i].getName())
                      .toString(),
			    			"Add resource"));
    	      	return false;
		      }else{
            // The file name becomes the document name, which is what this same check compares
            // against on the next add.
            taminoResource.setDocname(resources[i].getName());
		      }
      	  taminoConn.insert(taminoResource);
  		  } catch(TInsertException tie){
  		    // Insert and query failures are collected per file so the loop keeps going; they are
  		    // shown together in one message after the loop.
  		    errors.append(buildErrorMessage(tie,errorMessage))
            .append("\n\n");
  		  } catch (ViolatedPrecondition e) {
  		    if (LOG.isDebugEnabled()){
  		      LOG.debug(e, e);
  		    }
          errors.append(
              new StringBuffer(errorMessage).append(" : ")
                .append(e.getMessage())
                .toString())
            .append("\n\n");
        } catch (TQueryException e) {
  		    errors.append(buildErrorMessage(e,errorMessage))
            .append("\n\n");
        } catch (TNoSuchXMLObjectException e) {
          errors.append(buildErrorMessage(e,errorMessage))
            .append("\n\n");
        } catch (TIteratorException e) {
          errors.append(buildErrorMessage(e,errorMessage))
            .append("\n\n");
        } catch (TNoSuchNonXMLObjectException e) {
          // This exception is only logged and adds nothing to the shown error list.
          LOG.error(e,e);
        }
		  }
      if (errors.length() > 0){
        presentMessage(
            new ro.dalvetec.db.A.F(2,
              errors.toString(),
              toString()));
      }
      // true once at least one file was chosen, even if every insert failed.
      return true;
		}
		return false;
	}
	
	static String buildErrorMessage(TException taminoException, 
																	String prefix)
	{
		// With prefix While adding file a.xml and message bad content, the result is While adding
		// file a.xml : bad content; a null or empty message is replaced by the root cause's
		// message.
		String result = "";
    if (LOG.isDebugEnabled()){
      LOG.debug(taminoException, taminoException);
    }
		if (prefix != null)
		{
			result = result + prefix + " : "; 
		}
		if ((taminoException.getMessage() != null)&&
			(!taminoException.getMessage().equals("")))
		{
			result = result + taminoException.getMessage();
		}
		else
		{
			result = result + taminoException.getRootCause().getMessage();
		}
		
		return result;
	}
	
  
	boolean addNonXmlResources(final String collectionName , final String objectResourceId)
	{
    // Same batch flow as addXmlResources, with the files chosen through getDialogsProvider().A(3)
    // and stored as non-XML objects.
    File[] resources = getDialogsProvider().A(3);
    if (resources != null && resources.length >= 1) {
      TNonXMLObjectAccessor taminoConn = connection.newNonXMLObjectAccessor(
        TAccessLocation.newInstance(collectionName));
      StringBuffer errors = new StringBuffer();
		  for(int i=0; i<resources.length; i++)
		  {
        String mimeType;
	      String errorMessage = new StringBuffer("While adding file ")
          .append(resources[i].getName()).toString();

        // The content type is looked up by file extension in TaminoNonXmlBrowser's map. A missing
        // or empty entry, or any type starting with text, becomes application/octet-stream, so a
        // file mapped to text/plain is sent as application/octet-stream.
        String ext = URLUtil.getExtension(resources[i].getName());
        mimeType = (String) TaminoNonXmlBrowser.getExtensionMap().get(ext);
        if (mimeType == null || "".equals(mimeType)) {
          mimeType = "application/octet-stream";
        } else if (mimeType.startsWith("text")){
          mimeType = "application/octet-stream";
        }
        try{
          // The file stream, collection name, objectResourceId, file name and MIME type build the
          // object; its doctype then drives the existence query.
          TNonXMLObject taminoResource =
              TNonXMLObject.newInstance(
                new FileInputStream(resources[i]),
                collectionName ,
                objectResourceId,
                resources[i].getName(),
                mimeType);
          if (instanceExistsInTaminoCollection(false,
            taminoConn,
            taminoResource.getDoctype(),
            resources[i].getName())){
            presentMessage(new ro.dalvetec.db.A.F(2,
              new StringBuffer(b.A("Resource_already_exists"))
                .append(": ")
                .append(resources[i].getName())
                .toString(),
              "Add resource"));
            // As in addXmlResources, a duplicate name stops the batch at once, and the files
            // already inserted stay in place.
            return false;
          }else{
            taminoConn.insert(taminoResource);
          }
         }catch(TInsertException tie){
           errors.append(buildErrorMessage(tie,errorMessage))
             .append("\n\n");
    		 }catch(FileNotFoundException fnfe){
           // A file that cannot be opened adds only the exception message, without the While
           // adding file prefix used for other failures.
           errors.append(fnfe.getMessage())
             .append("\n\n");
    		     if (LOG.isDebugEnabled()){
             LOG.debug(fnfe,fnfe);
           }
         } catch (ViolatedPrecondition e) {
           errors.append(
              new StringBuffer(errorMessage).append(" ")
                .append(e.getMessage())
                .toString())
            .append("\n\n");
           if (LOG.isDebugEnabled()){
             LOG.debug(e,e);
           }
         } catch (TQueryException e) {
           errors.append(buildErrorMessage(e,errorMessage))
             .append("\n\n");

         } catch (TNoSuchXMLObjectException e) {
           // This exception is only logged and adds nothing to the shown error list.
           LOG.error(e,e);
         } catch (TIteratorException e) {
           errors.append(buildErrorMessage(e,errorMessage))
             .append("\n\n");
         } catch (TNoSuchNonXMLObjectException e) {
           errors.append(buildErrorMessage(e,errorMessage))
             .append("\n\n");
         }
		  }
      if (errors.length() > 0){
        presentMessage(
            new ro.dalvetec.db.A.F(2,
              errors.toString(),
              toString()));
      }
      return true;
		}
		return false;
	}
	
	
  public static boolean instanceExistsInTaminoCollection(
    boolean idAvailable,
    TAccessor accessor,
    String collectionName,
    String objectName) throws TQueryException, TNoSuchXMLObjectException,
				TIteratorException, TNoSuchNonXMLObjectException
	{
		// collectionName is sent as the query text itself, so callers pass a doctype. Every
		// returned object is scanned until the first whose id (when idAvailable is true) or
		// docname (when it is false) equals objectName.
		boolean isExists = false;
    // Any accessor that is not a TXMLObjectAccessor is cast to TNonXMLObjectAccessor.
    if (accessor instanceof TXMLObjectAccessor){
      TXMLObjectIterator i =
        ((TXMLObjectAccessor)accessor).query(
          TQuery.newInstance(collectionName)).getXMLObjectIterator();
      while (i.hasNext()){
        TXMLObject child = i.next();
        if (idAvailable){
          if (child.getId() != null
              && child.getId().equals(objectName)){
            isExists = true;
            break;
          }
        }else{
          // Objects with a null docname never match. With objectName a.xml, an object named b.xml
          // is skipped, and one named a.xml ends the scan with true.
          if (child.getDocname() != null
              && child.getDocname().equals(objectName)){
            isExists = true;
            break;
          }
        }
      }
    }else{
      TNonXMLObjectIterator i =
        ((TNonXMLObjectAccessor)accessor).query(
          TQuery.newInstance(collectionName)).getNonXMLObjectIterator();
      while (i.hasNext()){
        TNonXMLObject child = i.next();
        if (idAvailable){
          if (child.getId() != null
              && child.getId().equals(objectName)){
            isExists = true;
            break;
          }
        }else{
          if (child.getDocname() != null
              && child.getDocname().equals(objectName)){
            isExists = true;
            break;
          }
        }
      }
    }
    return isExists;
	}
	/**
	 * Inner class used for providing a SourceLocator capable of retrieving the 
	 * line and the column where the errors has occurred in the edited xml
	 * document.
	 *
	 */
	private class ErrorLocator implements SourceLocator {
		
		/**
		 * The constructor sets systemId and, when the message allows it, lineNumber; both numbers
		 * start at -1.
		 */
		private String systemId = null;
		private int lineNumber = -1;
		private int columnNumber = -1;
		
		public ErrorLocator(String errorMessage,
							String systemId) {
			super();
			this.systemId = systemId;
			//Try to get the line and column number from the error.
			if (errorMessage != null) {
				String searchStr = "Line ";
				int index = errorMessage.indexOf(searchStr);
				if (index == -1) {
					searchStr = "line ";
					index = errorMessage.indexOf(searchStr);
				}
				if (index != -1) {
					index += searchStr.length();
					int commaIndex = errorMessage.indexOf(',', index);
					if (commaIndex != -1) {
						//Line is found.
						try {
							lineNumber = Integer.parseInt(errorMessage.substring(
									index, commaIndex));
						} catch(NumberFormatException e) {
							//Nothing...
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
			// Returns the system id, so getPublicId and getSystemId give the same value.
			return systemId;
		}

    /**
     * @see javax.xml.transform.SourceLocator#getSystemId()
     */
    public String getSystemId() {
      return systemId;
    }

	}
	
	private class AddCollectionAction implements ro.dalvetec.db.E.B {

    /**
     * Holds the outcome of the last C() call; D() reports false until C() has run.
     */
    private boolean success = false;

    public int A() {
      return 6;
    }

    public String B() {
      return b.A("Add_collection");
    }

    public void C() {
      // Runs addContainer, which opens the dialog and contacts the database, and keeps its boolean
      // result for D().
      success = addContainer();
    }

    public boolean D() {
      return success;
    }
  }

  /**
   * Output stream that stores the written content into Tamino when closed.
   */
  private class ResourceOutputStream extends ro.dalvetec.I.H {

    /**
     * Taken from locator.B through ro.dalvetec.db.O.E; a leading @ marks an id-based name in the
     * XML and nonXML branches of close().
     */
    private String resourceName;

    private String doctype;

    private final String accessLocation;

    private final String type;

    /**
     * Fourth locator token, compared against ino:id in the existence check and used as ino:id in
     * the XML update.
     */
    private String resourceId;

  	/**
  	 * The locator list is read as access location, doctype, type, id. The name in B is run through
  	 * ro.dalvetec.db.O.E before use.
  	 */
  	public ResourceOutputStream(final O resource) {
        // Written bytes go into the new K handed to the superclass; the database is contacted only
        // in close().
        super(new K());
        accessLocation = (String) resource.A.get(0);
        resourceName = ro.dalvetec.db.O.E(resource.B);
        doctype = (String) resource.A.get(1);
        type = (String) resource.A.get(2);
        resourceId = (String) resource.A.get(3);
    }

    /**
     * String representation of this class.
     */
    public String toString() {
      // The class name of out and its hash code are joined with no separator between them.
      return this.getClass().getName() + " uses " + out.getClass().getName() +
              out.hashCode();
    }

  	/**
     * Called when the stream is closed. Writes received data to the
     * database.
     * @throws IOException
     */
    public void close()
            throws IOException {
      // Declared outside the try so the finally block can close it, whichever branch opened it.
      ByteArrayInputStream inStream = null;
      try {
        // connect() reopens the session connection if it was closed after the stream was created.
        connect();
        if (type.equals("schema")) {

          TSchemaDefinition3Accessor accesor = connection.newSchemaDefinition3Accessor(
              TDOMObjectModel.getInstance());
          try {
            // The existing schema is fetched by name and overwritten with the written content
            // before it is defined again; a schema that no longer exists gives an IOException.
            TXMLObject object = accesor.getSchema(accessLocation, resourceName).getFirstXMLObject();
            if(object==null){
              throw new IOException(
                b.A("Schema") + " " + resourceName +
                " "+ b.A("does_no_longer_exist"));
            }
            inStream = ((K) out).A();
            object.readFrom(inStream);
            accesor.define(object,
                new TDefineMode(false, true));
          } catch (TDefineException e) {
            throw new IOException(e.getMessage());
          } catch(TQueryException e) {
            throw new IOException(e.getMessage());
          } catch (TStreamReadException e) {
            throw new IOException(e.getMessage());
          }

        }else if (type.equals("XML")){
          TXMLObjectAccessor accesor = connection.newXMLObjectAccessor(
              TAccessLocation.newInstance(accessLocation),
              TDOMObjectModel.getInstance());

          try{
            // A name starting with @ is id-based, so no docname goes into the update; otherwise
            // the name itself becomes the docname.
            String docName = null;
            if (resourceName.charAt(0) != '@') {
              docName = resourceName;
            }
            // The stored document is looked up by resourceId (the fourth locator token) compared
            // against ino:id. The query text is the doctype, not the access
            // location.
            if (TaminoSession.instanceExistsInTaminoCollection(true,
                accesor,
                doctype,
                resourceId)){
              // The written content is parsed into a new DOM object, wrapped by buildUpdateObject
              // with resourceId as ino:id, and sent with insert.
              inStream = ((K) out).A();
              TXMLObject object = TXMLObject.newInstance(
      		              TDOMObjectModel.getInstance());
      
              object.readFrom(inStream);
              TXMLObject update = TXMLObject.newInstance(
                  TaminoSession.buildUpdateObject(
                      docName, resourceId,
                      (Element) object.getElement()));
              accesor.insert(update);
            }else{
              // When no stored object has this resourceId, nothing is sent and the caller gets an
              // IOException naming the resource.
              throw new IOException(
                b.A("File") + " " + resourceName +
                " "+ b.A("does_no_longer_exist"));
            }
          } catch (TQueryException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (TNoSuchXMLObjectException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (TIteratorException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (TNoSuchNonXMLObjectException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage());
          } catch (TInsertException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (SAXException e) {
            throw new IOException(e.getMessage());
          } catch (TStreamReadException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          }
        }else if (type.equals("nonXML")){
          TNonXMLObjectAccessor accesor = connection.newNonXMLObjectAccessor(
            TAccessLocation.newInstance(accessLocation));

          try {
            if (TaminoSession.instanceExistsInTaminoCollection(true,
                accesor,
                doctype,
                resourceId)){
              inStream = ((K) out).A();
              // Uses the same extension-to-MIME rule as addNonXmlResources, including the
              // text-to-application/octet-stream mapping.
              String mimeType = null;
              String ext = URLUtil.getExtension(resourceName);
              mimeType = (String) TaminoNonXmlBrowser.getExtensionMap().get(ext);
              if ((mimeType == null) || "".equals(mimeType)) {
                mimeType = "application/octet-stream";
              }else if (mimeType.startsWith("text")) {
              	 mimeType = "application/octet-stream";
              }
              TNonXMLObject object = TNonXMLObject.newInstance(inStream);
              object.setContentType(mimeType);
              // For a plain name, the docname is set and the id cleared to an empty string; for
              // @42, the id 42 is set and no docname.
              if (resourceName.charAt(0) != '@') {
                object.setDocname(resourceName);
                object.setId("");
              }else{
                object.setId(resourceName.substring(1));
              }
              // The doctype from the locator is set explicitly, because the object is built from
              // the raw stream alone.
              object.setDoctype(doctype);
              accesor.update(object);
            }else{
              throw new IOException(
                b.A("File") + " " + resourceName
                + " "+ b.A("does_no_longer_exist"));
            }
          } catch (TUpdateException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (TQueryException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (TNoSuchXMLObjectException e) {
						// Only logged, so close() finishes without an IOException in this case.
						LOG.error(e,e);
          } catch (TIteratorException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          } catch (TNoSuchNonXMLObjectException e) {
            throw new IOException( TaminoSession.obtainErrorMessage(e));
          }
        }
      } catch (ro.dalvetec.db.B.J e) {
        // A connect failure reaches the caller as an IOException with the same message.
        throw new IOException(e.getMessage());
      } finally {
        // The finally block closes the read-back stream and then calls super.close(), even when
        // writing failed; a type other than schema, XML or nonXML writes nothing and only closes.
        if (inStream != null) {
        	inStream.close();
        }
        super.close();
      }
  	}

  }

}
