package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.db.DatabaseException;
import com.sleepycat.db.Environment;
import com.sleepycat.db.ErrorHandler;
import com.sleepycat.db.PanicHandler;
import com.sleepycat.db.RunRecoveryException;
import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlContainerConfig;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlQueryContext;
import com.sleepycat.dbxml.XmlQueryExpression;
import com.sleepycat.dbxml.XmlResults;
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
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.document.U;
import ro.dalvetec.exml.H.k;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.transformer.K;
import ro.dalvetec.xml.transformer.M;
import ro.dalvetec.xml.transformer.R;

/**
 * DBC - Berkeley implementation.
 */
public class BerkeleySession extends J implements R {
	/**
	 * Logger for logging.
	 */
	private static Logger logger = Logger.getLogger(BerkeleySession.class.getName());
	/**
	 * Indicates if <code>this</code> was initialized and a connection was
	 * opened.
	 */
	private boolean initialized = false;
	/**
	 * Stores the Berkeley Environment object that is used.
	 */
	private BerkeleyEnvironment environment = null;
	/**
	 * Stores the XML Manager object that is used.
	 */
	private XmlManager xmlManager = null;
	/**
	 * Stores messages that are returned from the results of the XQuery_URL
	 * validation.
	 */
	M messages = new M(null, "Berkeley DBXML");
	/**
	 * Used for ourputting messages during the validation process.
	 */
	private ErrorHandler errorHandler = new ErrorHandler() {
		public void error(Environment environment, String prefix, String errorMessage) {
			messages.A().add(new U(0, errorMessage));
		}
	};

	/**
	 * Action to add a new container to the BerkeleyDBXML database.
	 */
	private class AddContainerAction implements ro.dalvetec.db.E.B {
		/**
		 * Stores information if a container was added or not.
		 */
		private boolean added = false;
		/**
		 * The action group containing this action
		 */
		public int A() {
			return 6;
		}

		public String B() {
			return b.A("Add_container");
		}

		public void C() {
			added = addContainer();
		}

		public boolean D() {
			return added;
		}
	}

	private class ContainerOutputStream extends ro.dalvetec.I.H {
		private O locator;

		public ContainerOutputStream(O aLocator) {
			super(new ByteArrayOutputStream());
			locator = aLocator;
		}

		/**
		 * Writes the buffered content back into the container document.
		 */
		public void close() throws IOException {
			// Stays 0 unless the panic handler raised BerkeleyInternalError; then none of the
			// native handles below are freed, since the environment can no longer be used.
			int count = 0;
			XmlTransaction transaction = null;
			XmlContainer container = null;
			XmlDocument document = null;
			XmlUpdateContext context = null;
			try {
				// The container is opened, the document read and rewritten and the update
				// committed all inside one transaction. Any XmlException aborts the whole
				// transaction, so the stored document is never left half updated.
				transaction = xmlManager.createTransaction();
				// The first entry of locator.A is taken as the container name, so a locator built
				// without a '/' fails here.
				container = xmlManager.openContainer(transaction, locator.A.get(0).toString());
				document = container.getDocument(transaction, ro.dalvetec.db.O.E(locator.B));
				// The whole buffered stream is written as the document content only when close is
				// called. Nothing written before that reaches the database.
				document.setContent(((ByteArrayOutputStream) out).toByteArray());
				context = xmlManager.createUpdateContext();
				container.updateDocument(transaction, document, context);
				transaction.commit();
			} catch (XmlException e) {
				logger.debug(e, e);
				if (transaction != null) {
					try {
						transaction.abort();
					} catch (XmlException e1) {
						logger.debug(e1, e1);
					}
				}
				throw new IOException(e.getMessage());
			} catch (BerkeleyInternalError ie) {
				logger.debug(ie, ie);
				count = 1;
				throw new IOException(ie.getMessage());
			} finally {
				if (count == 0) {
					// Free the resources
					if (document != null) {
						document.delete();
						document = null;
					}
					if (context != null) {
						context.delete();
						context = null;
					}
					if (transaction != null) {
						transaction.delete();
						transaction = null;
					}
					if (container != null) {
						try {
							container.close();
						} catch (XmlException e) {
							// Ignore
						}
						container.delete();
						container = null;
					}
				}
			}
			// The underlying stream is closed only on success. Both catch blocks rethrow as
			// IOException before reaching this line.
			super.close();
		}
	}

