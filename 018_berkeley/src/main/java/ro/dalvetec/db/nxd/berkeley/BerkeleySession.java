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
import java.util.List;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.UrlUtil;
import ro.dalvetec.db.actions.AddAction;
import ro.dalvetec.db.core.DatabaseOperationException;
import ro.dalvetec.db.core.SessionMessage;
import ro.dalvetec.db.exception.ConnectionException;
import ro.dalvetec.db.log.SessionLogger;
import ro.dalvetec.db.nxd.BaseSession;
import ro.dalvetec.db.nxd.ContainerOptions;
import ro.dalvetec.db.nxd.DbOptions;
import ro.dalvetec.db.nxd.resultset.BaseResultSet;
import ro.dalvetec.document.DocumentProblem;
import ro.dalvetec.exml.editor.xmleditor.ValidationException;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.xml.transformer.ConfigurableProvider;
import ro.dalvetec.xml.transformer.ErrorLocator;
import ro.dalvetec.xml.transformer.ProblemCollector;
import ro.dalvetec.xquery.debug.DebugException;
import ro.dalvetec.xquery.params.QueryParameters;
import ro.dalvetec.xquery.params.extra.ExtendedQueryParameters;

/**
 * Session backed by a Berkeley DB XML environment. Native objects taken from the manager
 * (containers, documents, contexts, expressions) are released with delete(); after a
 * BerkeleyException that release is skipped.
 */
public class BerkeleySession extends BaseSession implements ConfigurableProvider {

  /**
   * Logger for logging
   */
  private static Logger logger = Logger.getLogger(BerkeleySession.class.getName());


  /**
   * Problems reported by the error handler and by query validation
   */
  ProblemCollector errors = new ProblemCollector(null, "Berkeley DBXML", null);
  
  
  /**
   * Flag for connector initialization 
   */
  private boolean initialized = false;

  /**
   * Berkeley XML DB native connector 
   */
  private EnvironmentHolder environment = null;
  
  /**
   * The XmlManager instance 
   */
  private XmlManager manager = null;
  
  /**
   * The Berkeley XML DB Error Handler
   */
  private ErrorHandler errorHandler = new ErrorHandler() {
	  
	    // Every problem goes in as a DocumentProblem with severity 0 and no location. errType is
	    // dropped, so messages are told apart only by detail.
	    public void error(Environment env, String errType, String detail) {
	    	
	    	errors.getProblems().add(new DocumentProblem(0, detail));}
  };
  
  /**
   * Berkeley XML DB Built In Functions component
   */
  private BuiltInFunctions builtInFunctions = null;
  
  
  
  /**
   * Constructs a new session to a Berkeley XML DB instance.
   * 
   * @param info The Berkeley XML DB connection info 
   * @param logger The loger for session operations
   * @throws ConnectionException when failed to connect to berkeley instance
   */
  public BerkeleySession(DBConnectionInfo info, SessionLogger logger) throws ConnectionException {
    
    // initialized stays false while the super constructor runs, so a setSessionInfo call from
    // there cannot build the environment before this constructor reaches initEnvironment.
    super(info, logger);
    initialized = true;
    initEnvironment();
  }
  
  /**
   * Associates a Berkeley XML DB Native Provider Object with this session object. 
   * The backend native object is established here. 
   *  
   *  @throws ConnectionException when the environment cannot be created
   */
  private void initEnvironment() throws ConnectionException {

     // Any previous environment is closed before a new one is built. Otherwise a repeated
     // setSessionInfo would leave the old native handles open.
     try {
      
    	 /* close any open resources from the last environment */
	    if(environment != null){
	    	EnvironmentHolder old = environment;
	    	environment = null;
	    	manager = null;
	    	old.close();
	    }
    	   
	    /* create a new environment holder, getting the new options */
	    environment = new EnvironmentHolder(
	    		getSessionInfo(), 
	    		errorHandler,
	    		new PanicHandler() {
                // A RunRecoveryException panic becomes a BerkeleyException. Callers catch it and
                // skip deleting native objects. Other panics are only logged.
                @Override
                public void panic(Environment env, DatabaseException exception) {
                  logger.error("PANIC HANDLER " + exception.getMessage() + " Env " + env);
                  if (exception instanceof RunRecoveryException) {
                       throw new BerkeleyException();
                  }
                }
              });
	    
        /* get the xml manager from the environment */
	    manager = environment.getManager();
	    
	    /* set the default container config to the bdb xml manager */
	    if (manager.getDefaultContainerConfig() == null) {
	    	// Only a missing default container config is replaced; an existing one is kept.
	    	manager.setDefaultContainerConfig(new XmlContainerConfig());
	    }
      
     }catch (DatabaseException e) {
        // Only the message survives; the DatabaseException cause is dropped.
        throw new ConnectionException(e.getMessage());
     }
  } 

