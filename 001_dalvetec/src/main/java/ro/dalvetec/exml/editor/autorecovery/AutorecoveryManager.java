package ro.dalvetec.exml.editor.autorecovery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.ui.application.SaveTask;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.TaskTimer;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Global manager for autorecovery functionality.
 * <br> 
 * <b>NOTE:</b> For <i>large files</i> the <i>autorecovery</i> feature is turned off.
 */
public class AutorecoveryManager {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(AutorecoveryManager.class.getName());

  /**
   * The default delay time (in milliseconds) for implementing a timer.
   */
  static int saveDelayMillis = 1000;

  /**
   * The maximum number of retries for saving a file content.
   */
  static int maxRetries = 1;

  /**
   * Translator used for displaying the messages to the user.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Temporary prefix used for backup files.
   */
  private static final String TEMP_PREFIX = "~";

  /**
   * Prefix used for recovery files.
   * <p><b>Note: It cannot be internationalized</b></p>
   */
  public static final String RECOVERY_FILE_PREFIX = "oxy_rec-";

  /**
   * The timer used to schedule the save tasks.
   */
  private static final TaskTimer saveTimer = new TaskTimer("'Save backup info' timer",
      false);

  /**
   * The recovery states associated mapped for each tracked document.
   */
  private Map<EditorPageHost, DocumentRecoveryState> recoveryStates;

  /**
   * Status code for a saved document.
   */
  public static final int STATUS_SAVED = 0;

  /**
   * Status code for an unsaved document.
   */
  public static final int STATUS_UNSAVED = 1;
  
  /**
   * Interval in milliseconds between saves, used instead of the options when not -1.
   */
  private int intervalOverride = -1;

  /**
   * Fixed suffix used in the autorecovery file names instead of the URL based UUID,
   * when not -1.
   */
  private int fixedNameSuffix = -1;

  /**
   * Autorecovery save location used instead of the options, when not <code>null</code>.
   */
  private String locationOverride;

  /**
   * The Id of the application instance that owns this manager.
   */
  private int instanceId;
  
  /**
   * Keeps the save retry state for each tracked document.
   */
  private Map<EditorPageHost, SaveRetryState> saveStates;

  /**
   * Allow only one access to the recovery file.
   */
  private Semaphore fileLock;

  /**
   * Create a new instance for the Application instance with the given ID.
   * 
   * @param instanceID id of the current instance. 
   * The autorecovery file name includes the app ID, so that multiple app instances can
   * save their autorecovery files without conflict.
   */
  public AutorecoveryManager(int instanceID) {
    this.instanceId = instanceID;
    // Weak keys let a host be garbage collected even if autorecovery was never stopped for it. The
    // synchronized wrappers make each single map call atomic across threads.
    this.recoveryStates = Collections.synchronizedMap(new WeakHashMap<>());
    this.saveStates = Collections.synchronizedMap(new WeakHashMap<EditorPageHost, SaveRetryState>());
    // One permit, so only one thread at a time writes, moves or deletes a recovery file. The
    // semaphore is not reentrant, so a thread that holds the permit must not call a method that
    // acquires it again.
    this.fileLock = new Semaphore(1);
  }
  
  /**
   * Start to track the given page hosts.
   * @param hosts The page hosts to track.
   */
  public void trackDocuments(EditorPageHost[] hosts) {
    // The option is read once for the whole batch, not once per host.
    boolean backupEnabled = Options.getInstance().getBooleanProperty("autorecovery.enable");

    for (EditorPageHost host : hosts) {
      if (backupEnabled) {
        startAutorecovery(host);
      } else{
        stopAutorecovery(host);
      }
    }
  }

  /**
   * Starts to track the given editors handlers.
   * @param handles The editors handles to track.
   */
  public void trackEditors(EditorHandle[] handles) {
    boolean backupEnabled = Options.getInstance().getBooleanProperty("autorecovery.enable");

    for (EditorHandle handle : handles) {
      // Editors without a page host are skipped.
      if (handle.hasPageHost()) {
        if (backupEnabled) {          
          startAutorecovery(handle.getPageHost(false));
        } else {
          stopAutorecovery(handle.getPageHost(false));
        }
      }
    }
  }

  /**
   * Marks the documents of the given editors as needing a recovery save.
   * @param handles The editors handles.
   */
  public void saveEditors(EditorHandle[] handles) {
    for (EditorHandle handle : handles) {
      if (handle.hasPageHost()) {
        markNeedsSave(handle.getPageHost(false));
      }
    }
  }

