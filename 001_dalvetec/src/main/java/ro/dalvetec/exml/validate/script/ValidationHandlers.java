package ro.dalvetec.exml.validate.script;

import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The validation handlers.
 */
public class ValidationHandlers {
  /**
   * Collect into.
   * @param cfVResults The cf vresults.
   * @return The collect into.
   */
  public static Object collectInto(List<DocumentPositionedInfo> cfVResults) { /*W6?*/
    // W6 TODO
    return null;
  }
}
