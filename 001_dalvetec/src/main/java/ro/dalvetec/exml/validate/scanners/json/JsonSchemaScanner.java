package ro.dalvetec.exml.validate.scanners.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.everit.json.schema.SchemaException;
import org.everit.json.schema.loader.SchemaClient;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONException;
import org.json.JSONObject;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Checks a JSON Schema document: its JSON syntax, then that each of its schema texts loads as a
 * JSON Schema. It is also the client through which a schema loader opens the schema and the
 * schemas it refers to, relative to the schema's system ID.
 */
public class JsonSchemaScanner extends JsonScanner implements SchemaClient {
  /** The system ID of the schema, the base of its references; may be <code>null</code>. */
  private final String systemId;
  /** The schema texts to load when scanning. */
  private final List<String> schemaTexts;

  /**
   * Constructor of a client of a schema.
   *
   * @param systemId The system ID of the schema.
   */
  public JsonSchemaScanner(String systemId) {
    this.systemId = systemId;
    this.schemaTexts = Collections.emptyList();
  }

  /**
   * Constructor of a scanner of schema texts.
   *
   * @param schemaTexts The schema texts to load when scanning.
   */
  public JsonSchemaScanner(List<String> schemaTexts) {
    this.systemId = null;
    this.schemaTexts = schemaTexts;
  }

  /**
   * Opens a schema.
   *
   * @param url Its location, resolved against the system ID of this schema when relative.
   * @return Its content (a JSON Schema meta-schema from the copy that the program ships).
   */
  @Override
  public InputStream get(String url) {
    try {
      return JsonSchemaUrlScanner.openSchema(
          (systemId != null ? new URL(new URL(systemId), url) : new URL(url)).toString());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * The problems of the JSON syntax; with none, one error for each schema text that does not load
   * as a JSON Schema.
   *
   * @see ro.dalvetec.exml.validate.scanners.json.JsonScanner#scan(java.lang.String, java.io.Reader, int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> scan(String scannedID, Reader reader, int splitLevel, int serialNumber) {
    List<DocumentPositionedInfo> problems = super.scan(scannedID, reader, splitLevel, serialNumber);
    // The syntax check gives null when it finds nothing.
    if (problems == null) {
      problems = new java.util.ArrayList<>();
      for (String schemaText : schemaTexts) {
        try {
          SchemaLoader.load(new JSONObject(schemaText), this);
        } catch (SchemaException | JSONException | UncheckedIOException e) {
          DocumentPositionedInfo problem = new DocumentPositionedInfo(
              DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), scannedID);
          problem.setEngineName("JSON Schema Validator");
          problems.add(problem);
        }
      }
    }
    return problems.isEmpty() ? null : problems;
  }
}
