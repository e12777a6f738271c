package ro.dalvetec.exml.workspace.impl;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.cmdline.CmdLineListener;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.ecss.images.ImageHandlerDispatcher;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.MessageDialogs;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.workspace.api.OperationStatus;
import ro.dalvetec.exml.workspace.api.WorkspaceUtilities;
import ro.dalvetec.exml.workspace.api.application.ApplicationType;
import ro.dalvetec.exml.workspace.api.images.ImageUtilities;
import ro.dalvetec.exml.workspace.api.license.LicenseInformationProvider;
import ro.dalvetec.exml.workspace.api.options.DataSourceAccess;
import ro.dalvetec.exml.workspace.api.process.ProcessController;
import ro.dalvetec.exml.workspace.api.process.ProcessListener;
import ro.dalvetec.exml.workspace.api.templates.TemplateManager;
import ro.dalvetec.exml.workspace.api.util.ColorTheme;
import ro.dalvetec.exml.workspace.impl.options.DataSourceAccessImpl;
import ro.dalvetec.exml.workspace.impl2.WorkspaceUtilitiesBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;
import ro.dalvetec.template.TemplateManagerImpl;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.AdditionalDirectoriesConfig;
import ro.dalvetec.util.Resource;
import ro.dalvetec.version.VersionProvider;

/**
 * Standalone utilities.
 * 
 */
