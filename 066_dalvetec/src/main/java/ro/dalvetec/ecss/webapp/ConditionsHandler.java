package ro.dalvetec.ecss.webapp;

import java.util.List;

/**
 * The conditions handler.
 */
public class ConditionsHandler {
  /**
   * Apply map checks.
   */
  public void applyMapChecks(List<String> list) {
  }
}
