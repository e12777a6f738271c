package ro.dalvetec.ecss.webapp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;

/**
 * Factory for creating condition processors.
 */
public class ConditionProcessorFactory {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ConditionProcessorFactory.class.getName());

  /**
   * Returns the condition processor supplier for the given context.
   * 
   * @param context The editing session context.
   * @return The condition processor.
   */
  public static Supplier<DitavalFilter> createConditionProcessorSupplier(EditingSessionContext context) {
    // Only a String value builds a new filter; an absent or non-String value leaves any stored
    // "condition.processor" untouched.
    Object ditavalURL = context.getAttribute("dita.val.url");
    if (ditavalURL instanceof String) {
      try {
        URL url = new URL((String) ditavalURL);
        DitavalFilter filter = new DitavalFilter(null, url, null, false, false, true);
        context.setAttribute("condition.processor", filter);
      } catch (MalformedURLException e) {
        // On a malformed URL a filter stored earlier stays in place.
        LOGGER.warn("DITA VAL URL is not valid: {}", ditavalURL);
      }
    }
    // The attribute is read on every call, so later changes are seen; null is returned if none was
    // ever stored.
    return () -> (DitavalFilter) context.getAttribute("condition.processor");
  }
}