  @Override
  public void setSessionInfo(DBConnectionInfo info) {
	
    super.setSessionInfo(info);
    // Before construction finishes this only stores the info. The constructor then builds the
    // environment itself.
    if (initialized) {
      try {
        initEnvironment();
      } catch (ConnectionException e) {
        // A failed rebuild does not propagate. It is shown as a severity 2 message, and the
        // session no longer keeps the closed environment and manager.
        presentMessage(new SessionMessage(2, e.getMessage(), "Berkeley XML DB"));
      }
    }
  }
  
  @Override
  public void closeConnector() {
	  
	// A failing close is logged, not thrown, so super.closeConnector always runs.
	if(environment != null) {
		
		try {
			
			environment.close();
			
		} catch (DatabaseException e) {
			
			logger.error(e, e);
			
		} catch (Throwable e) {
			
			logger.error(e, e);
		}
	}
    super.closeConnector();
  }

  /**
   * Only the first collectionPath entry is used as the container name. The resource name is
   * URL-decoded before lookup. Returns the document content.
   */
  public Object getResource(DbOptions locator) throws ConnectionException {
	  
    String collectionId = (String)locator.collectionPath.get(0);
    String resourceId = UrlUtil.decode(locator.resourceName);
    
    XmlContainer container = null;
    XmlDocument document = null;
    
    try {

        /* open the specified container in the default manager config */
      	container = manager.openContainer(collectionId);
        
        /* get the document from the container opened before */
      	document = container.getDocument(resourceId);
        
        /* return the content of the document */
        return document.getContent();
        
    } catch (XmlException e) {
      throw new ConnectionException(e.getMessage());
    } catch (BerkeleyException e0) {
      if (logger.isDebugEnabled()) {
        logger.debug(e0, e0);
      }
      /* the native objects are not released after a panic */
      document = null;
      container = null;
      throw new ConnectionException(e0.getMessage());
    } finally {
    
    	// The document is deleted before its container is closed and deleted.
    	if (document != null) {
    		document.delete();
    		document = null;
    	}

    	if (container != null) {
    		// A close failure is ignored so that delete still runs.
    		try {
    			container.close();
    		} catch (XmlException e) {
    			// nothing more to do
    		}
    		container.delete();
    		container = null;
    	}
    }
  }

  @Override
  public void checkRawConnection(Object rawConnector) throws ConnectionException {
    // not implemented
  }