	/**
	 * Constructor of the Berkeley XML DB Environment
	 * @param sessionInfo Session Info
	 * @param messages A object where to send messages from the connection opening routine.
	 * @throws ro.dalvetec.db.B.J Exception.
	 */
	public BerkeleySession(ro.dalvetec.db.J sessionInfo, L messages) throws ro.dalvetec.db.B.J {
		super(sessionInfo, messages);
		// Set before initEnvironment so that setSessionInfo, which the super constructor may call,
		// rebuilds the environment only after construction is complete.
		initialized = true;
		initEnvironment();
	}

	/**
	 * Intitalize the DBXML environment
	 * @throws ro.dalvetec.db.B.J Database Expetion
	 */
	private void initEnvironment() throws ro.dalvetec.db.B.J {
		try {
			// An earlier environment is closed first, so a session change does not leave the old
			// manager open.
			if (environment != null) {
				environment.close();
				environment = null;
				xmlManager = null;
			}
			environment = new BerkeleyEnvironment(
					getSessionInfo(),
					this.errorHandler,
					new PanicHandler() {
						public void panic(Environment environment, DatabaseException e) {
							logger.error("PANIC HANDLER " + e.getMessage() + " Env " + environment);
							// Only RunRecoveryException is turned into BerkeleyInternalError. It
							// is raised from inside native callbacks, and every caller catches it
							// and skips freeing its handles.
							if (e instanceof RunRecoveryException) {
								throw new BerkeleyInternalError();
							}
						}
					});
			xmlManager = environment.getXmlManager();
			// A default container config is set so that later openContainer calls that take no
			// config still have one.
			if (xmlManager.getDefaultContainerConfig() == null) {
				xmlManager.setDefaultContainerConfig(new XmlContainerConfig());
			}
		} catch (DatabaseException e) {
			throw new ro.dalvetec.db.B.J(e.getMessage());
		}
	}

	/**
	 * This method must be called when the session information has changed.
	 * @see ro.dalvetec.db.nxd.J#setSessionInfo(ro.dalvetec.db.J)
	 */
	public void setSessionInfo(ro.dalvetec.db.J sessionInfo) {
		super.setSessionInfo(sessionInfo);
		// The environment is rebuilt only after the constructor has run. A failure is shown to the
		// user as a message and is not thrown.
		if (initialized) {
			try {
				initEnvironment();
			} catch (ro.dalvetec.db.B.J exception) {
				presentMessage(new F(
						2,
						exception.getMessage(),
						"Berkeley XML DB"));
			}
		}
	}

	/**
	 * Close the connector.
	 * @see ro.dalvetec.db.nxd.J#closeConnector()
	 */
	public void closeConnector() {
		if (environment != null) {
			try {
				environment.close();
			} catch (DatabaseException e) {
				logger.error(e, e);
			} catch (Throwable t) {
				logger.error(t, t);
			}
		}
		super.closeConnector();
	}

	/**
	 * Get the resource specified by the locator.
	 * @param locator Resource locator
	 * @return Resource content (an byte[] object)
	 * @throws ro.dalvetec.db.B.J Exception.
	 */
	public Object getResource(O locator) throws ro.dalvetec.db.B.J {
		XmlContainer container = null;
		XmlDocument document = null;
		String containerName = (String) locator.A.get(0);
		String resourceName = ro.dalvetec.db.O.E(locator.B);
		try {
			container = xmlManager.openContainer(containerName);
			document = container.getDocument(resourceName);
			return document.getContent();
		} catch (XmlException e) {
			throw new ro.dalvetec.db.B.J(e.getMessage());
		} catch (BerkeleyInternalError e) {
			logger.debug(e, e);
			// Handles are set to null so the finally block does not touch native objects after a
			// panic.
			document = null;
			container = null;
			throw new ro.dalvetec.db.B.J(e.getMessage());
		} finally {
			// Free the resources
			if (document != null) {
				document.delete();
				document = null;
			}
			if (container != null) {
				try {
					container.close();
				} catch (XmlException e) {
					// Ignore
				}
				container.delete();
				container = null;
			}
		}
	}

