package ro.dalvetec.exml.validate.scanners.json;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.external.api.ValidationException;
import ro.dalvetec.exml.validate.external.api.ValidationSeverity;

/**
 * The JSON schemas that documents of other formats (YAML), once converted to JSON, are validated
 * against. The schemas are loaded when the provider is made; those that fail to load are kept as
 * problems.
 */
public class JsonSchemaProvider {
  /** The schema locations. */
  private List<String> schemaUrls;
  /** The problems of the schemas that could not be loaded. */
  private List<ValidationException> validationExceptions = new ArrayList<>();

  /**
   * Constructor.
   * @param list The schema locations.
   */
  public JsonSchemaProvider(List<String> list) {
    this.schemaUrls = list != null ? list : new ArrayList<>();
    for (String location : schemaUrls) {
      try {
        new JsonSchemaUrlScanner.SchemaSource(location, null).loadSchema();
      } catch (Exception e) {
        validationExceptions.add(new ValidationException(
            "Cannot load the JSON schema: " + e.getMessage(), location, ValidationSeverity.ERROR, e));
      }
    }
  }

  /**
   * Get schema urls.
   * @return The schema locations.
   */
  public List<String> getSchemaUrls() {
    return schemaUrls;
  }

  /**
   * Get validation exceptions.
   * @return The problems of the schemas that could not be loaded; empty when all loaded.
   */
  public List<ValidationException> getValidationExceptions() {
    return validationExceptions;
  }

  /**
   * Requires json conversion.
   * @return <code>true</code> if there are schemas to validate the converted documents against.
   */
  public boolean requiresJsonConversion() {
    return !schemaUrls.isEmpty();
  }

  /**
   * Validate a JSON document against the schemas.
   * @param documentUrl The location of the document.
   * @param stringReader The JSON text.
   * @param errTh The error threshold (unused by the JSON schema validation).
   * @param maxValExc The most problems reported (unused by the JSON schema validation).
   * @return The problems.
   */
  public ValidationResult validate(String documentUrl, StringReader stringReader, int errTh, int maxValExc) {
    return new JsonSchemaUrlScanner(schemaUrls).validate(documentUrl, stringReader, 0, 0);
  }
}