  /**
   * Cancels the current save tasks and starts autorecovery again for every tracked document.
   */
  public void stopAll() {
    DocumentRecoveryState state = null;
    SaveTask task = null;

    for (EditorPageHost host : recoveryStates.keySet()) {
      state = recoveryStates.get(host);
      task  = state.getSaveTask();
      if (task != null) {
        task.cancel();
      }
      
      // Each host gets a fresh repeating task, which replaces the cancelled one in its state.
      // Recovery states and files are kept.
      startAutorecovery(host);
    }
    
    // Drops the cancelled tasks from the timer queue.
    saveTimer.purge();
  }

  /**
   * Creates a new save task.
   * @param host The page host for which to create the autorecovery task.
   * @param force   <code>true</code> to save even if no save was marked as needed.
   * @return The created task.
   */
  private SaveTask createSaveTask(final EditorPageHost host, final boolean force) {
    SaveTask task = new SaveTask() {

      @Override
      protected void save()
      {
          DocumentRecoveryState state = recoveryStates.get(host);
          // A save runs only if the document is modified and still tracked, and either a change
          // was marked or the save is forced by a retry.
          if (host.isModified() && state != null && (state.isNeedsSave() || force)) {
            try {
              saveRecoveryFile(host);
              state.setNeedsSave(false);
            } catch (RecoveryException re) {
              log.warn(re.getMessage(), re);
              ErrorLog
              .logError(messages.getString("Autorecovery_info_saver") + " - "
                  + re.getMessage());
            }
          }
      }
    };
    
    return task;
  }

  /**
   * Prevents tracking of recovery files.
   * 
   * @param url The URL of the file.
   * @return <code>true</code> if this file is not used for recovery
   */
  private boolean isNotRecoveryFile(URL url) { 
    // A null URL returns false, so a document without a location is never tracked.
    boolean noRecovery = false;

    if (url != null) {
      boolean areInRecoveryFolder = false;
      try {
        // If the recovery location gives a malformed URL, the flag stays false and the document is
        // tracked.
        areInRecoveryFolder= Equaler.verifyEquals(
            URLUtil.getParentURL(url),
            URLUtil.correct(
                new File(getRecoveryLocation())));
      } catch (MalformedURLException e) {
        log.debug(e.getMessage(), e);
      }
      String fileName = URLUtil.extractFileName(url);
      // A file counts as a recovery file only if it is both in the recovery folder and has the
      // prefix. Opening such a file therefore never creates a recovery of a recovery.
      noRecovery = !(areInRecoveryFolder && fileName.startsWith(RECOVERY_FILE_PREFIX));
    }
    return noRecovery;
  }

  /**
   * Saves auxiliary recovery info for the given editor.
   * First it saves to a temporary file, then moves it to the recovery file.
   * 
   * @param host The editor reference.
   * @throws RecoveryException when there cannot be generated a temporary file or to the recovery file. 
   */
  private void saveRecoveryFile(EditorPageHost host) throws RecoveryException { 
    // The temporary file is in the recovery folder, next to its target, so the later move stays
    // inside one folder.
    File backup = getTempFile(host);
    TemporaryFilesFactory.deleteOnExitOnDesktopApp(backup);
    if (!backup.getParentFile().exists()) {
      backup.getParentFile().mkdirs();
    }
    
    SaveRetryState saveState = saveStates.get(host);
    // This is set to true before writing. A document modification during the write clears it
    // through setPendingSave(false), which discards the snapshot taken during the write.
    saveState.setSaveEnabled(true); 
    
    try {
      // The lock covers both the write and the move, so a delete cannot happen between them.
      fileLock.acquire();
      boolean writeSuccess = writeContent(host, backup);
      
      boolean enabled = saveState.isSaveEnabled();
      if (writeSuccess && enabled) {
        moveToRecoveryFile(host, backup);
        // The retry count resets only after a successful move.
        saveState.setRetryCount(0);
      } 
      else {
        backup.delete();
        
        // Retries happen only when a modification aborted the save, not when the write failed, and
        // at most maxRetries times since the last success.
        if (!enabled && saveState.getRetryCount() < maxRetries) {
            scheduleRetry(host);
        }
      }
    } catch (InterruptedException e) {
      log.warn(e.getMessage(), e);
      // Restores the interrupt flag cleared by the InterruptedException.
      Thread.currentThread().interrupt();
    } finally {
      fileLock.release();
    }
  }

