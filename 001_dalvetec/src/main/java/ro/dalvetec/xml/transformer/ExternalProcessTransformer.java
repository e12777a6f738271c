package ro.dalvetec.xml.transformer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.cmdline.CmdLineListener;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.cmdline.ValueArgument;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;

/**
 * Executes an external command.
 */
public abstract class ExternalProcessTransformer extends Transformer {

	/**
	 * Parameters of the transformation.
	 */
	private LinkedHashMap parameters = new LinkedHashMap();

	/**
	 * The exit code of the process.
	 */
	protected int exitCode;

	/**
	 * The process.
	 */
	private CmdLineProcess process;

	/**
	 * An error listener to report the processing warnings.
	 */
	protected ErrorListener errorListener;

	/**
	 * The xsl system ID
	 */
	protected String xslSystemId;

	/**
	 * The source document system id.
	 */
	protected String sourceSystemId;

	/**
	 *  Object that is asked if the transformation has been cancelled.
	 */
	protected CancelCheck cancelCheck;

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ExternalProcessTransformer.class.getName());
  
  /**
   * Process listener.
   */
  private CmdLineListener processListener = new CmdLineListener() {

    /**
     * @see ro.dalvetec.cmdline.CmdLineListener#onOutput(java.lang.String)
     */
    @Override
    public void onOutput(String output) {
      //Report the output
      reportOutput(output);
    }
    /**
     * @see ro.dalvetec.cmdline.CmdLineListener#onError(java.lang.String)
     */
    @Override
    public void onError(String output) {
      //Intercept this line
      processLine(output);
    }
    /**
     * @see ro.dalvetec.cmdline.CmdLineListener#onExit(int)
     */
    @Override
    public void onExit(int exitValue) {
      if(logger.isDebugEnabled()) {
        logger.debug("Ended with exit code: " + exitValue);
      }
      // The listener stores the exit code here, and transform reads it right after execute
      // returns.
      exitCode = exitValue;
    }
    /**
     * 
     * @see ro.dalvetec.cmdline.CmdLineListener#onInfo(java.lang.String, java.lang.String)
     */
    @Override
    public void onInfo(String type, String messasge) {
      if(logger.isDebugEnabled()) {
        logger.debug("External XSLT processor: " + messasge);
      }
      // An info message resets the exit code to zero, so only a later onExit can record a failure.
      exitCode = 0;
    }
    /**
     * @see ro.dalvetec.cmdline.CmdLineListener#onFailure(java.lang.String)
     */
    @Override
    public void onFailure(String message) {
      try {
        if (errorListener != null) {
          // Two fatal errors are sent: first a hint naming the process, then the raw failure
          // message. An exception thrown by the listener is swallowed, so this callback never
          // stops the process.
          String errMsg = "Could not run " + process.getName() + ". Make sure it is installed properly.";
          errorListener.fatalError(new TransformerException(errMsg));
          errorListener.fatalError(new TransformerException(message));
        }
      } catch (TransformerException e1) {
      }
    }
  };

	/**
	 * The transformer output properties.
	 */
	private Properties outputProperties = new Properties();
	
	/**
	 * Generic name for encoding to be used when encoding is unknown.
	 */
	public static final String UNKNOWN_ENCODING = "unknown_external_xslt_encoding";

	/**
	 * Creates a new instance with an unknown output encoding.
	 */
	public ExternalProcessTransformer() {
		//By default, set unknown encoding to the outputProperties
		outputProperties.setProperty(OutputKeys.ENCODING, UNKNOWN_ENCODING);
	}

	/**
	 * Creates a new instance of this class.
	 */
	public ExternalProcessTransformer(Source source) {
		// The source must not be null. Unlike the no-argument constructor, this one leaves the
		// output encoding property unset.
		this.xslSystemId = source.getSystemId();
	}

	/**
	 * @see javax.xml.transform.Transformer#clearParameters()
	 */
	@Override
	public void clearParameters() {
		parameters.clear();
	}

	/**
	 * @see javax.xml.transform.Transformer#getOutputProperties()
	 */
	@Override
	public Properties getOutputProperties() {
		// Returns the live Properties object, so a caller's changes apply to this transformer.
		return outputProperties;
	}

	/**
	 * @see javax.xml.transform.Transformer#setOutputProperties(java.util.Properties)
	 */
	@Override
	public void setOutputProperties(Properties oformat)
	throws IllegalArgumentException {
	  
	}

	/**
	 * @see javax.xml.transform.Transformer#getErrorListener()
	 */
	@Override
	public ErrorListener getErrorListener() {
		return errorListener;
	}

	/**
	 * @see javax.xml.transform.Transformer#setErrorListener(javax.xml.transform.ErrorListener)
	 */
	@Override
	public void setErrorListener(ErrorListener listener)
	throws IllegalArgumentException {
		errorListener = listener;
	}

	/**
	 * @see javax.xml.transform.Transformer#getURIResolver()
	 */
	@Override
	public URIResolver getURIResolver() {
		return null;
	}

	/**
	 * @see javax.xml.transform.Transformer#setURIResolver(javax.xml.transform.URIResolver)
	 */
	@Override
	public void setURIResolver(URIResolver resolver) {
		//Nothing to do
	}

	/**
	 * @see javax.xml.transform.Transformer#getParameter(java.lang.String)
	 */
	@Override
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * Get the parameters.
     * @return A map of Object[]
	 */
	public LinkedHashMap getParameters() {
		// The live map is returned, and the same map is what createProcess receives on the next
		// transform.
		return parameters;
	}

	/**
	 * @see javax.xml.transform.Transformer#setParameter(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setParameter(String name, Object value) {
		// The LinkedHashMap keeps insertion order, so createProcess sees parameters in the order
		// they were first set. Setting an existing name again keeps its original position.
		parameters.put(name, value);
	}

	/**
	 * Remove a parameter.
	 *
	 * @param name
	 */
	public void removeParameter(String name) {
		parameters.remove(name);
	}

	/**
	 * @see javax.xml.transform.Transformer#getOutputProperty(java.lang.String)
	 */
	@Override
	public String getOutputProperty(String name)
	throws IllegalArgumentException {
		return outputProperties.getProperty(name);
	}

	/**
	 * @see javax.xml.transform.Transformer#setOutputProperty(java.lang.String, java.lang.String)
	 */
	@Override
	public void setOutputProperty(String name, String value)
	throws IllegalArgumentException {
	  
	}

	/**
	 * @see javax.xml.transform.Transformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
	 */
	@Override
	public void transform(Source xmlSource, Result outputTarget)
			throws TransformerException {
		try {
			// With a null system id, ${xml}, ${xmlu}, ${cf} and ${currentFileURL} become empty
			// strings, and ${cfd} and ${cfdu} are not defined.
			sourceSystemId = xmlSource.getSystemId();

			try {   
				// Determine the install directory
				String editorHome = System.getProperty("com.valtevik.editor.home.url");
				// The working directory is used when the editor home property is absent or is not
				// a valid URL.
				File installDir = new File(".").getCanonicalFile();
				if (editorHome != null) {
					try {
						installDir = URLUtil.getCanonicalFileFromFileUrl(new URL(editorHome));
					} catch (MalformedURLException e) {
						if(logger.isDebugEnabled()) {
							// The URL may carry credentials, so passwords are filtered before it
							// is logged.
							logger.debug("Cannot obtain install dir from: " + URLUtil.filterPasswords(String.valueOf(editorHome)));
						}
					}
				}

				// Create the command
				process = createProcess(sourceSystemId, installDir, parameters);

				String sourcePath  = ""; // the path of the current file
				String sourceURL   = ""; // the URL of the current file
				File sourceFile = null;
				if(sourceSystemId != null){
					// A system id that is not a URL throws MalformedURLException, an IOException.
					// It is converted below and reaches the listener as a fatal error.
					URL fileURL = new URL(sourceSystemId);
					// the URL of the current file
					sourceURL = URLUtil.correct(fileURL).toString();
					// Only file URLs map to a local path. For any other protocol, ${xml} and ${cf}
					// hold the same text as ${xmlu}.
					if ("file".equals(fileURL.getProtocol())){
						// the path of the current file
						sourceFile = URLUtil.getCanonicalFileFromFileUrl(fileURL);
						sourcePath = sourceFile.getAbsolutePath();
					} else {
						// The path is identical to the URL
						sourcePath = sourceURL;
					}
				}

				// ${xml} -> source path
				process.addVariable(new ValueArgument("${xml}", sourcePath));
				// ${xmlu} -> source URL
				process.addVariable(new ValueArgument("${xmlu}", sourceURL));
				// ${cf} -> source path
				process.addVariable(new ValueArgument("${cf}", sourcePath));
				// ${currentFileURL} -> source URL
				process.addVariable( new ValueArgument("${currentFileURL}", sourceURL) );
				// Source file folder info
				if(sourceFile != null){
					// The folder variables exist only for file sources; other sources leave them
					// undefined.
					File sourceFolder = sourceFile.getParentFile();
					// cfd -> currentFileDir
					process.addVariable( new ValueArgument("${cfd}", sourceFolder.getAbsolutePath()));
					//${cfdu} -> currentFileDirURL
					process.addVariable( new ValueArgument("${cfdu}", URLUtil.correct(sourceFolder).toString()));
				}

				if (xslSystemId != null) {
				  // Unlike the source, the stylesheet URL is always converted as a file URL, with
				  // no protocol check.
				  URL fileURL = new URL(xslSystemId);
					// the path of the transformation that is executed
				  File xslSystemIdFile = URLUtil.getCanonicalFileFromFileUrl(fileURL);
					process.addVariable(
							new ValueArgument("${xsl}", xslSystemIdFile.getAbsolutePath()));// ${xsl}
					process.addVariable(
							new ValueArgument("${xslu}", URLUtil.correct(fileURL).toString()));// ${xslu}
				}

				// Set the transformation specific command line
				process.setListener(processListener);
				// The command line is echoed as a warning to the error listener, with passwords
				// filtered.
				this.reportOutput("Executing:\n" + URLUtil.filterPasswords(process.getCommand()) + "\n");
				process.execute();

				// Only the exact value -1234567 is reported as a process that did not start. Any
				// other value, including other negatives, is reported as a real exit code.
				if (exitCode != -1234567) {
					reportOutput("\nThe process finished with exit code: " + exitCode);
				} else {
					reportOutput("The process could not be started.");
				}         
				// This also runs when the process did not start, passing that marker value.
				onProcessExit(exitCode);
			} catch (IOException e) {
				if(logger.isDebugEnabled()) {
					logger.debug(e.getMessage(), e);
				}
				// Only the message is kept, not the cause, so an IOException never matches the
				// cancellation rethrow below.
				throw new TransformerException(e.getMessage());
			}         
		} catch (TransformerException e) {
			if (errorListener != null) {
				// Every failure reaches the listener as a fatal error before deciding whether to
				// rethrow.
				errorListener.fatalError(e);
			}
			// Any other error ends transform normally after being reported. Callers must rely on
			// the listener or getExitCode to detect it.
			if(e.getCause() instanceof CancelledException) {
				//Only a cancellation is rethrown, other errors were reported to the listener.
				throw e;
			}
		}
	}

	/**
	 * Create the commands that will be executed.
	 * @param fileURL The file URL. 
	 * @param parameters The parameters.
	 * @param installDir The install dir of the user.
	 * @return The process.
	 */
	protected abstract CmdLineProcess createProcess (String fileURL, File installDir, Map parameters) throws TransformerException;

	/**
	 * Callback on process exit.
	 * @param exitCode
	 */
	protected abstract void onProcessExit(int exitCode) throws TransformerException;

	/**
	 * Parse line.
	 * @param line
	 */
	protected abstract void parseLine(String line) throws TransformerException;

	/**
	 * Report the error output.
	 * @param line
	 */
	protected void reportOutput(String line) {
    if(logger.isDebugEnabled()) {
      logger.debug("Output " + line);
    }
    try {  
      if (errorListener != null) {
        // Each output line becomes a warning. A listener that throws from warning stops the
        // external process.
        errorListener.warning(new TransformerException(line));
      }
    } catch (TransformerException e) {      
      logger.debug("Stopping the processor due to exception rethrown.");
      process.stopProcess();          
    }
  }

	/**
	 * Process a line of output.
	 * @param line
	 */
	protected void processLine(String line) {
		// Empty error lines are dropped, so parseLine never receives "".
		if ("".equals(line)) {
			return;
		}
		try {
			parseLine(line);
		} catch (TransformerException e) {        
			try {          
				if (errorListener != null) {
					// A parse error is passed on as a warning, not a fatal error. A listener that
					// throws stops the process.
					errorListener.warning(e);
				}
			} catch (TransformerException e1) {
				logger.debug("Stopping the processor due to exception rethrown.");
				process.stopProcess();
			}
		}
	}

	/**
	 * @see javax.xml.transform.Transformer#reset()
	 */
	@Override
	public void reset() {
		if (process != null) {
			// Only the running process is stopped; parameters and output properties are kept.
			process.stopProcess();
		}
	}

	/**
	 * Method implemented by child classes that tells if the transformation is finished. 
	 * @return
	 */
	public abstract boolean isDone();

	/**
	 * Return the process exit code.
	 * @return
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Set the object that is asked if the transformation has been cancelled.
	 *  
	 * @param cancelCheck
	 */
	public void setCancelCheck(CancelCheck cancelCheck) {
		this.cancelCheck = cancelCheck;
	}
} // ExternalProcessTransformer
