/*
 * Shortens Jackson error messages for display, replacing the unexpected-'x' message and cutting
 * off the trailing source location.
 */
package ro.dalvetec.exml.validate.scanners.json;

/**
 * Utility methods for JSON.
 */
public class JsonMessages {
  private JsonMessages() { }
  
  public static String simplifyMessage(String toSimplify) {
    if (toSimplify.startsWith("Unexpected character ('x' (code 120))")) {
      toSimplify = "Hexadecimal values are not supported.";
    }
    int locationIdx = toSimplify.indexOf(" at [Source");
    
    if (locationIdx != -1) {
      // Using locationIdx - 1 also drops the character before that space.
      toSimplify = toSimplify.substring(0, locationIdx - 1);
    }
    
    return toSimplify;
  }
}
