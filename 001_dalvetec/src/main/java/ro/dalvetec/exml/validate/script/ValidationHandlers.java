package ro.dalvetec.exml.validate.script;

import ro.dalvetec.exml.project.validation.IterationHandler;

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
  /**
   * Create iteration handler.
   * @param object The object.
   * @param flag The flag.
   * @return The iteration handler.
   */
  public static IterationHandler createIterationHandler(Object object, boolean flag) {
    // W6 TODO
    return null;
  }
}