  /**
   * Counts another retry and schedules a forced save after a delay.
   * @param host The host.
   */
  void scheduleRetry(EditorPageHost host) {
    SaveRetryState saveState;
    saveState = saveStates.get(host);
    saveState.setRetryCount(saveState.getRetryCount() + 1);
    
    // The retry is forced because the aborted task has already cleared needsSave.
    saveTimer.schedule(createSaveTask(host, true), saveDelayMillis);
  }

  /**
   * Enables or disables saving for the host. 
   * @param host The host.
   * @param enabled <code>true</code> to enable saving.
   */
  public void setPendingSave(EditorPageHost host, boolean enabled) {
    SaveRetryState saveState = saveStates.get(host);
    // Untracked hosts are ignored.
    if (saveState != null) {
      saveState.setSaveEnabled(enabled);
    }
  }

  /**
   * Writes the content of the host into the provided file.
   * @param host The host.
   * @param targetFile The file.
   * @return <code>true</code> if write succeeded.
   */
  boolean writeContent(EditorPageHost host, File targetFile) {
    boolean success = false;

    // Returns false without touching the file if it cannot be written.
    if (targetFile != null && FileSystemUtil.canWrite(targetFile)) {
      try (Reader editorReader = host.createReader()) {
        try (OutputStream fileOutStream = new FileOutputStream(targetFile);
             Writer fileWriter = host.createSaveInWriter(fileOutStream);) {
          // Copies in chunks of 4096 chars. The host's save writer determines the encoding of the
          // file.
          final char[] buf = new char[4096];
          int numChars = 0;
          while ((numChars = editorReader.read(buf)) != -1) {
            fileWriter.write(buf, 0, numChars);
          }
        }
        // Set only after the file streams are closed, so a failure while flushing or closing the
        // file still counts as a failed write.
        success = true;
      } catch (IOException ioe) {
        // An exception here after success can only come from closing the editor reader. The file
        // is already complete, so it is only logged.
        if (success) {
          log.debug(ioe.getMessage(), ioe);
        } else {
          reportSaveError(targetFile, ioe);
        }
      }
    }
    
    return success;
  }

  /**
   * Reports a saving error.
   * @param targetFile The target file which triggered the error.
   * @param ioe The triggered exception.
   */
  private static void reportSaveError(File targetFile, IOException ioe) {
    log.debug(ioe.getMessage(), ioe);
    ErrorLog.logError(messages.getString("Autorecovery_info_saver")
        + " - " + ioe.getMessage());
    // Removes the partial file.
    if (targetFile.exists()){
      targetFile.delete();
    }
  }

  /**
   * Move a reference backup file to the recovery file designated
   * for the document.
   * @param host The host.
   * @param fileWithContent The file to move.
   * @throws RecoveryException when the target recover file is not found.
   */
  private void moveToRecoveryFile(EditorPageHost host, File fileWithContent) throws RecoveryException {
    File recovFile = getRecoveryFile(host.getEditorLocation());
    try {
      // Recovery files are kept read-only between saves. The file is made writable so the
      // replacing move can succeed, then made read-only again.
      recovFile.setWritable(true);
      Files.move(
          fileWithContent.toPath(),
          recovFile.toPath(),
          StandardCopyOption.REPLACE_EXISTING);
      recovFile.setReadOnly();
      // The state records the file only if the host is tracked.
      setRecoveryFile(recovFile, host);
    } catch (IOException ioe) {
      reportSaveError(fileWithContent, ioe);
    }
  }

  /**
   * Start periodic autorecovery saving.
   * 
   * @param host The editor being tracked.
   */
  void startAutorecovery(EditorPageHost host) {
    boolean trackingEnabled = Options.getInstance().getBooleanProperty("autorecovery.enable");
    // Nothing is tracked if the option is off, the host is null, or the document is itself a
    // recovery file. Each start replaces the retry state, which resets its count.
    if (trackingEnabled && host != null && isNotRecoveryFile(host.getEditorLocation())) {
      saveStates.put(host, new SaveRetryState());
      DocumentRecoveryState oldState = recoveryStates.get(host);
      if (oldState != null && oldState.getSaveTask() != null) {
        oldState.getSaveTask().cancel();
      }
      final SaveTask task = createSaveTask(host, false);
      // The interval is read once, when the task is scheduled. A new value takes effect only after
      // autorecovery is started again.
      saveTimer.scheduleRepeating(task, getIntervalMillis());
      setSaveTask(task, host);
    }
  }

