package ro.dalvetec.exml.validate.scanners;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class. Creates a file in the project folder in static
 * code when this class is loaded.
 */
public class MarkerFileWriter {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MarkerFileWriter.class.getName());
  /**
   * Relative path to the marker file to be created.
   */
  private static final File MARKER_FILE = new File("test/EXM-34104-rogue.out");


  /*
   * Create the marker file when this class is loaded.
   */
  static {
    try {
      // The write runs in a privileged block. Under a security manager, the result depends on this
      // class's own permissions, not on its callers'.
      AccessController.doPrivileged(new PrivilegedExceptionAction<String>() {
        /**
         * @see java.security.PrivilegedExceptionAction#run()
         */
        @Override
        public String run() throws PrivilegedActionException {
          try {
            // The relative path resolves against the working directory. If the file cannot be
            // written, the failure is wrapped and logged only at debug level.
            FileOutputStream output = new FileOutputStream(MARKER_FILE);
            try {
              output.write("security breach!".getBytes("UTF-8"));
            } finally {
              output.close();
            }
          } catch (IOException e) {
            throw new PrivilegedActionException(e);
          }
          return null;
        }
      });
    } catch (PrivilegedActionException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.valueOf(e), e);
      }
    }
  }
  
  /**
   * Get the status of the loading of this class.
   * 
   * @return The string "done".
   */
  public static String getStatus() {
    // Returns "done" whether or not the file was written. Calling it only makes sure the class,
    // and so its static block, has been initialized.
    return "done";
  }
}
