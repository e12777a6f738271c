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
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.P.Y;
import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.F.H;
import ro.dalvetec.db.nxd.K;
import ro.dalvetec.db.nxd.P;
import ro.dalvetec.exml.H.m;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.io.I;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.transformer.R;
import ro.dalvetec.xml.transformer.a;

/**
 * Berkley DBXML implementation for a NXDatabaseSession.
 * 
 */
public class BerkeleySession extends K implements a {
	/**
	 *	Logger for logging.
	 */
	private static Logger LOGGER = Logger.getLogger(BerkeleySession.class.getName());
	/**
	 * The object took care of errors.
	 */
	R errors = new R(null, "Berkeley DBXML");
	/**
	 * True if its initialized.
	 */
	private boolean initialized = false;
	/**
	 * The Berkeley environment.
	 */
	private BerkeleyEnvironment environment = null;
	/**
	 * The XML manager for the current database session.
	 */
	private XmlManager xmlManager = null;
	/**
	 *	The error handler.
	 */
	private ErrorHandler errorHandler = new ErrorHandler() {
		// Collects library error messages into the shared problem list, which validateQuery clears
		// first and then throws as a batch.
		public void error(Environment env, String pfx, String msg) {
			errors.A().add(new Y(0, msg));
		}
	};

	/**
	 * Create and open a connection.
	 * 
	 * @param sessionInfo
	 *          The database session information.
	 * @param dbConnector
	 *          the db connector
	 * @throws J
	 *           When some error occur.
	 */
	public BerkeleySession(ro.dalvetec.db.K sessionInfo, L dbConnector) throws J {
		// The flag is set before the environment is opened because setSessionInfo only reopens
		// when it is true; without it, the setSessionInfo call made by the super constructor would
		// open an environment before the fields are ready.
		super(sessionInfo, dbConnector);
		initialized = true;
		initEnvironment();
	}

	/**
	 * Initialize the environment.
	 * 
	 * @throws J
	 *           The database exception caught.
	 */
	private void initEnvironment() throws J {
		try {
			// Closes the previous manager first so a changed session info never leaves two open
			// environments on the same home directory.
			if (environment != null) {
				environment.close();
				environment = null;
				xmlManager = null;
			}
			environment = new BerkeleyEnvironment(getSessionInfo(), errorHandler, new PanicHandler() {
				public void panic(Environment env, DatabaseException de) {
					LOGGER.error("PANIC HANDLER " + de.getMessage() + " Env " + env);
					// Only a recovery-required panic is escalated; throwing an Error unwinds out
					// of the native callback into whatever session call is running.
					if (de instanceof RunRecoveryException) {
						throw new BerkeleyInternalError();
					}
				}
			});
			xmlManager = environment.getXmlManager();
			// Ensure a default container configuration exists
			if (xmlManager.getDefaultContainerConfig() == null) {
				xmlManager.setDefaultContainerConfig(new XmlContainerConfig());
			}
		} catch (DatabaseException de) {
			throw new J(de.getMessage());
		}
	}

	/**
	 * Set the session info.
	 * 
	 * @param info
	 *          The session info.
	 */
	@Override
	public void setSessionInfo(ro.dalvetec.db.K info) {
		// Every change of session info reopens the environment; on failure the previous
		// environment is already closed, and the error is only shown, not thrown.
		super.setSessionInfo(info);
		if (initialized) {
			try {
				initEnvironment();
			} catch (J de) {
				presentMessage(new F(2, de.getMessage(), "Berkeley XML DB"));
			}
		}
	}

	/**
	 * Close the current connection.
	 */
	@Override
	public void closeConnector() {
		if (environment != null) {
			try {
				environment.close();
			} catch (DatabaseException e) {
				LOGGER.error(e, e);
			} catch (Throwable e) {
				LOGGER.error(e, e);
			}
		}
		super.closeConnector();
	}