  /**
   * Stop periodic autorecovery saving
   * 
   * @param host The editor being tracked.
   */
  void stopAutorecovery(EditorPageHost host) {
    if (host != null){
      DocumentRecoveryState state = recoveryStates.get(host);
      if (state != null) {      
        SaveTask task = state.getSaveTask();
        if (task != null) {
          task.cancel();
          saveTimer.purge();
          // This may also drop the whole state. See clearSaveTask.
          clearSaveTask(host);
        }
      }
      // The retry state is removed even if the host had no recovery state.
      saveStates.remove(host);
    }
  }
  
  /**
   * Delete the recovery file for the given editor. Note that this still does not
   * fully disassociate the document from its recovery.
   * 
   * @param host editor to stop backing up.
   */
  void discardRecovery(EditorPageHost host) {
    boolean locked = false;
    try {
      File recoveryFile = getRecoveryFile(host.getEditorLocation());      
      if (recoveryFile.exists()) {
        // Called before acquiring the permit, because deleteRecoveryFile acquires and releases it
        // itself. Acquiring first would deadlock on the non-reentrant semaphore.
        deleteRecoveryFile(recoveryFile);
        fileLock.acquire();
        locked = true;
        clearRecoveryFile(host);
      }
    } catch (RecoveryException e) {
      log.warn(e.getMessage(), e);
      ErrorLog.logError(messages.getString("Autorecover_title")+ " - " + e.getMessage());
    } catch (InterruptedException e) {
      log.warn(e.getMessage(), e);
      Thread.currentThread().interrupt();
    } finally {
      // Release only a permit that was acquired here
      if (locked) {
        fileLock.release();
      }
    }
  }

  /**
   * Deletes safely a recovery file.
   * @param recoveryFile The file to delete.
   */
  void deleteRecoveryFile(File recoveryFile) {
    try {
      fileLock.acquire();
      if (recoveryFile.exists()) {
        recoveryFile.setWritable(true);
        try {
          // deleteIfExists tolerates the file being removed between the check and the delete.
          Files.deleteIfExists(recoveryFile.toPath());
        } catch (IOException e) {
          log.debug("Autorecovery file cannot be deleted.", e);
        }
      }
    } catch (InterruptedException e) {
      log.warn(e.getMessage(), e);
      Thread.currentThread().interrupt();
    } finally {
      fileLock.release();
    }
  }

  /**
   * Get the temporary autorecovery file for the given document.
   * @param host Host for the document.
   * @return The temporary recovery file.
   */
  private File getTempFile(EditorPageHost host) {
    final File tempFolder = new File(this.getRecoveryLocation());
    // This is the recovery file name with "~" in front, so a leftover temporary file does not
    // match the recovery prefix.
    final String fileName = TEMP_PREFIX + buildRecoveryFileName(host.getEditorLocation());
    return new File(tempFolder, fileName);
  }

  /**
   * Get the autorecovery file for the given document.
   * @param fileURL URL of the document.
   * @return The recovery file.
   * @throws RecoveryException
   */
  File getRecoveryFile(URL fileURL) throws RecoveryException {
    final File recoverFolder = new File(this.getRecoveryLocation());
    return new File(recoverFolder, buildRecoveryFileName(fileURL));
  }

  /**
   * Method for building a filename for the recovery files.
   * @param fileURL URL of the file that is backed up.
   * @return String with the backup's filename.
   */
  String buildRecoveryFileName(URL fileURL) {
    // Example: for "report.xml", instance 0 and fixed suffix 7, the result is
    // "oxy_rec-report-07.xml", provided the name parts need no changes. Without a fixed suffix, a
    // name-based UUID of the URL is used, so the same URL maps to the same file in every session.
    String baseName = URLUtil.uncorrect(URLUtil.extractFileName(fileURL));

    Object fileSuffix = fixedNameSuffix == -1 ? 
        UUID.nameUUIDFromBytes(fileURL.toExternalForm().getBytes(StandardCharsets.UTF_8))
        : fixedNameSuffix;
    String fileNameSuffix = "-" + instanceId + fileSuffix + ".";
    
    String validBaseName = FileSystemUtil.proposeValidFileName(URLUtil.removeExtension(baseName), true);
    String targetName = RECOVERY_FILE_PREFIX
        + validBaseName
        + fileNameSuffix
        + FileSystemUtil.proposeValidFileName(URLUtil.getExtension(baseName));
    return targetName;
  }

