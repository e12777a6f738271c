package ro.dalvetec.exml.editor;

import java.net.MalformedURLException;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Schema error categories and messages.
 */
public class SchemaErrorMessages {

  /**
   * Build the error message.
   * 
   * @param e The exception.
   * @param schema Relative schema URL.
   * @param loadStage The type of the schema.
   * 
   * @return The error message as a string.
   */
  public static String buildInvalidSchemaMessage(MalformedURLException e, String schema, int loadStage) {
    StringBuilder msg = new StringBuilder("Invalid ");

    // Each known loadStage code maps to a label and any other value gives "schema"; for example 5
    // yields "Invalid DTD: <url>, <message>".
    switch(loadStage) {
    case 8:
      msg.append("XML Schema");
      break;
    case 1:
      msg.append("RNG Schema");
      break;
    case 0:
      msg.append("RNC Schema");
      break;
    case 6:
      msg.append("SCH Schema");
      break;
    case 3:
      msg.append("NVDL Schema");
      break;
    case 5:
      msg.append("DTD");
      break;
    default:
      msg.append("schema");
    }

    // Passwords are filtered out of the URL before it goes into a user-visible message.
    msg.append(": ").append(URLUtil.filterPasswords(schema));
    msg.append(", ").append(e.getMessage());
    return msg.toString();
  }
}
