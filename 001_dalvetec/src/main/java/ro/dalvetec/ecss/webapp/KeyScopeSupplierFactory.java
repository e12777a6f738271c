package ro.dalvetec.ecss.webapp;

import java.util.function.Supplier;
import ro.dalvetec.ecss.webapp.access.SessionAttributes;

/**
 * The key scope supplier factory.
 */
public class KeyScopeSupplierFactory {
  /**
   * Create.
   */
  public static Supplier create(SessionAttributes sessionAttributes) {
    return null;
  }
}
