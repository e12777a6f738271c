package ro.dalvetec.db.exist;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.exist.debugger.Debugger;
import org.exist.debugger.DebuggerImpl;
import org.exist.debugger.DebuggingSource;
import org.exist.debugger.model.Location;
import org.exist.debugger.model.Variable;

import ro.dalvetec.db.ConnectionRegistry;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.nxd.NxdUrlParser;
import ro.dalvetec.debugger.model.DebugContext;
import ro.dalvetec.debugger.model.DebugValue;
import ro.dalvetec.debugger.model.DebugVariable;
import ro.dalvetec.debugger.model.DebuggerException;
import ro.dalvetec.debugger.model.DefaultDebugContext;
import ro.dalvetec.debugger.model.TypeInfo;
import ro.dalvetec.debugger.model.stack.StackFrame;
import ro.dalvetec.xml.transformer.debugger.TransformerDebugger;

/**
 *
 * Interface of the virtual debugger for an eXist datasource
 * document, if it is possible to perform debugging on it.
 * 
 */
public class ExistDebugger  implements TransformerDebugger
{
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(ExistDebugger.class.getName());

  /**
   * The source document for debugging.
   */
  String sourceUrl = null;

  /**
   * Debugger component directly accessing the XQuery engine.
   */
  private Debugger debugger = null;

  /**
   * The current debugging source.
   */
  private DebuggingSource debuggingSource = null;

  /**
   * The current debugging base url.
   */
  private String baseUrl = "";

  /**
   * Current debugger listener.
   */
  private ExistBreakpointHandler debuggerListener = null;

  /**
   * Current debugging context.
   */
  private DebugContext debugContext = null;

	public ExistDebugger(String url, DebugContext debugContext) throws DebuggerException
  {
		// From here on debugContext is never null.
		if (debugContext == null) {
		  debugContext = new DefaultDebugContext();
		}

		this.debugContext = debugContext;

		// Order matters. connect sets sourceUrl, which startSession opens, and startSession sets
		// debuggingSource, which the breakpoint handler needs.
		connect(url);
		startSession();

		// register as a break points listener
    this.debuggerListener = new ExistBreakpointHandler( this.debuggingSource, debugContext.getBreakpoints());

		if (debugContext != null) {
      debugContext.addDebuggerListener(debuggerListener);
    }
	}

	/**
	 * Connect to the debugging source.
	 * @throws DebuggerException if the url cannot be debugged
	 */
	private void connect( String url) throws DebuggerException
  {
    try {
      URL sourceURL = new URL( url);

      String protocol = sourceURL.getProtocol();
      // Only oxygen urls set baseUrl. For http and https it stays "", so frame locations are
      // joined to an empty base.
      if( "oxygen".equals( protocol)) {
        // for oxygen protocol build the REST url of the resource
        // and the debugging base path
        NxdUrlParser.ParsedLocator pLocator = NxdUrlParser.parse( sourceURL);

        DBSourceDriverInfo driver = DataSourceUtil.getDriverInfo(pLocator.dataSource.getDriverName());
        if( driver == null) {
          throw new DebuggerException("Only files stored on eXist data sources can be debugged." +
              "\n Could not detect a data source driver for the current url: " + url);
        }
        if( ! "eXist".equals( driver.getDriverType())) {
          throw new DebuggerException("Only files stored on eXist data sources can be debugged." +
              "\n The current file belongs to other datasource type : " + driver.getDriverType());
        }
        DBConnectionInfo info = ConnectionRegistry.getInstance().getConnectionInfo(
            pLocator.dataSource.getSessionName());
          	
        // buildRestUrl returns null when the connection url has no host part, and that null is
        // then passed to the debugger's init.
        sourceUrl = buildRestUrl( info, pLocator.path);

        //current debug base path
        baseUrl = DataSourceUtil.toURL( pLocator.dataSource, "").toExternalForm();  
      }
      else if( "http".equals( protocol) || "https".equals( protocol) ) {
        this.sourceUrl = url;
      }
      else {        
        throw new DebuggerException( "eXist debugging only accepts http protocol" +
            " or files opened from an eXist datasource. Current url is: "+ url);
      }
    } catch (MalformedURLException e) {
      throw new DebuggerException("Could not parse the current url " + e.getMessage());
    }
	}
	
