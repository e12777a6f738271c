package ro.dalvetec.cmdline;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Manager class for the Command Line Processes
 */
public class CmdLineProcess extends ProcessOutputListeners {

  /**
   * The logger for this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CmdLineProcess.class.getName());

  /**
   * The info associated with this process
   */
  private final CmdLineInfo info;

  /**
   * The process
   */
  private Process process;
  
  /**
   * The thread used to get error output from the process
   */
  private Thread errorThread;
  
  /**
   * The thread used to get standard output from the process
   */
  private Thread outputThread;

  /** 
   * Unset exit code value. 
   */
  public static final int UNSET_EXIT_CODE = -1234567;

  /**
   * The reader for the error stream
   */
  private Reader errorReader;
  
  /**
   * The reader for the output stream
   */
  private Reader outputReader;

	/**
	 * Map of external command line variables 
	 */
	private Map<String, EditorVariableValue> variables;
  
  /**
   * The object used as lock which guards the execution of the process.
   */
  private final Object lock = new Object();
  
  /**
   * This flag is set to true when the user stop then process.
   */
  private boolean aborted;


  /**
	 * Environment overrides, as "name=value" entries added over the system environment.
	 */
  private LinkedHashSet<String> environmentOverrides;
  
  /**
   * Create a new CmdLineProcess
   * 
   * @param info the info associated with the process
   */
  public CmdLineProcess(CmdLineInfo info) {
    // Variables from the registry are loaded by default.
    this(info, true);
  }
  
  /**
   * Create a new command process. The information associated with this process
   * is retained.
   * 
   * @param info The process information
   * @param initRegistryVariables The initial registry variables.
   */
  public CmdLineProcess(CmdLineInfo info, boolean initRegistryVariables) {
    this.info = info;
    if(this.info == null) {
      throw new RuntimeException("The CMD Line Info must not be null");
    }
    if(initRegistryVariables) {
	    // Retrieve global vars and set them. 
		  EditorVariableValue value = null;
		  // Registry variables are copied once at construction. Later registry changes do not
		  // reach this process.
		  for(Iterator<EditorVariableValue> it = CmdLineRegistry.iterator(); it.hasNext();){
		    value = it.next();
		    addVariable(value);
		  }
    }
  }

  /**
   * Add a key and value for later place holder expansion.
   * 
   * @param variable The variable expression to add.
   */
  public void addVariable(EditorVariableValue variable) {
    if(variables == null) {
      variables = new HashMap<>(); 
    }
    // Keyed by expression, so a variable with the same expression replaces the earlier one.
    variables.put(variable.getExpression(), variable);
  }
  