  /**
   * Lists container files in the session URL directory whose extension is bdbxml or dbxml,
   * ignoring case. Only files the manager reports as existing containers become nodes.
   */
  public List getInternalList(boolean fullList) throws ConnectionException, DatabaseOperationException {
	  
    List nodes = new ArrayList();
    
    /* get the url as a file */
    File containersHome = new File(getSessionInfo().getURL());
    
    /* list all the files into the specified url */
    File [] files = containersHome.listFiles(new FileFilter(){
		@Override
		public boolean accept(File pathname) {
			
			String acceptedExtensions[] = {"bdbxml", "dbxml"};
			
			// A name without a dot gives the whole name here, so "dbxml" alone would match.
			String extension = pathname.getName().substring(pathname.getName().lastIndexOf('.')+1);
			
			for(int i = 0; i < acceptedExtensions.length; i++){
				if(extension.equalsIgnoreCase(acceptedExtensions[i])){
					return true;
				}
			}
			return false;
		}
    });
    
    /* check if found containers and check if there is at least one container that met all the rules */
    if(files != null){
    	
    	// An empty match is an error, but an unreadable directory (null from listFiles) returns an
    	// empty list.
    	if(files.length == 0){
    		throw new ConnectionException(Messages.getString("No_containers_with_recommended_extension"));
    	}
    	/* for each container file */
    	for(int i = 0; i < files.length; i++){
    		
    		try {
    			
    			/* check if inside the xmlmanager there is already a container with the 
    			 * specified name. the rule is to use the abs path. */
    			if(manager.existsContainer(files[i].getAbsolutePath()) != 0){
	    			/* create a new xml bdb object for an existing container */
					BerkeleyContainerNode node = new BerkeleyContainerNode(this, files[i].getName());
					node.applyIndexConfig(this);
					nodes.add(node);
				}
    			
			} catch (XmlException e) {
			    if (logger.isDebugEnabled()) {
			      logger.debug(e, e);
			    }
			    // The first failing container aborts the whole listing.
			    throw new ConnectionException(e.getMessage());
			}
    	}  	
    }
    return nodes;
  }

  public Object evaluateSQL(String sql, String xsl, HashMap contextInfo) throws TransformerException {
    // not implemented
    return null;
  }
  
  /**
   * Builds a document problem from the error message presented by Berkley when
   * a query is invalid.
   * 
   * @param errMessage The error message.
   * @param description The error description.
   * @param id A custom id to identify where the error came from.
   * @return The built document problem information.
   */
  public static DocumentProblem getDPIFromBerkeleyError(String errMessage, String description, String id) {
    // Builds a severity 2 problem. It is used when the exception gives no query location.
    DocumentProblem dpi = new DocumentProblem(2, errMessage);
  
    if (errMessage!= null) {
      
    	// if we have error line and column try to 
    	// add them.
      int lineIdx = errMessage.indexOf(", line ");
      int colIdx = errMessage.indexOf(", column ");
      // Line is taken only when both markers are present, with line before column. If column comes
      // first, substring throws an unchecked exception that is not caught here.
      if (lineIdx != -1 && colIdx != -1) {
        try {
          int line = Integer.parseInt(errMessage.substring(lineIdx + 7, colIdx));
          int col = Integer.parseInt(errMessage.substring(colIdx + 9).trim());
          dpi.setLine(line);
          dpi.setColumn(col);
        } catch (NumberFormatException e0) {
          // nothing more to do here,
          // we tried
          if (logger.isDebugEnabled()) {
            logger.debug(e0.getMessage());
          }
        }
      }
    }
    if (id != null) {
      dpi.setSystemID(id);
    }
    // description must not be null. The empty string means "no description" and leaves the raw
    // message.
    if (!description.equals("")) {
      dpi.setMessage(errMessage + " (" + description + ")");
    }
    dpi.setFromDatabase(true);
    
    return dpi;
  }


  private TransformerException toTransformerException(DocumentProblem doc){
	  
	  TransformerException e = new TransformerException(doc.getMessage());
	  e.setLocator(new ErrorLocator(doc.getLine(), doc.getColumn(), doc.getSystemID()));
	  
	  return e;
  }

  /**
   * This method will transform a berkeley xml exception object into a transformer exception,
   * supplying it with the line number and column to display for the offending query.
   * 
   * @param xmlEx  the xml exception which needs to be converted.
   * @param docURL the document url from where the exception occured.
   * 
   * @return the new transformer exception
   */
  private TransformerException wrapXmlException(XmlException xmlEx, String docURL){
	  
	  // Unlike getDPIFromBerkeleyError, no space is put between the message and the parenthesised
	  // description.
	  TransformerException e = new TransformerException(xmlEx.getMessage() + getErrorDescription(xmlEx));
	  e.setLocator(new ErrorLocator(xmlEx.getQueryLine(), xmlEx.getQueryColumn(), docURL));
	  
	  return e;
  }