	/**
	 * Build an eXist restlike url based on eXist http 
	 * connection information and a resource location. 
	 * 
	 * @param info
	 *      eXist connection information containing a protocol,
	 *      a hostname and a port number.
	 * @param resource
	 *      resource local location expressed as a path, ie:
	 *      ( /db/samples/*.xml). 
	 * @return
	 *      a formed url, or null if insufficient information was
	 *      supplied by the connection.
	 */
	private static String buildRestUrl(DBConnectionInfo info, String resource)
  {
    String url = info.getURL();
		int indexPos = url.indexOf("://");
		int pathPos = url.indexOf("/", indexPos + 3);
		
		// Null is returned if "://" is missing, if no "/" follows the host, or if the host part is
		// empty.
		if( indexPos != -1 && (indexPos + 3 < pathPos)) {
			url = "http://"+ url.substring( indexPos + 3, pathPos) + "/exist/rest/" + resource;
			
			return url;
		}
		
		return null;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	private void startSession() throws DebuggerException
  {
	  try {
		  debugger = DebuggerImpl.getDebugger();
		  logger.info("Try to open debugging session for: " + sourceUrl);
		  debuggingSource = debugger.init( sourceUrl);
		  
		  if( debuggingSource == null) {
        throw new DebuggerException("Could not initiate the debugging process for " + sourceUrl);
      }
		} catch (Throwable e) {
			logger.error( e, e);
			String message = e.getMessage();
			message = message == null ? e.getClass().getName() : message;
			throw new DebuggerException("Could not debug " + sourceUrl + " due " + message);
		}
	}

	/**
	 * After construction debuggingSource is never null, because startSession throws otherwise.
	 */
	public ArrayList<DebugVariable> getLocalVariables() {
		try {
			List<Variable> variables = debuggingSource.getLocalVariables();
			// Local variables get scope 1 and global variables get scope 0.
			return toVariables(variables, 1);
		} catch (IOException e) {
			logger.error("Could not retrieve the local variables "
					+ e.getMessage());
		}
		// Returning null lets the stack frame retry on its next load.
		return null;
	}

	public ArrayList<DebugVariable> getGlobalVariables() {
		try {
			List<Variable> variables = debuggingSource.getGlobalVariables();
			return toVariables(variables, 0);
		} catch (IOException e) {
			logger.error("Could not retrieve the global variables "
					+ e.getMessage());
		}
		return null;
	}

  /**
   * Returns null for a null list and an empty list for an empty one. Each variable's type name
   * goes both into its TypeInfo and onto its value.
   */
  private ArrayList toVariables(List<Variable> variables, int scope)
  {
    if( variables != null) {
      ArrayList<DebugVariable> oxyVars = new ArrayList<DebugVariable>();

      for(Variable variable : variables)
      {
        DebugVariable oxyVar =
            new DebugVariable( variable.getName(), scope);

        TypeInfo info =
            new TypeInfo( 2);
        info.setTypeName( variable.getType());

        DebugValue varValue =
            new DebugValue( variable.getValue(), info);
        varValue.setType(variable.getType());
        oxyVar.setValue(varValue);
        
        oxyVars.add( oxyVar);
      }
      
      return oxyVars;
    }
    
    return null;
  }

	public List<StackFrame> getStackFrames() throws TransformerException
  {
		List<StackFrame> frames = new ArrayList<StackFrame>();
		
		List<Location> locations = null;
		
		try {
			// Only the IOException message is kept in the TransformerException.
			locations = debuggingSource.getStackFrames();
		} catch (IOException e) {
			throw new TransformerException( e.getMessage());
		}
		// A null list from the engine gives an empty frame list.
		if( locations != null) {
			for( Location location: locations) {
				StackFrame frame = 
						new ExistStackFrame( this, location);
				
				frames.add(frame);
			}
		}
		
		return frames;
	}

	/**
	 * Errors from stop are only printed, so the debugger shutdown still runs. The listener is
	 * removed even when no source exists.
	 */
	public void disconnectDebugger() {
		if (debuggingSource != null) {
			try {
				debuggingSource.stop();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			DebuggerImpl.shutdownDebugger();
		} else {
			logger.error("Could not get the debugging source.");
		}
		if( debugContext != null) {
      debugContext.removeDebuggerListener(debuggerListener);
    }		
	}

	  /**
	   * Execute the Run operation.
	   * @throws TransformerException if the Run operation cannot be
     * performed.
	   */
	  public void run() throws TransformerException
    {
	    try {
        debuggingSource.run();
      } catch (IOException e) {
        throw new TransformerException("Unable to perform Run: " + e.getMessage());
      }
	  }

	  /**
	   * Execute the Stop operation.
	   * @throws TransformerException if the Stop operation cannot be
     * performed.
	   */
	  public void stop() throws TransformerException {
	    try {
        debuggingSource.stop();
      } catch (IOException e) {
        throw new TransformerException("Unable to perform Stop: " + e.getMessage());
      }
	  }

	  /**
	   * Execute the Step In operation.
	   * @throws TransformerException if the Step Into operation cannot be
     * performed.
	   */
	  public void stepInto() throws TransformerException {
	    try {
        debuggingSource.stepInto();
      } catch (IOException e) {
        throw new TransformerException("Unable to perform Step In: " + e.getMessage());
      }
	  }

	  /**
	   * Execute the Step Over operation.
	   * @throws TransformerException if the Step Over operation cannot be
     * performed.
	   */
	  public void stepOver() throws TransformerException {
      try {
        debuggingSource.stepOver();
      } catch (IOException e) {
        throw new TransformerException("Unable to perform Step Over: " + e.getMessage());
      }
	  }

	/**
	 * Execute the Step Out operation.
	 * @throws TransformerException if the Step Out operation cannot be
   * performed.
	 */
	public void stepOut() throws TransformerException {
    try {
      debuggingSource.stepOut();
    } catch (IOException e) {
      throw new TransformerException("Unable to perform Step Out: " + e.getMessage());
    }
	}

  /**
   * Does nothing, the session is opened by the constructor.
   */
  public void init(String id, DebugContext context) {
  }

  /**
   * Does nothing for eXist debugging.
   */
  public void runToEnd() throws TransformerException {
  }

  public String getDescription() {
    return "";
  }

  /**
   * Evaluate the query into the Debugger context.
   * @return the result of the evaluation.
   */
  public String evaluate( String xqueryExpression)
  {
    // A null evaluation result falls back to this text. An IOException message is returned as the
    // result rather than thrown, so callers get a string either way.
    String result = "Could not evaluate expression.";
    
    try {
      String potentialResult = debugger.evaluate( xqueryExpression);
      result = potentialResult != null ? potentialResult : result;
    } catch (IOException e) {
      result = e.getMessage();
    }
    
    return result;
  }

  /**
   * Get the debugging source used by this session.
   * @return the debugging source used by this session.
   */
  protected DebuggingSource getDebuggingSource() {
    return this.debuggingSource;
  }

  /**
   * Gets debugged content.
   * @return Debugged content.
   */
  public String getText() {
    return this.debuggingSource.getText();
  }

  /**
   * Get session name, which is debugged url
   * @return debugged url
   */
  @Override
  public String toString() {
    return this.sourceUrl;
  }
}
