package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.validate.SchemaValidator;

import java.util.Map;

/**
 * The validation scanner.
 */
public interface ValidationScanner extends SchemaValidator {
  /**
   * Collect schema names.
   */
  Map<NameKey,String> collectSchemaNames();

  /**
   * Apply schema names.
   * @param m The m.
   */
  void applySchemaNames(Map<NameKey,String> m);
}