  /**
   * Execute this process within the same thread.
   */
  public void execute(){
    // Per-run state is reset so the finally block and stopProcess never act on a previous run's
    // threads or process.
    errorThread = null;
    outputThread = null;
    process = null;
    // Stays UNSET_EXIT_CODE when the process never starts or fails, and is still passed to
    // fireExit in finally.
    int exitStatus = UNSET_EXIT_CODE;
    aborted = false;
    try {
      // Expansion and launch run under the lock, so stopProcess waits until process is assigned.
      // waitFor runs outside it so a stop can get in.
      synchronized (lock) {
        if(aborted) {
          throw new Exception("Process aborted.");
        }
        
        // Prepare the command for execution
        String cmd = null;
        try {
          // Quote-aware expansion wraps space-containing values so the split keeps them as one
          // argument.
          cmd = CommandLineUtils.expandCmdLineVariables(this.info.cmd, variables, true);
        } catch (CancelledException e) {
          throw new Exception("Process aborted.");
        }
        
        if (LOG.isDebugEnabled()) {
          LOG.debug("Executing: " + cmd + " in " + this.info.workingDirectory);
        }
        
        fireProperty(this.info.name, cmd);
        
        File workingDir = resolveWorkingDirectory();
        if (LOG.isDebugEnabled()) {
          LOG.debug("WORKING DIR In: " + workingDir);
        }
        
        // Split the command into hunks
        String[] cmdarray = CommandLineUtils.splitCommandLine(cmd, isQuoteAware());
        
        // Process environment.
        String[] envp = null;
        // A null envp makes the child inherit this environment. A non-null one replaces it
        // entirely, so the system variables are copied first and the overrides appended. The set
        // drops only identical name=value strings.
        if(environmentOverrides != null) {
          // Merge the system environment with the overrides
          LinkedHashSet<String> newEnv = new LinkedHashSet<>();
          Map<String, String> sysMap = System.getenv();
          for(String key : sysMap.keySet()) {
            newEnv.add(key + "=" + sysMap.get(key));
          }
          // Environment overrides
          newEnv.addAll(environmentOverrides);
          
          envp = newEnv.toArray(new String[0]);
        }        
  
        try { 
          // A null workingDir makes the child start in this process's current directory.
          process = Runtime.getRuntime().exec(cmdarray, envp, workingDir);
          // Inform the listeners that the process has started.
          fireProcessStarted(process);
        } catch (IOException e) {
          // On launch failure, process stays null: no reader threads start and exit is reported as
          // UNSET_EXIT_CODE.
          if (LOG.isDebugEnabled()) {
            LOG.debug(e.getMessage(), e);
          }
          fireMessage(e.getMessage());
          reportException(e);
        }
      }
        
      if (process != null) {
        // Read the process output  
        outputReader = openReader(process.getInputStream(), this.info.outEncoding);
        this.errorReader = openReader(process.getErrorStream(), this.info.errEncoding);
  
        // Stdout and stderr are drained on separate threads so a full pipe on either cannot block
        // the child.
        errorThread = new LineReaderThread(this.errorReader, true, this);
        outputThread = new LineReaderThread(outputReader, false, this);
  
        errorThread.start();
        outputThread.start();
        
        if(LOG.isDebugEnabled()) {
         LOG.debug("Threads created and started.");
        }
        
        // Blocks the calling thread until the child exits.
        exitStatus = process.waitFor();
      }
    } catch (Exception e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
  	  // The return still runs the finally block, so listeners always get fireExit.
  	  reportException(e);
  	  return;
  	} finally {
      try {
    	  	LOG.debug("Joining");
          // Each reader gets up to a second to finish the remaining output, then is interrupted
          // and given another second.
          if(errorThread != null){
            errorThread.join(1000);
            errorThread.interrupt();
            errorThread.join(1000);      
          }
          
          if(outputThread != null){
            outputThread.join(1000);
            outputThread.interrupt();
            outputThread.join(1000);
          }
      	  LOG.debug("Joined");     
        } catch (InterruptedException e) {
          LOG.error(e.getMessage(), e);
        }
        if(outputReader != null) {
          try {
            outputReader.close();
          } catch (IOException e) {
           LOG.debug(e.getMessage(), e);
          }
        }
        if(errorReader != null) {
          try {
            errorReader.close();
          } catch (IOException e) {
           LOG.debug(e.getMessage(), e);
          }
        }
  		
      // Cleared so a stopProcess after exit has no process to destroy.
      process = null;
      fireExit(exitStatus);
  	}
  }

  /**
   * @return <code>true</code> if the command line is quote aware, <code>false</code> otherwise.
   */
  protected boolean isQuoteAware(){
    return true;
  }
  
  /**
   * Open a reader for the given stream, in the given encoding.
   * 
   * @param stream The stream to read from
   * @param encoding The encoding to read, can be null (use default locale encoding in this case).  
   * 
   * @return The new reader
   */
  private static Reader openReader(InputStream stream, String encoding){
  	// A null or unsupported encoding falls back to the platform default. An unsupported one is
  	// logged first.
  	InputStreamReader res = null;
  	if(encoding != null) {
  	 	try {
  		 	res = new InputStreamReader(stream, encoding);
  		} catch (UnsupportedEncodingException e) {
  		  LOG.info(e.getMessage(), e);
        // fallback: 
  		  res = new InputStreamReader(stream);
  		}
  	} else {
  	  res = new InputStreamReader(stream);
  	}
    
  	return res;
  }
	
  /**
   * Publish an exception on the error stream to the listeners.
   * 
   * @param t The exception to be published
   */
  public void reportException(Throwable t){
    // The stack trace is sent to listeners one stderr line at a time.
    StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.close();
	  
		BufferedReader reader = new BufferedReader(new StringReader(sw.toString()));
		String line = null;
		try {
			while((line = reader.readLine()) != null) {
		    fireStderr(line);
			}
		} catch (IOException e) {
		  LOG.error(e.getMessage(), e);
		}
  }
  
  /**
   * Resolve the working directory for this process
   * 
   * @return the working directory or null if it could not be resolved
   */
  File resolveWorkingDirectory() {
    String dir = null;
    if(info.workingDirectory != null && info.workingDirectory.trim().length() != 0){
      // If set, then expand also variables from registry 
      dir = info.workingDirectory;
      
      // "." means the install directory, not the JVM's current directory.
      if(".".equals(dir)){
        // Special case "current directory"
        dir = EditorVariables.expandEditorVariables("${oxygenInstallDir}", null);
      }
      String resolvedDir = null;
      try {
        // Expanded without quoting, because the path is used whole and never split.
        resolvedDir = CommandLineUtils.expandCmdLineVariables(dir, variables, false);
      } catch (CancelledException e) {
        LOG.debug(e.getMessage(), e);
      }
      
      return new File(resolvedDir);
    }
    
    return null;
  }
  
