package ro.dalvetec.ecss.webapp;

import java.util.function.Supplier;
import ro.dalvetec.ecss.dita.map.checker.rules.MapCheckerContext;
import ro.dalvetec.ecss.webapp.access.DocumentContext;

/**
 * The dita context factory.
 */
public class DitaContextFactory {
  /**
   * Create.
   */
  public static Supplier<MapCheckerContext> create(DocumentContext documentContext) {
    return null;
  }
}