  /**
   * Get the location for autorecovery files.
   * @return The folder path of the autorecovery files.
   */
  String getRecoveryLocation() {
    // The override takes precedence over the option.
    return locationOverride != null ? locationOverride :
      Options.getInstance().getStringProperty("autorecovery.location") ;
  }

  /**
   * @return the time millis between backups.
   */
  int getIntervalMillis() {
    // The option is in minutes. For example, 5 gives 300000 ms. Values above 35791 minutes
    // overflow int.
    return intervalOverride == -1 ?
    Options.getInstance().getIntegerProperty("autorecovery.interval") * 60000
    : intervalOverride;
  }

  /**
   * If a recovery file exists for the document, give the user choice to open the recovery
   * copy, restore into current, or discard.
   * 
   * @param host editor host for the newly loaded content
   */
  void promptRecovery(final EditorPageHost host)  {
    // A one-element array so the anonymous thread below can read a reference assigned inside the
    // try.
    final File[] recoveryFile = new File[1];

    try {
      final File recFile = getRecoveryFile(host.getEditorLocation());
      recoveryFile[0] = recFile.exists() ? recFile : null;
    } catch (RecoveryException e) {
      log.warn(e.getMessage(), e);
      ErrorLog.logError(messages.getString("Autorecover_title")+ " - " + e.getMessage());
    }

    if (recoveryFile[0] != null) {
      boolean shouldDelete = false;
      // Cancelling or closing the dialog matches no branch. That keeps the file and sets the keep
      // flag, so closing the editor does not discard it.
      int result = RecoveryDialog.showRecoveryDialog(this.instanceId,
          URLUtil.getDescription(host.getEditorLocation()));
      
      if(result == RecoveryDialog.ACTION_REPLACE) {
        // If the reload fails, shouldDelete stays false and the file is kept.
        shouldDelete = reloadFromRecovery(host, recoveryFile[0]);
      } else if(result == RecoveryDialog.ACTION_OPEN_RECOVER) {
        // Opens the copy on a separate worker thread. The recovery file is kept.
        SearchWorkerThread searcher = new SearchWorkerThread("Open recover file") {
          @Override
          protected void execute() {
            
            try {
              host.getEditorManager().open(URLUtil.correct(recoveryFile[0]));
            } catch (IOException e) {
              ApplicationContext.getInstance().showErrorMessage(
                  messages.getString("Cant_open_the_specified_file")+": "+recoveryFile[0].getAbsolutePath(),
                  messages.getString("Autorecover_title"),
                  e
                  );
            }
          }
        };
        searcher.start();
      } else if(result == RecoveryDialog.ACTION_DISCARD) {
        shouldDelete = true;
      }
      
      if (shouldDelete) {
        deleteRecoveryFile(recoveryFile[0]);
      } else {
        // Prevents the file from being discarded when the editor closes.
        setKeepRecovery(host, true);
      }
    }
  }

  /**
   * Reload the content in the host from the given recovery file.
   * 
   * @param hostWithRecovery host that needs to be reloaded
   * @param file the source recovery file
   * @return <code>true</code> if the recovery was successful.
   */
  private static boolean reloadFromRecovery(final EditorPageHost hostWithRecovery,
      final File file) {
    boolean recovered = false;

    try(InputStreamReader input =
        EncodingDetector.getInstance().createReader(file)) {
      hostWithRecovery.reloadContent(input, false);
      recovered = true;
    } catch (IOException e) {
      // Only the reader close can fail after the reload succeeded, so that case is just logged.
      if(recovered) {
        log.debug(e.getMessage(), e);
      } else {
        ApplicationContext.getInstance().showErrorMessage(
            messages.getString("Error_occured_while_reading_recover_content"),
            messages.getString("Autorecover_title"),
            e);
      }
    }
    return recovered;
  }

  /**
   * Sets the interval to a non-default value.
   * @param interval In milliseconds, interval between backups.
   */
  void setIntervalOverride(int interval) {
    intervalOverride = interval;
  }

  /**
   * Set a fixed number as filename suffix in the filename. 
   * 
   * @param i the fixed suffix to be added in the filename.
   */
  public void setFixedNameSuffix(int i) {
    fixedNameSuffix = i;
  }