  /**
   * Build the command array for the process represented by this action
   * 
   * @return The command array
   */
  public String[] buildCommandArray(){
    String resolvedCMD = null;
    try {
      resolvedCMD = CommandLineUtils.expandCmdLineVariables(this.info.cmd, variables, true);
    } catch (CancelledException e) {
        LOG.debug(e.getMessage(), e);
    }
    
  	final String[] command;
    // A cancelled expansion yields an empty array.
    if(resolvedCMD != null){
      command = CommandLineUtils.splitCommandLine(resolvedCMD, isQuoteAware());
    } else {
      command = new String[]{};
    }
    return command;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString(){
    return info.toString();
  }
  
  /**
   * Compare two processes for equality
   */
  public boolean equals(Object obj){
    boolean result = false;
    
    // Requires the exact same class. Equality and hashCode depend only on info, which the action
    // registry relies on.
    if(obj != null && this.getClass() == obj.getClass()){
      CmdLineProcess instance = (CmdLineProcess)obj;
      result = this.info.equals(instance.info);
    }
    return result;
  }
  
  /**
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode(){
    return info.hashCode();
  }

  /**
   * Stop the current process.
   */
  public void stopProcess() {
    
    // Blocks while execute holds the lock to prepare and launch the process.
    synchronized (lock) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Stop command line process !");
      }
      if (process != null) {
        // On Windows, descendant processes are destroyed as well.
        ProcessDestroyer.destroyProcess(process, true);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Process kiled !");
        }
      }

      try {
        LOG.debug("Joining");
        if (errorThread != null) {
          errorThread.interrupt();
          errorThread.join(1000);
        }

        if (outputThread != null) {
          outputThread.interrupt();
          outputThread.join(1000);
        }
        LOG.debug("Joined");

      } catch (InterruptedException e) {
        LOG.error(e.getMessage(), e);
      }

      aborted = true;
    }
  }
  
  /**
   * Add environment override. 
   * The name and value are separated by '='.
   * The name and key are not checked for validity.
   * 
   * @param name The environment variable name.
   * @param value The environment variable value.
   */
  public void addEnvironment(String name, String value) {
    if(environmentOverrides == null) {
      environmentOverrides = new LinkedHashSet<String>();
    }
    environmentOverrides.add(name + "=" + value);
  }

  /**
   * Command.
   * 
   * @return The command
   */
	public String getCommand() {
		return info.cmd;
	}

	public String getDescription() {
		return info.description;
	}

	public String getKeyStroke() {
		return info.keyStroke;
	}

	public String getName() {
		return info.name;
	}

	public void setOutEncoding(String outEncoding) {
		info.outEncoding = outEncoding;
	}

	public void setErrEncoding(String errEncoding) {
		info.errEncoding = errEncoding;
	}

	public void setCommand(String cmd) {
		info.cmd = cmd;
	}

	public void setKeyStroke(String keyStroke) {
		info.keyStroke = keyStroke;
	}

	public void setWorkingDirectory(String directory) {
	  info.workingDirectory = directory;
	}

	public String getWorkingDirectory() {
	  return info.workingDirectory;
	}
	
	public boolean isBuiltin(){
    return info.isBuiltin();
  }

  /**
   * @return the environmentOverrides
   */
  public Set<String> getEnvironmentOverrides() {
    if(environmentOverrides == null) {
      return new LinkedHashSet<String>();
    }
    return (Set)environmentOverrides.clone();
  }
  
  /**
   * Retrieves the variable/value map.
   * 
   * @return  the variable/value map.
   */
  public Map getVariables() {
    return variables;
  }

  /**
   * @return The underlying process object
   */
  public Process getProcess(){
    return this.process;
  }

  /**
   * Runs the process and waits for it to end.
   */
  public void runAndWait() {
    execute();
  }

  /**
   * Stops the process if it still runs.
   */
  public void dispose() {
    stopProcess();
  }

  /**
   * @param name The name of an environment variable of the process.
   * @param value Its value.
   */
  public void setEnvironmentVariable(String name, String value) {
    addEnvironment(name, value);
  }

  /**
   * @param listener A listener of the output and the end of the process.
   */
  public void setListener(CmdLineListener listener) {
    addListener(listener);
  }
}
