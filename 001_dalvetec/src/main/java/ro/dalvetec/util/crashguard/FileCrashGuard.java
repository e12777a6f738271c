package ro.dalvetec.util.crashguard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Inter-process crash guard file implementation.
 */
public class FileCrashGuard extends CrashGuard {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileCrashGuard.class.getName());
  
  /**
   * The crash guard threshold (number of crashes from which the guard reports a crash).
   */
  private static final int CRASH_THRESHOLD = 2;
  
  /**
   * Crash guard file resource descriptor.
   */
  private File guardFile;
  
  /**
   * Crash guard switch used to determine if this guard is enabled.
   */
  private CrashGuardSwitch guardSwitch;
  
  /**
   * <code>true</code> if this guard is armed, meaning 
   * that is deleted on normal application exit.
   */
  private boolean armed;
  
  /**
   * Don't only check if a crashes files exists, but also keep a counter.
   */
  private boolean counting = false;
  
  /**
   * Factory-managed constructor that sets the file path and counting flag, based
   * on {@link CrashGuardFactory#createGuard(String, boolean)} parameters.
   * 
   * @param dir crash guard directory path.
   * @param fileName The file name.
   * @param guardSwitch Guard switch used to determine if this guard is enabled.
   * @param counting <code>true</code> if you intend to keep a crash counter.
   */
  FileCrashGuard(String dir, String fileName, CrashGuardSwitch guardSwitch, boolean counting) {
    this.guardFile = new File(dir, fileName);
    this.guardSwitch = guardSwitch;
    this.counting = counting;
  }
  
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuard#start()
   */
  public void start() {
    begin(true);
  }
  
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuard#begin(boolean)
   */
  public void begin(boolean arm) {
    // The flag is stored even when the switch is off, so disable() may later end a guard whose
    // file was never created.
    this.armed = arm;

    // The switch is the factory, whose disable() and createGuard() lock the same monitor, so a
    // guard cannot begin halfway through disabling.
    synchronized (guardSwitch) {
      // The switch can be turned off at any time, so check it on every call.
      if (guardSwitch.isEnabled()) {
        try {
          // Read crash counts.
          int crashCount = 0;
          // Count example: run 1 writes 1 and dies. Run 2 sees 1 in isCrashed, which is below the
          // threshold of 2, then writes 2 and dies. Run 3 sees 2 and reports a crash. A normal end
          // deletes the file, so the count restarts at 0.
          if (counting) {
            crashCount = readCrashCount(guardFile);
          }
          
          // Reset guard file.
          guardFile.delete();
          guardFile.createNewFile();
          // Increment crash counter.
          if (counting) {
            writeCrashCount(guardFile, ++crashCount);
          }
        } catch (IOException e) {
          logger.warn("Could not create the crash guard file: " + guardFile, e);
        }

        // The JVM removes armed guard files on normal exit, so only an abrupt end of the process
        // leaves them for the next run.
        if (arm) {
          try {
            guardFile.deleteOnExit();
          } catch (NullPointerException e) {
            // The file is deleted at once instead, so an armed guard leaves no file behind.
            logger.warn("JVM shutting down. Ignoring deleteOnExit");
            guardFile.delete();
          }
        }
      }
    }
  }
  
  /**
   * Read the crashes number from the crash guard file.
   * 
   * @param file The crash guard file.
   * 
   * @return The read crashes number. <code>0</code> if it wasn't any previous crash or
   * the file doesn't exist.
   */
  private int readCrashCount(File file) {
    // A missing file, an empty file or a non-numeric first token all give 0.
    int result = 0;
    try (Scanner scanner = new Scanner(file)) {
      String nextStr = scanner.next();
      result = NumberParserUtil.parseInt(nextStr);
    } catch (FileNotFoundException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Crash guard file not found: " + file, e);
      }
    } catch (NoSuchElementException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("No crash counter found while reading from the crash guard file: " + file, e);
      }
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid format for the crash number read from the guard file: " + file, e);
      }
    }
    return result;
  }
  
  /**
   * Writes the crashes count the crash guard file.
   * 
   * @param file Crash guard file.
   * @param crashesCount The crashes count.
   * 
   * @throws IOException Problems on writing file.
   */
  private static void writeCrashCount(File file, int crashesCount) throws IOException {
    try (
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter writer = new OutputStreamWriter(fos, 
            StandardCharsets.UTF_8);) {
      String crashesCountStr = Integer.toString(crashesCount);
      writer.write(crashesCountStr);
    }
  }
  
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuard#end()
   */
  public void end() {
    cleanup();
  }
  
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuard#cleanup()
   */
  public void cleanup() {
    synchronized (guardSwitch) {
      // Runs even when the switch is disabled, so disable() can still remove the files of armed
      // guards.
      if (guardFile.exists() && !guardFile.delete()) {
        logger.error("Could not delete the crash guard file: " + guardFile);
      }
    }
  }
  
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuard#isCrashed()
   */
  public boolean isCrashed() {
    boolean crashed = false;
    synchronized (guardSwitch) {
      if (guardFile.exists()) {
        if (counting) {
          int crashesCount = readCrashCount(guardFile);
          crashed = crashesCount >= CRASH_THRESHOLD;
        } else {
          // Simply return true if it exists.
          crashed = true;
        }
      }
    }
    return crashed;
  }
  
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuard#getPath()
   */
  public String getPath() {
    return guardFile.getAbsolutePath();
  }

  /**
   * @see ro.dalvetec.util.crashguard.CrashGuard#isArmed()
   */
  boolean isArmed() {
    return armed;
  }
    
}
