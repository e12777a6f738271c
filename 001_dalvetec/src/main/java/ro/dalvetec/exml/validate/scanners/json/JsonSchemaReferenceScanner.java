package ro.dalvetec.exml.validate.scanners.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates a JSON document against the schema associated with it: the schema it names, by
 * location or inline.
 */
public class JsonSchemaReferenceScanner extends JsonSchemaUrlScanner {
  /** What the detection found about the document's schema. */
  private JsonSchemaScanner2 jsonSchemaScanner;

  /**
   * Constructor.
   * @param jsonSchemaScanner What the detection found about the document's schema.
   */
  public JsonSchemaReferenceScanner(JsonSchemaScanner2 jsonSchemaScanner) {
    super(null);
    this.jsonSchemaScanner = jsonSchemaScanner;
  }

  @Override
  protected List<SchemaSource> getSchemaSources() {
    List<SchemaSource> sources = new ArrayList<>();
    String location = jsonSchemaScanner.getSchemaURL() != null
        ? jsonSchemaScanner.getSchemaURL() : jsonSchemaScanner.getSchemaUrl();
    if (jsonSchemaScanner.getSchemaText() != null) {
      sources.add(new SchemaSource(location, jsonSchemaScanner.getSchemaText()));
    } else if (location != null) {
      sources.add(new SchemaSource(location, null));
    }
    return sources;
  }
}