	/**
	 * @param rawConnection Connection
	 * @throws ro.dalvetec.db.B.J Exception.
	 */
	public void checkRawConnection(Object rawConnection) throws ro.dalvetec.db.B.J {
		// Empty method
	}

	/**
	 * Get internal list.
	 * @param rawConnection Unused flag.
	 * @return List
	 * @throws ro.dalvetec.db.B.J If the containers cannot be listed.
	 */
	public List getInternalList(boolean rawConnection) throws ro.dalvetec.db.B.J, ro.dalvetec.db.A.D {
		List containers = new ArrayList();
		File dbRoot = new File(getSessionInfo().ñ());
		File[] directories = dbRoot.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				String[] validExtensions = new String[] { "bdbxml", "dbxml" };
				String name = pathname.getName();
				// A name with no dot is compared as a whole, because lastIndexOf returns -1 and
				// the substring then starts at 0.
				String extension = name.substring(name.lastIndexOf('.') + 1);
				for (int i = 0; i < validExtensions.length; i++) {
					if (extension.equalsIgnoreCase(validExtensions[i])) {
						return true;
					}
				}
				return false;
			}
		});
		// listFiles returns null when the home is not a readable directory. In that case an empty
		// list is returned, not an error.
		if (directories != null) {
			if (directories.length == 0) {
				throw new ro.dalvetec.db.B.J(b.A("No_containers_with_recommended_extension"));
			}
			for (int i = 0; i < directories.length; i++) {
				try {
					// existsContainer returns 0 when the path is not a container, so files that
					// only have the right extension are skipped.
					if (xmlManager.existsContainer(directories[i].getAbsolutePath()) != 0) {
						BerkeleyContainer cnt = new BerkeleyContainer(this, directories[i].getName());
						cnt.A(this);
						containers.add(cnt);
					}
				} catch (XmlException e) {
					logger.debug(e, e);
					throw new ro.dalvetec.db.B.J(e.getMessage());
				}
			}
		}
		return containers;
	}

	/**
	 * <code>BerkeleyXMLDB</code> does not support SQL.
	 * @param sql SQL statement.
	 * @param d URL.
	 * @param map Map.
	 * @return Evaluation.
	 * @throws TransformerException Transformer exception
	 */
	public Object evaluateSQL(String sql, String d, HashMap map) throws TransformerException {
		return null;
	}

	/**
	 * Converts a Berkeley XML DB XML Exception into a Database Specific Information.
	 * @param errorMessage Message.
	 * @param description Description of the error code.
	 * @param systemID systemID that indicates the file in the case where the 
	 * 		  errors are taking place.
	 * @return A DSI built from berkeley's Exception.
	 */
	public static U getDPIFromBerkeleyError(String errorMessage, String description, String systemID) {
		U info = new U(2, errorMessage);
		String parse = ", line ";
		int positionOfParseText = -1;
		if (errorMessage != null) {
			positionOfParseText = errorMessage.indexOf(parse);
			String sep = ", column ";
			int positionOfSepText = errorMessage.indexOf(sep);
			// This expects messages that end in ", line N, column M". For example "..., line 3,
			// column 17" gives line 3 and column 17. If either marker is missing, no position is
			// set.
			if (positionOfParseText != -1 && positionOfSepText != -1) {
				try {
					int line = Integer.parseInt(errorMessage
							.substring(positionOfParseText + parse.length(), positionOfSepText));
					int column = Integer.parseInt(errorMessage
							.substring(positionOfSepText + sep.length()).trim());
					info.A(line);
					info.G(column);
				} catch (NumberFormatException ex) {
					if (logger.isDebugEnabled()) {
						logger.debug(ex.getMessage());
					}
				}
			}
		}
		if (systemID != null) {
			info.A(systemID);
		}
		// A null description would throw here. describeError always returns a non-null string, and
		// "" means the code was not mapped.
		if (!description.equals("")) {
			info.B(errorMessage + " (" + description + ")");
		}
		info.A(true);
		return info;
	}

	private TransformerException toTransformerException(U info) {
		TransformerException e = new TransformerException(info.C());
		K locator = new K(info.B(), info.L(), info.D());
		e.setLocator(locator);
		return e;
	}

	/**
	 * Evaluates an XQuery against the Berkeley XML DB.
	 * @param xQuery The XQuery statement
	 * @param base_URL The location of the XQuery XML file
	 * @param externalvariables The external XML variables
	 * @param contextDocumentContent The content of the context document
	 * @param contextDocumentURL The name of the context document
	 * @return Evaluation.
	 * @throws TransformerException Transformer exception
	 */
	public String evaluateXQuery(
			String xQuery,
			String base_URL,
			HashMap externalvariables,
			String contextDocumentContent,
			String contextDocumentURL) throws TransformerException {

		XmlQueryContext queryContext = null;
		XmlQueryExpression expression = null;
		XmlResults results = null;
		boolean abandonFreeing = false;
		List freeableValues = new ArrayList();
		XmlDocument document = null;

		try {
			if (xmlManager == null) {
				throw new TransformerException("Could not find an existing environment in the home directory.");
			}
			queryContext = xmlManager.createQueryContext();
			expression = xmlManager.prepare(xQuery, queryContext);
			// Set the external variables
			if (externalvariables != null) {
				Iterator iter = externalvariables.keySet().iterator();
				String variableName;
				Object variableValue;
				while (iter.hasNext()) {
					variableName = (String) iter.next();
					variableValue = externalvariables.get(variableName);
					// Every external variable value is cast to String, so a value of any other
					// type throws ClassCastException.
					queryContext.setVariableValue(variableName, new XmlValue((String) variableValue));
				}
			}
			StringBuffer resultString = new StringBuffer();
			// A context document is built only for non-empty content. Otherwise the query runs
			// with no context item.
			if (contextDocumentContent != null && !"".equals(contextDocumentContent)) {
				document = xmlManager.createDocument();
				document.setContent(contextDocumentContent);
				if (contextDocumentURL != null) {
					document.setName(contextDocumentURL);
				}
			}
			if (document != null) {
				results = expression.execute(new XmlValue(document), queryContext);
			} else {
				results = expression.execute(queryContext);
			}
			boolean format = k.E().A("xquery.format.transformer.output", true);
			
			XmlValue result;
			while ((result = results.next()) != null) {
				resultString.append(result.asString());
				// Every item of the result is kept so it can be deleted in the finally block.
				// Native values are not freed by garbage collection.
				freeableValues.add(result);
			}
			if(format) {
			  return PrettyPrinter.format(resultString.toString());
			} else {
			  return resultString.toString();	
			}
		} catch (XmlException e) {
			throw new TransformerException(toTransformerException(
					getDPIFromBerkeleyError(e.getMessage(), describeError(e), base_URL)));
		} catch (BerkeleyInternalError ie) {
			logger.debug(ie, ie);
			abandonFreeing = true;
			throw new TransformerException(ie.getMessage());
		} finally {
			// After a panic the native handles are left as they are, because deleting them could
			// touch a broken environment.
			if (!abandonFreeing) {
				// Free the document
				if (document != null) {
					document.delete();
				}
				// Free the results
				Iterator iterValues = freeableValues.iterator();
				XmlValue value;
				while (iterValues.hasNext()) {
					value = (XmlValue) iterValues.next();
					value.delete();
				}
				// Delete all freeableValues objects
				if (results != null) {
					results.delete();
				}
				if (expression != null) {
					expression.delete();
				}
				if (queryContext != null) {
					queryContext.delete();
				}
			}
		}
	}

	/**
	 * @param xQuery XQuery statement
	 * @param base_URL Context
	 * @return true if the query is valid
	 * @throws ErrorListException Exception.     
	 */
	public boolean validateQuery(String xQuery, String base_URL) throws ErrorListException {

		List validationResults = null;
		XmlQueryContext queryContext = null;
		XmlQueryExpression expression = null;
		boolean abandonFreeing = false;
		try {
			// The shared message list is cleared for each validation, so results from one call
			// replace those of the previous call.
			messages.A().clear();
			if (xmlManager == null) {
				messages.A()
							.add(
								getDPIFromBerkeleyError(
									"Could not find an existing environment in the home directory.",
									"",
									base_URL));
			} else {
				queryContext = xmlManager.createQueryContext();
				expression = xmlManager.prepare(xQuery, queryContext);
			}
		} catch (XmlException e) {
			// Validation means only that the query can be prepared. Evaluation errors are not
			// found here.
			messages.A().add(getDPIFromBerkeleyError(e.getMessage(), describeError(e), base_URL));
		} catch (BerkeleyInternalError ie) {
			logger.debug(ie, ie);
			abandonFreeing = true;
			messages.A().add(new U(3, ie.getMessage(), base_URL));
		} finally {
			if (!abandonFreeing) {
				if (queryContext != null) {
					queryContext.delete();
				}
				if (expression != null) {
					expression.delete();
				}
			}
		}
		// Any message collected during the call, including those from the errorHandler callback,
		// makes the query invalid.
		validationResults = messages.A();
		if (validationResults.isEmpty()) {
			return true;
		} else {
			throw new ErrorListException(validationResults);
		}
	}

	/**
	 * Describe the Berkeley exception.
	 * @param e XmlException
	 * @return the description of the exception
	 */
	private String describeError(XmlException e) {
		int errorCode = e.getErrorCode();
		String description = "";
		// Codes that are not mapped, such as 3 and 16, give "", and getDPIFromBerkeleyError then
		// leaves the message without a description.
		switch (errorCode) {
			case 0:
				description = "Internal system error";
				break;
			case 1:
				description = "Container is open and operation requires a closed Container";
				break;
			case 2:
				description = "Container is closed and operation requires an open Container";
				break;
			case 4:
				description = "Error while parsing a document for indexing";
				break;
			case 5:
				description = "Unmapped error from the Berkeley DB database layer";
				break;
			case 6:
				description = "Error parsing an XQuery expression";
				break;
			case 7:
				description = "Error while parsing a document for querying";
				break;
			case 8:
				description = "Error evaluating an XQuery expression";
				break;
			case 9:
				description = "No binding for referenced variable";
				break;
			case 10:
				description = "Attempt to add an XmlValue object to a lazy result set";
				break;
			case 11:
				description = "Named document not found";
				break;
			case 12:
				description = "Container exists";
				break;
			case 13:
				description = "Requested index either not valid or not found";
				break;
			case 14:
				description = "An invalid parameter value was passed to an interface";
				break;
			case 15:
				description = "Library version and database version are not compatible";
				break;
			case 17:
				description = "Requested container could not be found";
				break;
			case 18:
				description = "Invalid operation on XmlTransaction";
				break;
			case 19:
				description = "Violation of uniqueness constraint on an index";
				break;
			case 20:
				description = "Out of memory error";
				break;
			default:
				break;
		}
		return description;
	}

	/**
	 * Add a DBC to the database.
	 * @return  if the container was succesfully added.
	 */
	public boolean addContainer() {
		XmlContainer newConnection = null;
		Map dialogValues = getDialogsProvider().C();
		if (dialogValues == null) {
			return false;
		}
		String newContainerName = (String) dialogValues.get(b.A("Name"));
		if (newContainerName == null || "".equals(newContainerName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid new collection name: " + newContainerName);
			}
			return false;
		}
		try {
			String defaultRecommendedExtension = ".dbxml";
			String defaultExtension = ".bdbxml";
			int index = newContainerName.lastIndexOf('.');
			// A name with no extension gets ".bdbxml". Any other extension is replaced, so "a.xml"
			// becomes "a.bdbxml", while ".dbxml" and ".bdbxml" are kept.
			if (index == -1) {
				newContainerName += defaultExtension;
			} else if (
				!newContainerName.substring(index).equals(defaultRecommendedExtension)
					&& !newContainerName.substring(index).equals(defaultExtension)) {
				newContainerName =
					newContainerName.substring(0, index) + defaultExtension;
			}
			XmlContainerConfig containerConfig = new XmlContainerConfig();
			if (containerConfig != null) {
				Boolean containerType = (Boolean) dialogValues.get(b.A("Container_Type"));
				Boolean allowParsing =
					(Boolean) dialogValues.get(b.A("Allow_Validation"));
				Boolean indexNodes = (Boolean) dialogValues.get(b.A("Index_Nodes"));
				// The dialog is expected to supply all three booleans. A missing key gives a
				// NullPointerException, which the generic catch below reports.
				containerConfig.setNodeContainer(containerType.booleanValue());
				containerConfig.setAllowValidation(allowParsing.booleanValue());
				containerConfig.setIndexNodes(indexNodes.booleanValue());

				newConnection = xmlManager.createContainer(newContainerName, containerConfig);
			} else {
				newConnection = xmlManager.createContainer(newContainerName);
			}
			if (newConnection == null) {
				this.presentMessage(
					new F(
						2,
						"Could not create container.",
						this.toString()));
				return false;
			}
			newConnection.close();
			newConnection.delete();
			newConnection = null;
			return true;
		} catch (BerkeleyInternalError ie) {
			logger.debug(ie, ie);
			this.presentMessage(
				new F(
					2,
					ie.getMessage(),
					"Berkeley XML DB"));
			return false;
		} catch (Exception e) {
			logger.debug(e, e);
			this.presentMessage(new F(e, b.A("Add_container")));
		}
		return false;
	}

	/**
	 * @param locator resource locator
	 * @param resource resource content (could be a File,String a byte[]) 
	 * @throws ro.dalvetec.db.B.J Exception.
	 */
	public void addResource(O locator, Object resource) throws ro.dalvetec.db.B.J {
		// Empty method
	}

	/**
	 * @param locator resource locator
	 * @return Input stream
	 * @throws IOException Exception
	 */
	public InputStream getInputStream(O locator) throws IOException {
		try {
			// The cast holds because getResource returns document content as bytes.
			return new ByteArrayInputStream((byte[]) getResource(locator));
		} catch (ro.dalvetec.db.B.J e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Open output stream to the resource specified by  the locator.
	 * @param locator Resource locator.
	 */
	public OutputStream getOutputStream(O locator) throws IOException {
		return new ContainerOutputStream(locator);
	}

	/**
	 * Check if session is connected.
	 * @return true.
	 */
	public boolean isConnected() {
		// Berkeley XMLDB does not have something like a connection.
		return true;
	}

	/**
	 * Remove the resource.
	 * @param locator resource locator
	 * @throws ro.dalvetec.db.B.J Exception.
	 */
	public void removeResource(O locator) throws ro.dalvetec.db.B.J {
		// Empty method
	}

	/**
	 * @throws ro.dalvetec.db.B.J Exception.
	 */
	public void saveResource(O locator, String content) throws ro.dalvetec.db.B.J {
		// Empty method
	}

	/**
	 * @param resourcePath resource path.
	 */
	public O createNXDLocator(String resourcePath) {
		O locator = new O(resourcePath);
		// Only the last '/' splits the path. "c.dbxml/doc.xml" gives container "c.dbxml" and
		// resource "doc.xml". A path with no '/' leaves A and B as the constructor set them.
		int index = resourcePath.lastIndexOf('/');
		if (index != -1) {
			List l = new ArrayList();
			l.add(resourcePath.substring(0, index));
			locator.A = l;
			locator.B = resourcePath.substring(index + 1);
		}
		return locator;
	}

	/**
	 * @param locator resource locator
	 */
	public URL createResourceURL(O locator) {
		try {
			URL schemeSpecificURL =
				ro.dalvetec.db.O.A(
					getSessionInfo(),
					((String) locator.A.get(0)) + "/" + locator.B);
			if (logger.isDebugEnabled()) {
				logger.debug(
					"Url created for resource: " + schemeSpecificURL.toString());
			}
			String correctedExtURL =
				URLUtil.correctDBUrl(
					schemeSpecificURL.toExternalForm());
			URL url = new URL(correctedExtURL);
			return url;
		} catch (MalformedURLException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Malformed URL :", e);
			}
			presentMessage(
				new F(
					2,
					"Could not create a custom URL for locator " + locator + " " + e.getMessage(),
					__.toString()));
		}
		return null;
	}

	/**
	 * Returns the Berkeley XML Manager that is used to perform the acccess.
	 * @return The Berkeley XML Manager.
	 */
	public XmlManager getBerkeleyXMLManager() {
		return this.xmlManager;
	}

	/**
	 * @param key Action key
	 * @see ro.dalvetec.db.nxd.J#getAction(java.lang.Class)
	 */
	public H getAction(Class key) {
		H action = null;
		// Add-container is offered only once an environment was created.
		if (ro.dalvetec.db.E.B.class.equals(key) && environment != null) {
			action = new AddContainerAction();
		}
		return action != null ? action : super.getAction(key);
	}
}