public abstract class StandaloneWorkspaceUtilities extends WorkspaceUtilitiesBase implements
		WorkspaceUtilities {

  /**
   * Translated messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Plugin workspace access.
   */
  protected ro.dalvetec.exml.ApplicationContext ideAccess = ro.dalvetec.exml.ApplicationContext.getInstance();

  /**
   * A set containing all running process obtained from createProcess method.
   */
  private static final HashSet<String> runningProcessNames = new HashSet<String>();


  /**
   * Choose a file for 'open' or 'save' operation
   * 
   * @param title The title of the dialog.
   * @param extentionFilters Extension filters.
   * @param initialDirectory The directory to open the dialog at.
   * @return The file.
   */
  @Override
  public File chooseFile(String title, String[] extentionFilters, String initialDirectory) {
    // Passes a null initial File and false as the final flag of the five-argument chooseFile
    // implemented by the concrete workspace.
    return chooseFile(null, title, extentionFilters, initialDirectory, false);
  }

  /**
   * Choose a file
   * 
   * @param extentionFilters The extension filters.
   * @param title The title of the dialog.
   * @param initialDirectory The working directory of the dialog.
   * @param setOpenMark Set open mark.
   * @return The chosen file, or <code>null</code> if the dialog was canceled.
   */
  @Override
  public File chooseFile(String title, String[] extentionFilters, String initialDirectory, boolean setOpenMark) {
    // setOpenMark is passed through as the final boolean of the five-argument chooseFile.
    return chooseFile(null, title, extentionFilters, initialDirectory, setOpenMark);
  }

	/**
	 * Display a warning dialog
	 * 
	 * @param title
	 *            The title of the dialog winodw.
	 * @param msg
	 *            The message that will appear in the dialog.
	 * @param buttonTitles
	 *            The titles for each buttons.
	 * @param bottuonIds
	 *            The ids for each button.
	 * @return The id of the selected button.
	 */
	@Override
	public int showWarningDialog(String title, String msg, String[] buttonTitles, int[] bottuonIds) {
		// showComplexWarnDialog returns an array; only its first element, the chosen button id, is
		// returned. Button 0 is the default selection here.
		return ideAccess.showComplexWarnDialog(title, msg, buttonTitles, bottuonIds, null, 0)[0];
	}

	/**
	 * Display a warning dialog
	 * 
	 * @param title The title of the dialog window.
	 * @param msg
	 *            The message that will be displayed.
	 * @param buttonTitles
	 *            Titles shown on buttons.
	 * @param bottuonIds
	 *            The ids of the buttons.
	 * @param defaultIndex The button selection after initialization.
	 * @return The id of the selected button.
	 */
	@Override
	public int showWarningDialog(String title, String msg, String[] buttonTitles, int[] bottuonIds, int defaultIndex) {
		return ideAccess.showComplexWarnDialog(title, msg, buttonTitles, bottuonIds, msg, defaultIndex)[0];
	}

	/**
	 * Dislpay a confirm dailog
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param msg
	 *            The message of the dialog.
	 * @param buttonTitles
	 *            Titles shown on buttons.
	 * @param bottuonIds
	 *            The ids of the buttons.
	 * @param defaultIndex The button selection after initialization.
	 * @return The id of the selected button.
	 */
	@Override
	public int showConfirmDialog(String title, String msg, String[] buttonTitles, int[] bottuonIds, int defaultIndex) {

		// Only the first element of the returned array is used as the chosen button id.
		return ideAccess.showComplexQuestionDialog(title, msg, buttonTitles, bottuonIds, null, defaultIndex)[0];
	}

  /**
   * Similar with {@link #showConfirmDialog(String, String, String[], int[], int)}
   * but a default button 0 will be selected
   * 
   * @param title The title of the dialog.
   * @param msg The message of the dialog.
   * @param buttonTitles Titles shown on buttons.
   * @param bottuonIds The ids of the buttons.
   * @return An int specifying the user's choice (id of selected button).
   */
	@Override
	public int showConfirmDialog(String title, String msg, String[] buttonTitles, int[] bottuonIds) {
		// Same as the overload above with defaultIndex fixed at 0.
		return ideAccess.showComplexQuestionDialog(title, msg, buttonTitles, bottuonIds, null, 0)[0];
	}

  /**
   * Shows an error message.
   */
	@Override
	public void showErrorMessage(String message) {
	  // ideAccess is null when ApplicationContext.getInstance() returned null at construction or
	  // setIdeAccessForTests was given null. The message is then silently dropped instead of
	  // throwing.
	  if (ideAccess != null) {
	    ideAccess.showErrorMessage(message);
  }
	}

  /**
   * Shows an error message.
   */
	@Override
	public void showErrorMessage(String message, Throwable throwable) {
	  if (ideAccess != null) {
      // The dialog title is the translated "Error" key; the throwable is passed on with the
      // message.
      ideAccess.showErrorMessage(message, messages.getString("Error"), throwable);
    }
  }

  /**
   * Shows a warning message.
   */
	@Override
	public void showWarningMessage(String message) {
	  if (ideAccess != null) {
      // The cast picks the overload whose second parameter is a String; a bare null literal can be
      // ambiguous between reference-typed overloads.
      ideAccess.showWarningMessage(message, (String) null);
    }
  }

	/**
   * Show an information message.
   */
	@Override
	public void showInformationMessage(String msg) {	
	  if (ideAccess != null) {
      ideAccess.showInfoMessage(msg);
    }
  }


	/**
	 * Choose a URL.
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param extentionFilters
	 *            The extension filters.
	 * @param initialDirectory
	 *            The working directory of the dialog.
	 * @return The chosen file, or <code>null</code> if the dialog was canceled.
	 */
	@Override
	public URL chooseURL(String title, String[] extentionFilters, String initialDirectory) {
		return chooseURL(title, extentionFilters, initialDirectory, null);
	}

	/**
	 * Choose a URL.
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param extentionFilters
	 *            The extension filters.
	 * @param initialDirectory
	 *            The working directory of the dialog.
	 * @return The chosen file, or <code>null</code> if the dialog was canceled.
	 */
	@Override
	public URL chooseURL(String title, String[] extentionFilters, String initialDirectory, String selectionMode) {
    return ideAccess.chooseURL(title, extentionFilters, initialDirectory, selectionMode);
  }

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#chooseURL(java.lang.String, java.lang.String[], java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public URL chooseURL(String title, String[] extentionFilters, String initialDirectory, String selectionMode,
			String homeDirectory, String defaultFileName) {
    return ideAccess.chooseURL(title, extentionFilters, initialDirectory, selectionMode, 
        homeDirectory, defaultFileName);
  }


	/**
	 * Choose a URL.
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param extentionFilters
	 *            The extension filters.
	 * @param initialDirectory
	 *            The working directory of the dialog.
	 * @return The chosen file, or <code>null</code> if the dialog was canceled.
	 */
	@Override
	public String chooseURLPath(String title, String[] extentionFilters, String initialDirectory) {
		return ideAccess.chooseURLPath(title, extentionFilters, initialDirectory);
	}

	/**
	 * Choose a URL.
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param extentionFilters
	 *            The extension filters.
	 * @param initialDirectory
	 *            The working directory of the dialog.
	 * @return The chosen file, or <code>null</code> if the dialog was canceled.
	 */
	@Override
	public String chooseURLPath(String title, String[] extentionFilters, String initialDirectory, String selectionMode) {
    return ideAccess.chooseURLPath(title, extentionFilters, initialDirectory, selectionMode);
  }

	/**
	 * Shows a status message.
	 */
	@Override
	public void showStatusMessage(String message) {
	  if (ideAccess != null) {
	    // A status message without an OperationStatus is shown as NEUTRAL.
	    ideAccess.showStatusMessage(message, MessageDialogs.DialogStatus.NEUTRAL);
	  }
	}
	
	/**
   * @param message the message with the information to be displayed.
   * @param status the status of the operation
   */
	@Override
	public void showStatusMessage(String message, OperationStatus status) {
	  if (ideAccess != null) {
	    // status must not be null, because a switch over a null enum value throws
	    // NullPointerException. Any constant not listed below keeps NEUTRAL.
	    MessageDialogs.DialogStatus ds = MessageDialogs.DialogStatus.NEUTRAL;
	    switch (status) {
        case FAILED:
          ds = MessageDialogs.DialogStatus.FAILED;
          break;
        case SUCCESSFUL_WITH_WARNINGS:
          ds = MessageDialogs.DialogStatus.SUCCESSFUL_WITH_WARNINGS;
          break;
        case SUCCESSFUL:
          ds = MessageDialogs.DialogStatus.SUCCESSFUL;
          break;
        default:
          break;//it's already set
      }
	    
	    ideAccess.showStatusMessage(message, ds);
	  }
	}

	/**
	 * Gets the version of the application.
	 * 
	 * @return The version.
	 */
	@Override
	public String getVersion() {
		return VersionProvider.getProvider().getVersion();
	}

	/**
	 * Gets the absolute path to the Preferences directory.
	 * 
	 * @return The path.
	 */
	@Override
	public String getPreferencesDirectory() {
		return AdditionalDirectoriesConfig.getInstance().getPreferencesDir();
	}

	/**
	 * open the url in an external application, such as the default web browser
	 * 
	 * @param url
	 *            the url that will be opened
	 */
	@Override
	public void openInExternalApplication(URL url, boolean asynchronous) {
	  // The URL is passed on as its string form, so url must not be null.
	  UrlAccessController.isStringAllowed(url.toString(), asynchronous);
	}

	/**
	 * open the url in an external application, such as the default web browser
	 * 
	 * @param url
	 *            the url that will be opened
	 * @param openStatus
	 *            not used
	 */
	@Override
	public void openInExternalApplication(URL url, boolean asynchronous, String openStatus) {
	  // openStatus is not passed on.
	  UrlAccessController.isStringAllowed(url.toString(), asynchronous);
	}

	/**
	 * open the url in an external application, such as the default web browser
	 * 
	 * @param url
	 *            the url that will be opened
	 * @param openStatus
	 *            not used
	 */
	@Override
	public void openInExternalApplication(String url, boolean asynchronous, String openStatus) {
	   UrlAccessController.isStringAllowed(url, asynchronous);
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#createJavaProcess(java.lang.String,
	 *      java.lang.String[], java.lang.String, java.lang.String,
	 *      java.util.Map, java.io.File,
	 *      ro.dalvetec.exml.workspace.api.process.ProcessListener)
	 */
	@Override
	public ProcessController createJavaProcess(String jvm, String [] classpath, String mainClass,
	      String args, Map<String, String> additionalEnv, File workingDirectory, 
				final ProcessListener listener) {
		// Builds a single command string. It starts with the quoted java executable of the running
		// JVM, followed directly by the proxy arguments, then the JVM options, classpath, main
		// class and args. For example, with java.home /opt/jre, classpath {"a.jar","b.jar"},
		// separator ':' and main class M, the result is "/opt/jre/bin/java" <proxy args>
		// -classpath "a.jar:b.jar" M.
		StringBuilder commandBuff = new StringBuilder();
		// The quotes keep a java.home path that contains spaces together as one token.
		commandBuff
		.append("\"")
		.append(System.getProperty("java.home"))
		.append("/bin/java")
		.append("\"")
		.append(HttpProxyArgs.getCommandLineArgs());

		// The JVM params
		if (jvm != null) {
			// jvm and args are appended verbatim; any quoting inside them is up to the caller.
			commandBuff.append(" ").append(jvm);
		}

		// Build the classpath
		if (classpath != null && classpath.length > 0) {
			commandBuff.append(" -classpath ");

			// The whole classpath is wrapped in one pair of quotes so entries with spaces stay a
			// single argument.
			commandBuff.append("\""); //$NON-NLS-1$
			for (int i = 0; i < classpath.length; i++) {

				commandBuff.append(classpath[i]);
				// The separator goes only between entries, never after the last one.
				if (i < classpath.length - 1) {
					// path.separator is ";" on Windows and ":" elsewhere.
					commandBuff.append(System.getProperty("path.separator")); //$NON-NLS-1$
				}
			}
			commandBuff.append("\""); //$NON-NLS-1$
		}

		// Main class name 
		if (mainClass != null) {
			commandBuff.append(" ").append(mainClass);
		}

		// Args
		if (args != null) {
			commandBuff.append(" ").append(args);
		}

		// Without a working directory the command runs in ".", which is relative to this JVM's
		// current directory. The process is only built here; it runs when the returned
		// controller's start() is called.
		final String command = commandBuff.toString();
		final String directory = workingDirectory != null ? workingDirectory.getAbsolutePath() : ".";
		CmdLineProcess process = new CmdLineProcess(
		    new CmdLineInfo(command, 
		        "", //$NON-NLS-1$
		        "", //$NON-NLS-1$
		        directory,
		            null, null, //$NON-NLS-1$
		            null, true));

		// Environment variables are set before anything starts; a null or empty map adds none.
		if (additionalEnv != null && !additionalEnv.isEmpty()) {
			for (Map.Entry<String, String> entry : additionalEnv.entrySet()) {
				process.setEnvironmentVariable(entry.getKey(), entry.getValue());        
			}
		}

		// With a null listener no adapter is attached and process events go nowhere.
		if (listener != null) {
			process.addListener(new CmdLineListener() {
				@Override
				public void onFailure(String message) {
					listener.processCouldNotStart(message);
				}

				@Override
				public void onOutput(String line) {
					listener.newOutputLine(line);
				}

				@Override
				public void onError(String line) {
					listener.newErrorLine(line);
				}

				@Override
				public void onExit(int exitValue) {
					listener.processEnded(exitValue);
				}

				@Override
				public void onInfo(String name, String value) {
					// The process listener has no place for information messages.
				}

				@Override
				public void onStart(Process process) {
					// The command line process tells only that the process started, so the start
					// of the command in its directory is told here too.
					onProcessStarting(command, directory);
					onProcessCreated(process);
				}

				public void onProcessStarting(String commandToExecute, String directoryToExecute) {   
					listener.processStarted(commandToExecute, directoryToExecute);
					listener.processAboutToStart(commandToExecute, directoryToExecute);
				}

				public void onProcessCreated(Process process) {
					// The Process object is reported on its own, separately from the start
					// notification that carries the command and directory.
					listener.processStarted(process);	      
				}
			});
		}

		return wrapProcess(process);
	}

  /**
   * Wrap the command line process into a process controller.
   * 
   * @param process The command line process.
   * 
   * @return The controller.
   */
  private static ProcessController wrapProcess(final CmdLineProcess process) {
    // stop and start map directly onto the command-line process; startProcess calls start() from a
    // separate worker thread.
    return new ProcessController() {

			@Override
			public void stop() {
				process.stopProcess();
			}

			@Override
			public void start() {
				process.execute();
			}

			@Override
			public void sendMessage(final String message) throws Exception {
			  // getProcess() is null before the process exists or once it is gone, and sending
			  // then throws. Text is written to the child's standard input as UTF-8 without an
			  // added newline, and is flushed immediately so it is not held in a buffer.
			  Process processImpl = process.getProcess();
			  if (processImpl != null) {
		      processImpl.getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
		      processImpl.getOutputStream().flush();
	      } else {
	        throw new Exception("Process was not started or was already stopped.");
	      }
			}
		};
  }


	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getUserInterfaceLanguage()
	 */
	@Override
	public String getUserInterfaceLanguage() {
		// Returns the empty string when no locale is set; otherwise returns Locale.toString(), for
		// example "en_US".
		Locale l = I18nSupport.getLocale();
		return l != null ? l.toString() : "";
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getLicenseInformationProvider()
	 */
	@Override
	public LicenseInformationProvider getLicenseInformationProvider() {
		// Each getter re-reads licMgr.getLicense(), so the returned provider follows later license
		// changes. With no license, the getters return null or false.
		final LicenseManager licMgr = LicenseManager.getInstance();

		return new LicenseInformationProvider() {


			@Override
			public String getCategory() {
				return licMgr.getLicense() != null ? licMgr.getLicense().getCategory() : null;
			}

			@Override
			public boolean isPermanent() {
				return licMgr.getLicense() != null ? licMgr.getLicense().isPermanent() : false;
			}

			@Override
			public List<String> getComponents() {

				// A read-only view of the license's list, or null (not an empty list) when
				// unlicensed.
				return  licMgr.getLicense() != null ?  Collections
				    .unmodifiableList(licMgr.getLicense().getComponents()) : null;

			}

			
			@Override
			public boolean isLicensed() {
				return licMgr.getLicense() != null;
			}


			@Override
			public boolean isInViolationOfLicense() {
				// Answered by the concrete subclass, not by the license manager.
				return StandaloneWorkspaceUtilities.this.isInViolationOfLicense();
			}

			/* (non-Javadoc)
			 * @see ro.dalvetec.exml.workspace.api.license.LicenseInformationProvider#getLicenseRegistrationName()
			 */
			@Override
			public String getLicenseRegistrationName() {
				return licMgr.getLicense() != null ? licMgr.getLicense().getRegistrationName() : null;
			}
		};
	}

	/**
	 * Is running in violation of the license agreement.
	 * @return true if the product is running in violation of the license
	 */
	protected abstract boolean isInViolationOfLicense();

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#clearImageCache()
	 */
	@Override
	public void clearImageCache() {
		getImageUtilities().clearImageCache();
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getImageUtilities()
	 */
	@Override
	public ImageUtilities getImageUtilities() {
		// Return the ImageUtilities from editor
		return ImageHandlerDispatcher.getInstance();
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getDataSourceAccess()
	 */
	@Override
	public DataSourceAccess getDataSourceAccess() {
		return DataSourceAccessImpl.getInstance();
	}

	/**
	 * Sets plugin workspace access - for testing purposes.
	 * 
	 * @param pluginWorkspace The plugin workspace access.
	 */
	public void setIdeAccessForTests(ApplicationContext pluginWorkspace) {
		// Passing null makes the show*Message methods that check ideAccess do nothing.
		this.ideAccess = pluginWorkspace;
	}

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getVersionBuildID()
   */
  @Override
  public String getVersionBuildID() {
    return Resource.getBuildNumber();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getColorTheme()
   */
  @Override
  public ColorTheme getColorTheme() {
    return ThemeManager.getInstance();
  }

  

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getTemplateManager()
   */
  @Override
  public TemplateManager getTemplateManager() {
    return TemplateManagerImpl.getInstance();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#startProcess(String, File, String, boolean)
   */
  @Override
  public void startProcess(
      final String command,
      final File workingDirectory,
      final String processName,
      final boolean storeResults) {
    final ProcessController controller =
        createProcess(
            null,
            processName,
            workingDirectory,
            command,
            storeResults);
    // createProcess returns null when the name is still registered as running; nothing is started
    // in that case.
    if(controller != null){
      // The controller is started on a separate SearchWorkerThread, not on the calling thread.
      new SearchWorkerThread("CmdLineOperation"){
        
        @Override
        protected void executeTask() {
          controller.start();                  
        }
      }.start();
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#createProcess(ProcessListener, String, File, String, boolean)
   */
  @Override
  public ProcessController createProcess(final ProcessListener listener, final String processName, final File workingDirectory,
      final String command, final boolean storeResults) {

    // Process names are the key: the set is static, so one name can run only once across all
    // instances. A duplicate is refused with a warning, the listener is told it could not start,
    // and null is returned.
    if(runningProcessNames.contains(processName)){
      showWarningMessage(MessageFormat.format(messages.getString(
          "Process_still_running"), processName));
      if(listener != null){
        listener.processCouldNotStart(MessageFormat.format(messages.getString(
            "Process_still_running"), processName));
      }
      return null;
    }
    CmdLineInfo info =
        new CmdLineInfo(command, processName, "", workingDirectory != null ? workingDirectory.getAbsolutePath() : ".",
            null, null, null, storeResults);
    final CmdLineProcess process = new CmdLineProcess(info);
    // When storeResults is set, every output and error line is added to the result named
    // processName with a trailing "\n".
    process.addListener(new CmdLineListener() {
      @Override
      public void onOutput(String line) {
        if(storeResults){
          ideAccess.addResult(processName, line + "\n");
        }
        if(listener != null){
          listener.newOutputLine(line);
        }
      }

      @Override
      public void onError(String line) {
        if(storeResults){
          ideAccess.addResult(processName, line + "\n");
        }
        if(listener != null){
          listener.newErrorLine(line);
        }
      }

      @Override
      public void onFailure(String message) {
        if(listener != null){
          listener.processCouldNotStart(message);
        }
        runningProcessNames.remove(processName);
        if(storeResults){
          ideAccess.addResult(processName, message + "\n");
        }
      }

      @Override
      public void onInfo(String name, String value) {
        // The process listener and the results have no place for information messages.
      }

      @Override
      public void onStart(Process process) {
        // The command line process tells only that the process started, so the start of the
        // command in its directory is told here too.
        onProcessStarting(command, info.getWorkingDirectory());
        onProcessCreated(process);
      }

      public void onProcessCreated(Process process) {
        if(listener != null){
          listener.processStarted(process);
        }
      }

      public void onProcessStarting(String commandToExecute, String directoryToExecute) {
        // The name is registered when the command starts and removed only on exit or failure, so a
        // process that never ends keeps its name blocked.
        runningProcessNames.add(processName);
        if(storeResults){
          ideAccess.addResult(processName, "Started: " + directoryToExecute + "\n");
        }
      }

      @Override
      public void onExit(int exitValue) {
        if(listener != null){
          listener.processEnded(exitValue);
        }
        // Frees the name so a new process with the same name can be created.
        runningProcessNames.remove(processName);
        if(storeResults){
          ideAccess.addResult(processName, "Process ended with exit code: " + exitValue + "\n");
        }
      }

    });
    // Sets up the plain-text result for processName with empty content before any lines are
    // appended to it.
    if(storeResults) {
      ideAccess.updateResults(processName, "", "text/plain");
    }
    
    return wrapProcess(process);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getApplicationType()
   */
  @Override
  public ApplicationType getApplicationType() {
    return EditorSettings.getApplicationType();
  }
}