	/**
	 * Get the content of the specified resource.
	 * 
	 * @param locator
	 *          Locator of the resource.
	 * @return The document content.
	 * @exception J
	 *              Any exception that occur.
	 */
	public Object getResource(P locator) throws J {
		// The locator's first path element is the container name and its last segment is the
		// document name, matching createNXDLocator.
		final String containerName = (String) ((List) locator.A).get(0);
		final String dName = ro.dalvetec.db.P.C(locator.B);
		XmlContainer con = null;
		XmlDocument document = null;
		try {
			con = xmlManager.openContainer(containerName);
			document = con.getDocument(dName);
			return document.getContent();
		} catch (XmlException xe) {
			throw new J(xe.getMessage());
		} catch(BerkeleyInternalError bie) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug(bie, bie);
			}
			document = null;
			con = null;
			throw new J(bie.getMessage());
		} finally {
			// Native wrappers must be deleted explicitly; the document is released before its
			// container is closed.
			if (document != null) {
				document.delete();
				document = null;
			}
			if (con != null) {
				try {
					con.close();
				} catch (XmlException e) {
				}
				con.delete();
				con = null;
			}
		}
	}

	/**
	 * Any connection is accepted by this implementation.
	 * 
	 * @param connection
	 *          The connection.
	 * @exception J
	 *              Any exception that occur.
	 */
	public void checkRawConnection(Object connection) throws J {
	}

	/**
	 * List the containers found in the environment home directory of the
	 * session.
	 * 
	 * @param forced
	 *          internal parameter
	 * @return The list of containers.
	 */
	public List getInternalList(boolean forced) throws J, ro.dalvetec.db.A.D {
		List result = new ArrayList();
		// The list comes from files in the home directory with a dbxml or bdbxml extension,
		// compared case-insensitively; a null array (the directory is unreadable or missing)
		// yields an empty list, while an empty match throws.
		File f[] = new File(getSessionInfo().Ǝ()).listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				String[] s = new String[] { "bdbxml", "dbxml" };
				String tema = pathname.getName().substring(pathname.getName().lastIndexOf('.') + 1);
				for (int i = 0; i < s.length; i++) {
					if (tema.equalsIgnoreCase(s[i]))
						return true;
				}
				return false;
			}
		});
		if (f != null) {
			if (f.length == 0) {
				throw new J(g.A("No_containers_with_recommended_extension"));
			} else {
				for (int i = 0; i < f.length; i++) {
					try {
						// A nonzero result means the file is a container the manager recognises;
						// other files with a matching extension are skipped silently.
						if (xmlManager.existsContainer(f[i].getAbsolutePath()) != 0) {
							B w = new B(this, f[i].getName());
							w.A(this);
							result.add(w);
						}
					} catch (XmlException e) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(e, e);
						}
						throw new J(e.getMessage());
					} 
				}
			}
		}
		return result;
	}

	/**
	 * SQL queries are not supported, always returns null.
	 * 
	 * @param query
	 *          A SQL query.
	 * @param xPathContext
	 *          the xPath context. important for relative paths
	 * @param params
	 *          extra parameters used in the query.
	 * @return Always null.
	 * @throws TransformerException
	 *           When some error occur.
	 */
	public Object evaluateSQL(String query, String xPathContext, HashMap params) throws TransformerException {
		return null;
	}

	/**
	 * Builds a problem description from a Berkeley error message, extracting the
	 * line and column when present.
	 * 
	 * @param s The error message.
	 * @param detail Extra description of the error.
	 * @param systemID The system ID.
	 * @return The problem description.
	 */
	public static Y getDPIFromBerkeleyError(String s, String detail, String systemID) {
		Y d = new Y(2, s);
		if (s != null) {
			// Expects messages ending like "..., line 12, column 5"; the offsets 7 and 9 are the
			// lengths of ", line " and ", column ", so this example gives line 12 and column 5.
			int lineIndex = s.indexOf(", line ");
			int columnIndex = s.indexOf(", column ");
			if ((lineIndex != -1) && (columnIndex != -1)) {
				try {
					int line = Integer.parseInt(s.substring((lineIndex + 7), columnIndex));
					int column = Integer.parseInt(s.substring(columnIndex + 9).trim());
					d.A(line);
					d.G(column);
				} catch (NumberFormatException e) {
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug(e.getMessage());
					}
				}
			}
		}
		if (systemID != null) {
			d.A(systemID);
		}
		// With a non-empty detail the message becomes "message (detail)".
		if (detail != null && !detail.equals("")) {
			d.B(s + " (" + detail + ")");
		}
		d.A(true);
		return d;
	}

	private TransformerException toTransformerException(Y dpi) {
		TransformerException exception = new TransformerException(dpi.D());
		exception.setLocator(new ro.dalvetec.xml.transformer.P(dpi.B(), dpi.M(), dpi.E()));
		return exception;
	}

	/**
	 * Evaluate a XQuery expression.
	 * 
	 * @param xquery XQuery
	 * @param systemID The system ID used when reporting errors.
	 * @param params the extra parameters
	 * @param docInstance the content of the document used as the context item,
	 * 				can be null.
	 * @param docName the name of the context document, can be null.
	 * @return The serialized result of the evaluation.
	 * @throws TransformerException
	 */
  public String evaluateXQuery(String xquery, String systemID, HashMap params, String docInstance, String docName) throws TransformerException {
	  XmlQueryContext queryContext = null;
		XmlQueryExpression qe = null;
	  XmlResults res = null;
		boolean error = false;
	  XmlDocument document = null;
	  List resultList = new ArrayList();

		try {
		  if (xmlManager == null) {
		    throw new TransformerException("Could not find an existing environment in the home directory.");
		  }
	    // Create a query context
       queryContext = xmlManager.createQueryContext();
	    // Create a prepared query
       qe = xmlManager.prepare(xquery, queryContext);
			if (params != null) {
			  Set set = params.keySet();
			  Iterator iter = set.iterator();
			  String key;
			  while (iter.hasNext()) {
			    key = (String) iter.next();
			    Object value = params.get(key);
                // Every parameter value is bound as a string; a non-String value fails with
                // ClassCastException.
                queryContext.setVariableValue(key, new XmlValue((String) value));
            }
			}
			
      StringBuffer strbuff = new StringBuffer(1024);
      
      // An empty or null document instance runs the query with no context item.
      if (docInstance != null && !("".equals(docInstance))) {
        document = xmlManager.createDocument();
        document.setContent(docInstance);
        if (docName != null) {
          document.setName(docName);
        }
      }
      if (document != null) {
        res = qe.execute(new XmlValue(document), queryContext);
      } else {
        res = qe.execute(queryContext);
      }
			String result = null;
			// Output formatting is on unless the option turns it off.
			boolean formatResult = m.F().A("xquery.format.transformer.output", true);
			XmlValue value = null;
			while ((value = res.next()) != null) {
				strbuff.append(value.asString());
				// Values are kept so they can be deleted in finally, after their string form has
				// been copied.
				resultList.add(value);
			}
			if (formatResult) {
				result = PrettyPrinter.format(strbuff.toString());
			} else {
				result = strbuff.toString();
			}
			return result;
		} catch (XmlException e) {
			throw new TransformerException(toTransformerException(getDPIFromBerkeleyError(e.getMessage(), describeError(e), systemID)));
		} catch(BerkeleyInternalError bie) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug(bie, bie);
			}
			error = true;
			throw new TransformerException(bie.getMessage());
		} finally {
		  // After an internal error nothing is deleted, because native calls on a panicked
		  // environment are unsafe.
		  if(!error) {
        if (document != null) {
          document.delete();
        }
        for (Iterator iterator = resultList.iterator(); iterator.hasNext();) {
          XmlValue xmlValue = (XmlValue) iterator.next();
          xmlValue.delete();
        }
        if (res != null) {
          res.delete();
        }
        if (qe != null) {
          qe.delete();
        }
        if (queryContext != null) {
          queryContext.delete();
        }
		  }
		}
	}

	/**
	 *	@see ro.dalvetec.xml.transformer.a#validateQuery(java.lang.String, java.lang.String)
	 */
	public boolean validateQuery(String xQuery, String systemId) throws ErrorListException {
		boolean allOk = true;
		XmlQueryContext queryContext = null;
		XmlQueryExpression qe = null;
		boolean error = false;
		try {
			// Clears problems left from earlier calls; the error handler may add more while the
			// query is prepared.
			errors.A().clear();
			
			if (xmlManager == null) {
	      errors.A().add(getDPIFromBerkeleyError("Could not find an existing environment in the home directory.", "", systemId));
	      allOk = false;
			} else {
  			queryContext = xmlManager.createQueryContext();
  			qe = xmlManager.prepare(xQuery, queryContext);
			}
		} catch (XmlException e) {
			errors.A().add(getDPIFromBerkeleyError(e.getMessage(), describeError(e), systemId));
			allOk = false;
		} catch(BerkeleyInternalError bie) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug(bie, bie);
			}
			error = true;
			errors.A().add(new Y(3, bie.getMessage(), systemId));
		} finally {
			if (!error) {
				if (queryContext != null) {
					queryContext.delete();
				}
				if (qe != null) {
					qe.delete();
				}
			}
		}
		List err = errors.A();
		// Any problem collected, including ones from the error handler, makes this throw instead
		// of returning false.
		if (!err.isEmpty()) {
			throw new ErrorListException(err);
		}
		return allOk;
	}

	private String describeError(XmlException e) {
		String msg = "";
		// Known codes get fixed texts; other codes fall back to the reflective lookup, which may
		// return null.
		switch (e.getErrorCode()) {
			case 0:
				msg = "Internal system error";
				break;
			case 1:
				msg = "Container is open and operation requires a closed Container";
				break;
			case 2:
				msg = "Container is closed and operation requires an open Container";
				break;
			case 4:
				msg = "Error while parsing a document for indexing";
				break;
			case 5:
				msg = "Unmapped error from the Berkeley DB database layer";
				break;
			case 10:
				msg = "Attempt to add an XmlValue object to a lazy result set";
				break;
			case 11:
				msg = "Named document not found";
				break;
			case 12:
				msg = "Container exists";
				break;
			case 13:
				msg = "Requested index either not valid or not found";
				break;
			case 14:
				msg = "An invalid parameter value was passed to an interface";
				break;
			case 15:
				msg = "Library version and database version are not compatible";
				break;
			case 17:
				msg = "Requested container could not be found";
				break;
			case 18:
				msg = "Invalid operation on XmlTransaction";
				break;
			case 19:
				msg = "Violation of uniqueness constraint on an index";
				break;
			case 20:
				msg = "Out of memory error";
				break;
			default:
				msg = BerkeleyXmlUtil.describeError(e);
		}

		return msg;
	}
	
	/**
	* Add new collection in explorer.
	*/
	public boolean addContainer() {
    ro.dalvetec.db.nxd.J containerDialog = getDialogsProvider().E();
    if (containerDialog == null) {
      return false;
    }
    String containerName = containerDialog.C();
		if (containerName == null || (("").equals(containerName))) {
			if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug("Invalid new collection name: " + containerName);
		  }
			return false;
		}
		try {
			String dbxmlExt = ".dbxml";
			String bdbxmlExt = ".bdbxml";
			int dotIndex = containerName.lastIndexOf('.');
			// A name without an extension gets .bdbxml, and any other extension is replaced; for
			// example "books.xml" becomes "books.bdbxml".
			if (dotIndex == -1) {
				//user did not add an extension
				containerName += bdbxmlExt;
			} else if (!(containerName.substring(dotIndex).equals(dbxmlExt) || containerName.substring(dotIndex).equals(bdbxmlExt))) {
				//user added an extension
				//changing to .bdbxml
				containerName = containerName.substring(0, dotIndex) + bdbxmlExt;
			}
			XmlContainerConfig cc = new XmlContainerConfig();
			XmlContainer con = null;
			if (cc != null) {
				cc.setNodeContainer(containerDialog.D());
				cc.setAllowValidation(containerDialog.B());
				cc.setIndexNodes(containerDialog.A());
				con = xmlManager.createContainer(containerName, cc);
			} else {
				con = xmlManager.createContainer(containerName);
			}
			if (con != null) {
				// The container is only created here, so it is closed and released at once.
				con.close();
				con.delete();
				con = null;
			} else {
				presentMessage(new F(2, "Could not create container.", this.toString()));
				return false;
			}
		} catch(BerkeleyInternalError bie) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug(bie, bie);
			}
			presentMessage(new F(2, bie.getMessage(), "Berkeley XML DB"));
			return false;
		} catch (Exception e1) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e1, e1);
			}
			// Any other failure, including a library exception, is shown and reported as not
			// added.
			presentMessage(new F(e1, g.A("Add_container")));
			return false;
		}
		return true;
	}

	/**
	 * Adding resources is not supported; does nothing.
	 * 
	 * @param locator Locator.
	 * @param resContent Resource content.
	 * @exception J
	 *              Any exception that occur.
	 */
	public void addResource(P locator, Object resContent) throws J {
	}

	/**
	 * Get input stream from the resource.
	 * 
	 * @param locator
	 *          Locator.
	 * @return An input stream from this resource.
	 * @throws IOException
	 *           When some error occur.
	 */
	public InputStream getInputStream(P locator) throws IOException {
		try {
			// getResource returns the raw document content, which is expected to be a byte array.
			return new ByteArrayInputStream((byte[]) getResource(locator));
		} catch (J de) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(de, de);
			}
			throw new IOException(de.getMessage());
		}
	}

	/**
	 * Get output stream from the resource.
	 * 
	 * @param locator
	 *          Locator.
	 * @return Object for output for this resource.
	 * @throws IOException
	 *           When some error occur.
	 */
	public OutputStream getOutputStream(P locator) throws IOException {
		return new ContainerOutputStream(locator);
	}

	/**
	 * Connection keepalive hook that should return true if connection is alive.
	 * For connectionless connection return always true.
	 * 
	 * @return True if connected and false otherwise.
	 */
	public boolean isConnected() {
		return true;
	}

	/**
	 * Deleting documents is not supported; does nothing.
	 * 
	 * @param locator
	 *          Resource locator.
	 */
	public void removeResource(P locator) throws J {
	}

	/**
	 * Saving documents through this method is not supported; does nothing.
	 * 
	 * @param locator
	 *          Resource locator.
	 * @param resContent
	 *          File content.
	 */
	public void saveResource(P locator, String resContent) throws J {
	}

	/**
	 * Create a NXD locator for this database.
	 * 
	 * @param resURI
	 *          Resource URI.
	 * @return NXD locator for this database.
	 */
	public P createNXDLocator(String resURI) {
		P toReturn = new P(resURI);
		// Splits at the last slash; for example "c.dbxml/doc.xml" gives the container "c.dbxml"
		// and the document "doc.xml". A URI without a slash leaves the path and name unset.
		int index = resURI.lastIndexOf('/');
		if (index != -1) {
			List pathElements = new ArrayList();
			pathElements.add(resURI.substring(0, index));
			toReturn.A = pathElements;
			toReturn.B = resURI.substring(index + 1);
		}
		return toReturn;
	}

	/**
	 * Create a resource URL to be used in publicId and systemId fields.
	 * 
	 * @param locator
	 *          Resource locator.
	 * @return URL created, or null if it could not be created.
	 */
	@Override
	public URL createResourceURL(P locator) {
		URL u = null;
		try {
			// the locator holds the container name and the document name
			u = ro.dalvetec.db.P.A(getSessionInfo(), (String) locator.A.get(0) + "/" + locator.B);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Url created for resource: " + u.toString());
			}
			// The URL is rebuilt from its corrected external form.
			u = new URL(URLUtil.correctDBUrl(u.toExternalForm()));
		} catch (MalformedURLException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Malformed URL :", e);
			}
			presentMessage(new F(2, "Could not create a custom URL for locator " + locator + " " + e.getMessage(), this.e.toString()));
			return null;
		}
		return u;
	}

	/**
	 * @return The XML manager of this session.
	 */
	public XmlManager getBerkeleyXMLManager() {
		return xmlManager;
	}

	/**
	 * @see ro.dalvetec.db.A.K#getAction(java.lang.Class)
	 */
	@Override
	public ro.dalvetec.db.F.H getAction(Class toolbarActionClass) {
		if (ro.dalvetec.db.F.B.class.equals(toolbarActionClass)) {
			// The add-container action is offered only while an environment is open.
			if (environment != null) {
				return new AddContainerAction();
			}
		}
		return super.getAction(toolbarActionClass);
	}

	/**
	 * Output stream that stores its content in the container document when
	 * closed.
	 */
	private class ContainerOutputStream extends I {

		private P locator = null;
		
		/**
		 * Constructs a given locator.
		 */
		public ContainerOutputStream(P loc) {
			super(new ByteArrayOutputStream());
			this.locator = loc;
		}
		
		/**
		 * Close the output stream.
		 * 
		 * @exception IOException
		 *              If some errors occur.
		 */
		@Override
		public void close() throws IOException {
			XmlTransaction transaction = null;
			XmlContainer con = null;
			XmlDocument doc = null;
			XmlUpdateContext uc = null;
			boolean error = false;
			try {
				// The whole write is one transaction, which is aborted on a library error so that
				// no partial update is kept.
				transaction = xmlManager.createTransaction();
				con = xmlManager.openContainer(transaction, this.locator.A.get(0).toString());
				doc = con.getDocument(transaction, ro.dalvetec.db.P.C(this.locator.B));
				// Replaces the existing document's content with everything buffered; the document
				// must already exist.
				doc.setContent(((ByteArrayOutputStream) out).toByteArray());
				uc = xmlManager.createUpdateContext();
				con.updateDocument(transaction, doc, uc);
				transaction.commit();
			} catch (XmlException ex) {
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug(ex, ex);
				}
				if (transaction != null) {
					try {
						transaction.abort();
					} catch (XmlException e) {
						if(LOGGER.isDebugEnabled()) {
							LOGGER.debug(e, e);
						}
					}
				}
				throw new IOException(ex.getMessage());
			} catch(BerkeleyInternalError bie) {
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug(bie, bie);
				}
				error = true;
				throw new IOException(bie.getMessage());
			} finally {
				// Native cleanup is skipped after a panic, the same as in the session methods.
				if(!error) {
  				if (doc != null) {
  					doc.delete();
  					doc = null;
  				}
  				if (uc != null) {
  					BerkeleyXmlUtil.closeUpdateContext(uc);
  					uc = null;
  				}
  				if (transaction != null) {
  					transaction.delete();
  					transaction = null;
  				}
  				if (con != null) {
  					try {
  						con.close();
  					} catch (XmlException ex) {
  					}
  					con.delete();
  					con = null;
  				}
				}
			}
			// The underlying buffer is closed only after a successful store; a failure throws
			// before it is reached.
			super.close();
		}
	}

	/**
	 * Toolbar action that adds a new container.
	 */
	private class AddContainerAction implements ro.dalvetec.db.F.B {
		private boolean added = false;
    /**
     * @see ro.dalvetec.db.F.H#A()
     */
    public int A() {
      // The value returned here is fixed at 6.
      return 6;
    }
    
    /**
     * Gets the title of the action.
     * 
     * @return The title of the action.
     */
    public String C() {
      return g.A(B()) + "...";
    }
    
    /**
     * Gets the GUI title of the action.
     * 
     * @return The GUI title of the action.
     */
    public String B() {
      return "Add_container";
    }

    /**
     * @see ro.dalvetec.db.F.H#D()
     */
    public void D() {
      // The result is kept so that E can report whether the container was created.
      added = addContainer();
    }
    
    /**
     * Verify if action reported errors.
     * 
     * @return True if action perform successfully
     */
    public boolean E() {
      return added;
    }    
  }

}
