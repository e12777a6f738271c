package ro.dalvetec.exml.editor.json;

import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.io.ReaderProvider;

/**
 * Checks whether a document is detected as a JSON Schema.
 * 
 */
public class ScheduleOpenChecker {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ScheduleOpenChecker.class.getName());

  
  /**
   * Hidden constructor
   */
  private ScheduleOpenChecker() {
    // Hidden
  }
  
  /**
   * @param editorLocation Editor location.
   * @param readerProvider Reader provider.
   * 
   * @return <code>true</code> if the document is detected as a JSON Schema. <code>false</code> otherwise.
   */
  public static boolean isJsonDocument(URL editorLocation, ReaderProvider readerProvider) {
    // The result is false when the content cannot be read. The IOException is logged at debug
    // level only.
    boolean isJson = false;
    try {
      isJson = SchemaDescriptorResolver.readJsonSchemaFromReader(
          editorLocation, readerProvider.createReader()).isJsonSchema();
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
    }
    
    return isJson;
  }
  
}
