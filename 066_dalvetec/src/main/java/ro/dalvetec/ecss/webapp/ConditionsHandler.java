package ro.dalvetec.ecss.webapp;

import java.util.List;
import java.util.function.Supplier;
import ro.dalvetec.ecss.dita.map.checker.rules.MapCheckerContext;

/**
 * The conditions handler.
 */
public class ConditionsHandler {
  /** The supplier. */
  private Supplier<MapCheckerContext> supplier;

  /**
   * Constructor.
   */
  public ConditionsHandler(Supplier<MapCheckerContext> supplier) {
    this.supplier = supplier;
  }

  /**
   * Apply map checks.
   */
  public void applyMapChecks(List<String> list) {
  }
}
