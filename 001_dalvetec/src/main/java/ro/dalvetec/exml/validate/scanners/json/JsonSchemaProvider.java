package ro.dalvetec.exml.validate.scanners.json;

import java.io.StringReader;
import java.util.List;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.external.api.ValidationException;

/**
 * The json schema provider.
 */
public class JsonSchemaProvider {
  /** The list. */
  private List<String> list;
  /** The schema urls. */
  private List<String> schemaUrls;
  /** The validation exceptions. */
  private List<ValidationException> validationExceptions;

  /**
   * Constructor.
   * @param list The list.
   */
  public JsonSchemaProvider(List<String> list) {
    this.list = list;
  }

  /**
   * Get schema urls.
   * @return The schema urls.
   */
  public List<String> getSchemaUrls() {
    return schemaUrls;
  }

  /**
   * Get validation exceptions.
   * @return The validation exceptions.
   */
  public List<ValidationException> getValidationExceptions() {
    return validationExceptions;
  }

  /**
   * Requires json conversion.
   * @return The requires json conversion.
   */
  public boolean requiresJsonConversion() {
    // W6 TODO
    return false;
  }

  /**
   * Validate.
   * @param documentUrl The document url.
   * @param stringReader The string reader.
   * @param errTh The err th.
   * @param maxValExc The max val exc.
   * @return The validate.
   */
  public ValidationResult validate(String documentUrl, StringReader stringReader, int errTh, int maxValExc) {
    // W6 TODO
    return null;
  }
}