  /**
   * Builds a document problem from an XmlException
   * @param xmlEx The XML database exception.
   * @param docURL The document URL.
   * @return The built document problem information.
   */
  public DocumentProblem getDPIFromXMLException(XmlException xmlEx, String docURL) {
	    
	DocumentProblem dpi = new DocumentProblem(2, xmlEx.getMessage() + getErrorDescription(xmlEx));
	
	// getQueryLine/getQueryColumn may be absent from the native library in use. Any Throwable
	// falls back to parsing the message text.
	try{
		dpi.setSystemID(docURL);
		dpi.setLine(xmlEx.getQueryLine());
		dpi.setColumn(xmlEx.getQueryColumn());
	} catch(Throwable t){
		logger.warn("Old version detected, no support for query location", t);
		// On fallback the description, already in parentheses, gets wrapped again, giving
		// "((...))".
		return getDPIFromBerkeleyError(xmlEx.getMessage(), getErrorDescription(xmlEx), docURL);
	}
    
    return dpi;
  }


  
  /**
   * Validates only by preparing the query; nothing is executed. Returns true or throws
   * ValidationException with all collected problems, including those the error handler added while
   * preparing.
   */
  public boolean validateQuery(String editorContent, String docURL) throws ValidationException {
	  
    XmlQueryContext context = null;
    XmlQueryExpression expr = null;

    boolean withError = false;
    
    try {
    	
    	// clear possible old results
		errors.getProblems().clear();	
		
		if(manager == null) {
		    errors.getProblems().add(getDPIFromBerkeleyError("Could not find an existing environment in the home directory.", "", docURL));
		} else  {
    		context = manager.createQueryContext();
    		expr = manager.prepare(editorContent, context);
    	}
    	
	} catch (XmlException e) {
		errors.getProblems().add(getDPIFromXMLException(e, docURL));
	} catch (BerkeleyException e0) {
    	if (logger.isDebugEnabled()) {
        logger.debug(e0, e0);
      }
      withError = true;
      // A panic is recorded with severity 3, and native objects are not deleted.
      errors.getProblems().add(new DocumentProblem(3, e0.getMessage(), docURL));
	} finally {
		if (!withError) {
			if (context != null) {
				context.delete();
			}
			if (expr != null) {
				expr.delete();
			}
		}
	}
	
    List problems = errors.getProblems();
    if (problems.isEmpty()) {
      return true;
    } else {
      throw new ValidationException(problems);
    }
  }

  /**
   * Retrieves an error description for the supplied exception,
   * based on its error code.
   * 
   * @param dbEx The XML database exception.
   * @return the error description, in parentheses.
   */
  private String getErrorDescription(XmlException dbEx) {
	      
    // Maps DB XML error codes to descriptions. Unknown codes go to XmlResources.describeError. The
    // result is always wrapped in parentheses.
    int errorCode = dbEx.getErrorCode();
    String description = "";
    switch(errorCode) {
        case 2 :
          description = "Container is closed and operation requires " +
              "an open Container";
          break;
        case 1 :
          description = "Container is open and operation requires a " +
              "closed Container";
          break;
        case 11:
          description = "Named document not found";
          break;
        case 4:
          description = "Error while parsing a document for indexing";
          break;
        case 13:
          description = "Requested index either not valid or not found";
          break;
        case 10:
          description = "Attempt to add an XmlValue object to a lazy " +
              "result set";
          break;
        case 5:
          description = "Unmapped error from the Berkeley DB database layer";
          break;
        case 20:
          description = "Out of memory error";
          break;
        case 19:
          description = "Violation of uniqueness constraint on an index";
          break;
        case 0:
          description = "Internal system error";
          break;
        case 15:
          description = "Library version and database version are not " +
              "compatible";
          break;
        case 12:
          description = "Container exists";
          break;
        case 17:
          description = "Requested container could not be found";
          break;
        case 14 :
          description = "An invalid parameter value was passed to an interface";
          break;
        case 18:
          description = "Invalid operation on XmlTransaction";
          break;
        default:
          description = XmlResources.describeError(dbEx);
          break;
      }
      description= "(" + description + ")";
    return description;
  }

