package ro.dalvetec.xml.transformer.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.io.TemporaryFilesFactory;

/**
 * Write the parameters with values that contain double quotes in a properties file.
 * 
 */
public class AntParamsFileWriter {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AntParamsFileWriter.class.getName());
  
  /**
   * Append to the given command line a property file path.
   * 
   * @param cmdLine The command line to append the property file path.
   * @param quotedParamValues Parameters with values containing double quotes.
   */
  public static void appendQuotedParams(StringBuilder cmdLine, Map<String, String> quotedParamValues) {
    // An empty map adds nothing: no file is written and the command line is left unchanged.
    if (!quotedParamValues.isEmpty()) {
      OutputStream os = null;
      try {
        Properties props = new Properties();
        props.putAll(quotedParamValues);
        // Write the properties file.
        File file = TemporaryFilesFactory.createTempFile(
            "oxy-", ".properties");
        // The file is not deleted here, because the Ant process reads it after this method
        // returns.
        TemporaryFilesFactory.deleteOnExitOnDesktopApp(file);
        
        os = new FileOutputStream(file);
        // Properties.store escapes each key and value, so double quotes reach Ant from the file
        // rather than through command-line quoting.
        props.store(os, "Parameters with values that contain double quotes...");
        
        
        cmdLine.append(" -propertyfile ")
          .append("\"")
          .append(file.getAbsolutePath())
          .append("\"");
      } catch (IOException e1) {
        // On failure the quoted parameters are left off the command line and only a warning is
        // logged.
        logger.warn("Cannot write the double quoted parameters to temporary properties file! " + e1, e1);
      } finally {
        // The stream is closed even when store fails. Errors while closing are ignored.
        if(os != null) {
          try {
            os.close();
          } catch (IOException e) {
            // Can't close the stream
          }
        }
      }
    }
  }
}
