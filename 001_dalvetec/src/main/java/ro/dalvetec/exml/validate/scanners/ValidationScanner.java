package ro.dalvetec.exml.validate.scanners;

import java.util.Map;

/**
 * The validation scanner.
 */
public interface ValidationScanner {
  /**
   * Collect schema names.
   */
  void collectSchemaNames();

  /**
   * Apply schema names.
   * @param m The m.
   */
  void applySchemaNames(Map<NameKey,String> m);
}