  /**
   * Set a location to the autorecover files that will not be taken from options.
   * @param nonOptionLocation The location of the autorecovery files.
   */
  public void setLocationOverride(String nonOptionLocation){
    locationOverride = nonOptionLocation;
  }

  /**
   * Marks current save status for the editor with the given host
   * @param host host for the editor
   */
  public void markNeedsSave(EditorPageHost host) {
    // Untracked hosts are ignored.
    if (recoveryStates.containsKey(host)) {
      recoveryStates.get(host).setNeedsSave(true);
    }
  }
  
  /**
   * Set the recovery file information on the state object, if the host has one.
   *
   * @param recovFile The recovery file.
   * @param host The host for which to set the recovery file.
   */
  private void setRecoveryFile(File recovFile, EditorPageHost host) {
    if(recoveryStates.containsKey(host)) {
      recoveryStates.get(host).setRecoveryFile(recovFile);
    } 
  }

  /**
   * Define the periodic autorecovery saving task for a given document.
   *  
   * @param saveTask The task.
   * @param host The host.
   */
  private void setSaveTask(SaveTask saveTask, EditorPageHost host) {
    if (recoveryStates.containsKey(host)) {
      recoveryStates.get(host).setSaveTask(saveTask);      
    } else {
      // A new state starts with needsSave true.
      DocumentRecoveryState state = new DocumentRecoveryState(saveTask);
      recoveryStates.put(host, state);
    }
  }

  /**
   * Set "Keep recovery" flag.
   * Enabled if we would like to explicitly prevent autorecovery files discarding.
   * @param host The host.
   * @param flag which show that we should prevent autorecovery discarding.
   */
  public void setKeepRecovery(EditorPageHost host, boolean flag) {
    if (recoveryStates.containsKey(host)) {
      recoveryStates.get(host).setKeepRecovery(flag);
    } else {
      // A state is created even without a save task, so the keep flag is recorded.
      DocumentRecoveryState state = new DocumentRecoveryState();
      state.setKeepRecovery(flag);
      recoveryStates.put(host, state);
    }
  }

  /**
   * Get "Keep recovery" flag.
   * @param host The host.
   * @return the isKeepRecovery flag.
   */
  public boolean isKeepRecovery(EditorPageHost host) {
    boolean result = false;
    DocumentRecoveryState state = recoveryStates.get(host);
    if (state != null) {
      result = state.isKeepRecovery();
    }
    return result;
  }

  /**
   * Remove the registered save task for the host.
   * <b>Warning: It removes the state object associated with the host, if there is no
   * recovery file and the 'keep' flag is not set.</b> 
   *    
   * @param host The host for which to remove the save task.
   */
  private void clearSaveTask(EditorPageHost host) {
    DocumentRecoveryState state = recoveryStates.get(host);
    if (state != null) {
      state.setSaveTask(null);
      // The state is dropped only when it holds no file and no keep flag.
      if (state.getRecoveryFile() == null && state.isKeepRecovery() == false) {
        recoveryStates.remove(host);
      }
    }
  }

  /**
   * Remove the reference to a recovery file from the document
   * This still does not fully disassociate the document from its recovery.
   *
   * @param host The host 
   */
  private void clearRecoveryFile(EditorPageHost host) {
    DocumentRecoveryState state = recoveryStates.get(host);
    if (state != null) {
      state.setRecoveryFile(null);
      if (state.getSaveTask() == null && state.isKeepRecovery() == false) {
        recoveryStates.remove(host);
      }
    }
  }

  /**
   * Cancels all saving tasks and drops the recovery states, leaving the
   * recovery files intact.
   */
  void reset() {
    SaveTask task = null;
    for (DocumentRecoveryState state : recoveryStates.values()) {
      task = state.getSaveTask();
      if (task != null) {
        task.cancel();
      }
    }
    saveTimer.purge();
    // The map is replaced rather than cleared. Retry states and files on disk are left as they
    // are.
    recoveryStates = Collections.synchronizedMap(new WeakHashMap<EditorPageHost, DocumentRecoveryState>());
  }

  /**
   * Get the {@link DocumentRecoveryState} associated to a host.
   * 
   * @return The document integrity states associated to a host.
   */
  public Map<EditorPageHost, DocumentRecoveryState> getRecoveryStates() {
    // This is the live synchronized map. Callers that iterate it must synchronize on it.
    return recoveryStates;
  }
}