  /**
   * Add a container to the specified berkeley xml database.
   * @return true if the container was created.
   */
  public boolean addContainer() {
	  
    XmlContainer newContainer = null;
    // Asks the dialog for the name and options; null means cancel.
    ContainerOptions dialog = getDialogsProvider().showAddContainerDialog();
    if (dialog == null) {
      /* dialog was cancelled by the user */
      return false;
    }
    String collName = dialog.getName();
    if (collName == null || "".equals(collName)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new collection name: " + collName);
      }
      return false;
    }
    
    String legacyExtension = ".dbxml";
    String berkeleyExtension = ".bdbxml";
    
    /* by default, berkeley container will be added with an extension */
    int extIdx = collName.lastIndexOf('.');
    
    /* keep a known extension, otherwise use the default one */
    if(extIdx == -1){
    	collName += berkeleyExtension;
    	
    }else{

    	if(!collName.substring(extIdx).equals(legacyExtension) 
    			&& !collName.substring(extIdx).equals(berkeleyExtension)
    	){
    		collName = collName.substring(0, extIdx) + berkeleyExtension;
    	}
    }
    
    /* container configuration built from the user options */
    XmlContainerConfig config = null;
    try {

    	config = new XmlContainerConfig();

    	// config was just created and is never null, so the else branch is never taken.
    	if(config!=null) {
    		
    		config.setNodeContainer(dialog.isNodeContainer());
    		config.setAllowValidation(dialog.isAllowValidation());
    		config.setIndexNodes(dialog.isIndexNodes());
    	
    		newContainer = manager.createContainer(
    				collName, 
    				config
    		);
    		
    	} else {
    		newContainer = manager.createContainer(collName);
        }
    	
    	if (newContainer != null) {
    		// The container is only created here. It is closed and its handle released right away;
    		// later use reopens it by name.
    		newContainer.close();
    		newContainer.delete();
    		newContainer = null;
        } else {
          presentMessage(new SessionMessage(2, "Could not create container.", toString()));
          return false;
        }
      } catch (BerkeleyException e0) {
        /* catch the exception thrown on a Berkeley panic */
        if (logger.isDebugEnabled()) {
          logger.debug(e0, e0);
        }
        presentMessage(new SessionMessage(2, e0.getMessage(), "Berkeley XML DB"));
        return false;
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        presentMessage(new SessionMessage(e, Messages.getString("Add_container")));
        return false;
      } 
    
      
      return true;
  }

  
  
  public void addResource(DbOptions locator, Object content) throws ConnectionException {
    // not implemented
  }

  public InputStream getInputStream(DbOptions locator) throws IOException {
	  
    try {
      // getResource must return byte[], or the cast throws ClassCastException, which is not
      // converted.
      return new ByteArrayInputStream((byte[])getResource(locator));
    } catch (ConnectionException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
    	  throw new IOException(e.getMessage());
    }
  }

  public OutputStream getOutputStream(DbOptions locator) throws IOException {
    return new ResourceOutputStream(locator);
  }

  /**
   * Always true; there is no live connection to probe.
   */
  public boolean isConnected() {
	  
    return true;
  }

  public void removeResource(DbOptions locator) throws ConnectionException {  
	// not implemented
  }

  public void saveResource(DbOptions locator, String content) throws ConnectionException {
    // not implemented
  }

  /**
   * Splits at the last '/': "c/d.xml" gives collection "c" and resource "d.xml". A URL without '/'
   * leaves collectionPath and resourceName unset.
   */
  public DbOptions createNXDLocator(String docURL) {
    DbOptions locator = new DbOptions(docURL);
    int lastIdx = docURL.lastIndexOf('/');
    if (lastIdx != -1) {
      String fileName = docURL.substring(lastIdx + 1);
      List identifier = new ArrayList();
      identifier.add(docURL.substring(0, lastIdx));
      locator.collectionPath = identifier;
      locator.resourceName = fileName;
    }
    
    return locator;
  }

  @Override
  public URL createResourceURL(DbOptions locator) {
    try {
      // Uses the first collectionPath entry only. Returns null after reporting a malformed URL.
      URL url = UrlUtil.createURL(
    		  getSessionInfo(),
    		  (String)locator.collectionPath.get(0) + "/" + locator.resourceName
      );
      if (logger.isDebugEnabled()) {
        logger.debug("Url created for resource: " + url.toString());
      }
      return url;
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Malformed URL :", e);
      }
      presentMessage(new SessionMessage(
    		  2, 
    		  "Could not create a custom URL for locator " + locator + " " + e.getMessage(), 
    		  sessionInfo.toString()));
    }
    return null;
  }


  public XmlManager getBerkeleyXMLManager() {
	  
	return manager;
  }
  
  
  
  @Override
  public ro.dalvetec.db.actions.DBAction getAction(Class c) {
	  
    if (AddAction.class.equals(c)) {
      // Container creation is offered only after an environment exists.
      if (environment != null) {
        return new AddContainerAction();
      }
    }
    return super.getAction(c);
  }
  
  /**
   * Add container action
   */
  private class AddContainerAction implements AddAction {
    
    private boolean added = false;

    public int getPriority() {
      // Priority value passed to the action framework.
      return 6;
    }

    public String getLabel() {
      return Messages.getString("Add_container") + "...";
    }

    public String getActionId() {
      return "Add_container";
    }

    public void run() {
      added = addContainer();
    }

    public boolean wasSuccessful() {
      return added;
    }
  }

  public ro.dalvetec.db.nxd.BuiltInFunctionProvider getBuiltInFunctionProvider() {
	  
    // Created lazily and shared for the session's lifetime.
    if (builtInFunctions == null){
    	builtInFunctions = new BuiltInFunctions();
    }
    return builtInFunctions;
  }

  @Override
  public BaseResultSet evaluateXQueryAsResultSet(
      String xquery, 
      String docURL, 
      HashMap contextInfo, 
      String contextURI, 
      String environmentId, 
      boolean lazy,
      QueryParameters qParams
  ) throws TransformerException {
    
    // Ownership: on success, the expression, context, results and context document pass to the
    // returned result set, which deletes them in release(). On an XmlException they are deleted
    // here; after a panic they are not.
    XmlQueryContext context = null;
    XmlQueryExpression expr = null;
    XmlResults result = null;
    XmlDocument doc = null;
    
    try {
    	
    	    /* check the manager */
    		if(manager == null) {
    		    throw new TransformerException("Could not find an existing environment in the home directory.");
    		}
    		
        /* create the new query context in the berkeley xml db */
        context = manager.createQueryContext();
        // Evaluation type 1 is selected when lazy is true and 0 otherwise. The meaning of each
        // value comes from the native library.
        if(lazy){
        	context.setEvaluationType(1);
        } else {
        	context.setEvaluationType(0);
        }
        
        /* if there are query specific parameters apply them here */
        if(qParams != null){
        	// Parameters are applied before prepare, so they are in the context when the query is
        	// compiled.
        	applyQueryParams(context, qParams, docURL);
        }
        
        /* prepare the query for execution */
        expr = manager.prepare(xquery, context);
      
         /* add any context variables */
        if (contextInfo != null) {
          Set<String> varNames = contextInfo.keySet();
          for (String varName: varNames) {
            Object varValue = contextInfo.get(varName);
            // Each variable is bound after prepare and before execute. Every value must be a
            // String, or the cast fails.
            context.setVariableValue(varName, new XmlValue((String)varValue));
          }
        }
      
      	/* add any context document */
        if (contextURI != null && !"".equals(contextURI)) {
		    doc = manager.createDocument();
		    // contextURI is used as the document content itself, not fetched. An empty or null
		    // contextURI means no context item.
		    doc.setContent(contextURI);
		    if (environmentId != null) {
		      doc.setName(environmentId);
		    }
        }
         
        if (doc != null) {
        	/* execute the query against a context item */
        	result = expr.execute(new XmlValue(doc), context);
        } else {
        	/* execute the query without a context item. */
        	result = expr.execute(context);
        }
        return new BerkeleyResultSet(result, expr, context, doc);
        
        
      } catch (XmlException e0) {
    	  
    	  if (doc != null) {
    		  doc.delete();
    	  }
    	  if (expr != null) {
    		  expr.delete();
    	  }
    	  if (context != null) {
    		  context.delete();
    	  }
    	  TransformerException e = null;
          // Same fallback as getDPIFromXMLException: older libraries without query location go
          // through message parsing.
          try{
	    	  e = wrapXmlException(e0, docURL);
	      } catch(Throwable t){
	        	logger.warn("Old version detected, no support for query location", t);
	        	DocumentProblem dpi = getDPIFromBerkeleyError(e0.getMessage(), getErrorDescription(e0), docURL);
	    		e = toTransformerException(dpi);
	      }
          
          throw e;
          
      } catch (BerkeleyException e0) {
    	  
        if (logger.isDebugEnabled()) {
          logger.debug(e0, e0);
        }
        throw new TransformerException(e0.getMessage());
     } 
  }

  
  
  /**
   * Hook for applying parameters to the query context; no parameters
   * are applied at the moment.
   * 
   * @param context	The query context.
   * @param qParams	The query parameters.
   * @param docURL	The creation url for the supplied query parameters.
   */
  private void applyQueryParams(XmlQueryContext context,
	QueryParameters qParams, String docURL) throws XmlException {
	
	// Empty check kept as the hook point; nothing is applied.
	if(qParams instanceof ExtendedQueryParameters){
	}
}

  @Override
  public BaseResultSet evaluateInDebuggingContext(String xpath) throws DebugException {
	  
	throw new DebugException("No debug context has been set", null);
  }

  /**
   * Buffers all written bytes in memory. On close it replaces the existing document's content
   * within one transaction. The document must already exist; nothing is created.
   */
  private class ResourceOutputStream extends DelegatingOutputStream {

    private DbOptions locator;

    public ResourceOutputStream(DbOptions locator) {
      super(new ByteArrayOutputStream());
      this.locator = locator;
    }

    @Override
    public void close() throws IOException {
      
      XmlTransaction xmlt = null;
      XmlContainer cont = null;
      XmlDocument doc = null;
      XmlUpdateContext updateCtx = null;
      
      boolean withError = false;
      
      try {
    	  
        /* create a transaction for the update */
    	xmlt = manager.createTransaction();
    	  
        /* open a container for getting the document */
	    cont = manager.openContainer(xmlt, locator.collectionPath.get(0).toString());
	    
        /* get the document */
	    doc = cont.getDocument(xmlt, UrlUtil.decode(locator.resourceName));
	    
        /* set the written bytes as the document content */
	    doc.setContent(((ByteArrayOutputStream) out).toByteArray());
	    
        /* update the document in the container */
	    updateCtx = manager.createUpdateContext();
	    // Update and commit run in the same transaction as the open and get. Any XmlException
	    // aborts it.
	    cont.updateDocument(xmlt, doc, updateCtx);
	    
        /* commit the transaction */
	    xmlt.commit();
    
      } catch (XmlException e0) {    
        if (logger.isDebugEnabled()) {
          logger.debug(e0, e0);
        }
        if (xmlt != null) {
          try {
              // A failed abort is only logged, so the original error is still the one thrown.
              xmlt.abort();
          } catch (XmlException e1) {
              if (logger.isDebugEnabled()) {
                  logger.debug(e1, e1);
              }
          }
        }
        throw new IOException(e0.getMessage());
      
      } catch (BerkeleyException a){
    	  
          if (logger.isDebugEnabled()) {
              logger.debug(a, a);
            }
          withError = true;
          // After a panic, native handles are left undeleted, as elsewhere.
          throw new IOException(a.getMessage());
      
      } finally {
    
       if (!withError) {
    	   
        // Release order is document, update context, transaction, then container, close before
        // delete. This runs after both commit and abort.
        if(doc != null) {
        	doc.delete();
        	doc = null;
        }

        if(updateCtx != null){
        	XmlResources.delete(updateCtx);
        	updateCtx = null;
        }
        
        if(xmlt != null) {
        	xmlt.delete();
        	xmlt = null;
        }
        
        if(cont != null) {
        	try {
        	  cont.close();
        	} catch(XmlException e) {
        	  // nothing more to do.
        	}
        	cont.delete();
        	cont = null;
        }
       }
      }
      // super.close is skipped when an IOException is thrown above.
      super.close();
    }
  }
}
