package ro.dalvetec.exml.editor.autorecovery;

import java.io.File;
import java.util.Calendar;

import ro.dalvetec.exml.ApplicationLifecycleListener;
import ro.dalvetec.exml.options.Options;

/**
 * Handles the deletion of recovery files older than 15 days from the autorecovery location.
 */
public class RecoveryFileCleaner implements ApplicationLifecycleListener {

  /**
   * Deletes the old recovery files. Called when the application exits.
   */
  void cleanOldRecoveryFiles() {

    Calendar cal = Calendar.getInstance();

    int currentYear = cal.get(Calendar.YEAR);
    int currentDayInYear = cal.get(Calendar.DAY_OF_YEAR);

    // This reads the option directly, so files in an overridden location are never cleaned.
    String locationConfig =
        Options.getInstance().getStringProperty("autorecovery.location");
    File autosaveLocation = new File(locationConfig);
    if (autosaveLocation.exists()) {
      File[] files = autosaveLocation.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          // Only regular files with the prefix are deleted. Temporary "~" files do not match.
          if (files[i].isFile() && isRecoveryFile(files[i]) && isExpired(files[i], currentYear, currentDayInYear)) {
            files[i].delete();
          }
        }
      }
    }
  }

  /**
   * Checks whether the file was last modified at least 15 days before the given day.
   * 
   * @return <code>true</code> if the file should be deleted.
   */
  protected boolean isExpired(File file, int currentYear, int currentDayInYear) {
    boolean needsDelete = false;
    
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(file.lastModified());
    
    int recoveryYear = cal.get(Calendar.YEAR);
    int recoveryDayInYear = cal.get(Calendar.DAY_OF_YEAR);

    // A year counts as 365 days. Same year: on day 100, files from day 85 or earlier are deleted.
    // Previous year: on day 10, a file from day 360 gives 10+365-360=15 and is deleted.
    if (recoveryYear == currentYear && recoveryDayInYear <= currentDayInYear - 15) {
      needsDelete = true;
    } else if (recoveryYear < currentYear && currentDayInYear + 365 - recoveryDayInYear >= 15) {
      needsDelete = true;
    }
    
    return needsDelete;
  }

  /**
   * Checks if this file is a recovery file.
   * 
   * @return <code>true</code> if this file is a valid recovery file.
   */
  protected boolean isRecoveryFile(File file) {
    boolean isRecovery = false;
    if (file.getName().startsWith(AutorecoveryManager.RECOVERY_FILE_PREFIX)) {
      isRecovery = true;
    }
    return isRecovery;
  }

  /**
   * Called before application closing
   */
  @Override
  public boolean applicationAboutToBeClosedOrHidden(boolean exit) {
    // Never vetoes closing.
    return true;
  }

  /**
   * Called on application exit
   */
  @Override
  public boolean applicationIsClosingOrHiding(boolean exit) {
    // Cleans only on a real exit, not when the application is only hidden.
    if (exit) {
      cleanOldRecoveryFiles();
    }
    return true;
  }

  /**
   * Called when the application closing is vetoed by someone else
   */
  @Override
  public void applicationClosingVetoed() {}
}
