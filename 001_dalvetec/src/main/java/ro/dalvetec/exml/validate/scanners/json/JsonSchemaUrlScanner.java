package ro.dalvetec.exml.validate.scanners.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.everit.json.schema.Schema;
import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.json.XMLAnchorFactory;

/**
 * Checks the syntax of a JSON document, then validates it against the JSON schemas at the given
 * locations.
 */
public class JsonSchemaUrlScanner extends JsonScanner {
  /** The classpath folder of the copies of the JSON Schema meta-schemas. */
  private static final String META_SCHEMAS = "/builtin/json-schema/";
  /** The location of a JSON Schema meta-schema: its path on json-schema.org is group 1. */
  private static final Pattern META_SCHEMA_URL = Pattern.compile("^https?://json-schema\\.org/([^#?]+)");
  /** The schema locations. */
  private List<String> urls;

  /**
   * Constructor.
   * @param urls The schema locations; <code>null</code> entries are skipped.
   */
  public JsonSchemaUrlScanner(List<String> urls) {
    this.urls = urls;
  }

  @Override
  protected List<DocumentPositionedInfo> scan(String scannedID, Reader reader, int splitLevel, int serialNumber) {
    String text;
    try {
      text = readAll(reader);
    } catch (IOException e) {
      return new ArrayList<>(List.of(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), scannedID, -1, -1)));
    }
    List<DocumentPositionedInfo> problems = super.scan(scannedID, new StringReader(text), splitLevel, serialNumber);
    if (problems != null) {
      // The schema is only applied to well formed documents.
      return problems;
    }
    problems = new ArrayList<>();
    for (SchemaSource source : getSchemaSources()) {
      try {
        Schema schema = source.loadSchema();
        schema.validate(new JSONTokener(text).nextValue());
      } catch (ValidationException e) {
        addViolations(e, scannedID, text, problems);
      } catch (RuntimeException e) {
        // The schema could not be loaded (not JSON, not a schema, unresolved references).
        problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR,
            (source.location != null ? source.location + ": " : "") + e.getMessage(), scannedID, -1, -1));
      }
    }
    return problems.isEmpty() ? null : problems;
  }

  /**
   * Adds a problem for each violation of a schema, at the line and column of the value that breaks
   * it (found from its pointer) and anchored at that pointer.
   *
   * @param e The violation; one that groups others adds those instead.
   * @param scannedID The document.
   * @param text The text of the document.
   * @param problems The problems found.
   */
  private void addViolations(ValidationException e, String scannedID, String text,
      List<DocumentPositionedInfo> problems) {
    if (e.getCausingExceptions().isEmpty()) {
      int[] range = XMLAnchorFactory.resolveRange(e.getPointerToViolation(), text);
      DocumentPositionedInfo problem =
          createProblem(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), scannedID, range[0], range[1]);
      if (range[0] > 0) {
        problem.setEndLine(range[2]);
        problem.setEndColumn(range[3]);
      }
      problem.setAnchor(new JSONPointerAnchor(e.getPointerToViolation()));
      problems.add(problem);
    } else {
      for (ValidationException cause : e.getCausingExceptions()) {
        addViolations(cause, scannedID, text, problems);
      }
    }
  }

  /**
   * @return The schemas to validate against: those read from the locations.
   */
  protected List<SchemaSource> getSchemaSources() {
    List<SchemaSource> sources = new ArrayList<>();
    if (urls != null) {
      for (String location : urls) {
        if (location != null) {
          sources.add(new SchemaSource(location, null));
        }
      }
    }
    return sources;
  }

  @Override
  protected String getEngineName() {
    return JSON_SCHEMA_VALIDATOR_NAME;
  }

  /**
   * Opens a schema: a JSON Schema meta-schema (json-schema.org) from the copy that the program
   * ships, any other from its location.
   *
   * @param location The location.
   * @return The schema's content.
   * @throws IOException When it cannot be read.
   */
  static InputStream openSchema(String location) throws IOException {
    URL copy = getMetaSchemaCopy(location);
    return (copy != null ? copy : new URL(location)).openStream();
  }

  /**
   * @param location The location of a schema.
   * @return The copy that the program ships of the JSON Schema meta-schema at that location (the
   * classpath folder {@value #META_SCHEMAS} holds them by their paths on json-schema.org),
   * <code>null</code> for another schema.
   */
  static URL getMetaSchemaCopy(String location) {
    Matcher matcher = META_SCHEMA_URL.matcher(location);
    return matcher.find() ? JsonSchemaUrlScanner.class.getResource(META_SCHEMAS + matcher.group(1)) : null;
  }

  /**
   * @param reader The document.
   * @return Its whole text.
   * @throws IOException When it cannot be read.
   */
  private static String readAll(Reader reader) throws IOException {
    try {
      reader.reset();
    } catch (IOException e) {
      // Not marked: read from the current position.
    }
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    return sb.toString();
  }

  /**
   * A schema: its location (for resolving its references) and its text, read from the location
   * when not given.
   */
  protected static class SchemaSource {
    /** The location, may be <code>null</code> for an inline schema. */
    final String location;
    /** The schema text, <code>null</code> to read it from the location. */
    final String text;

    /**
     * Constructor.
     * @param location The location, may be <code>null</code> when the text is given.
     * @param text The schema text, <code>null</code> to read it from the location.
     */
    SchemaSource(String location, String text) {
      this.location = location;
      this.text = text;
    }

    /**
     * @return The schema, from its text or read from its location.
     */
    JSONObject load() {
      if (text != null) {
        return new JSONObject(text);
      }
      try (InputStream in = openSchema(location)) {
        return new JSONObject(new JSONTokener(in));
      } catch (IOException e) {
        throw new JSONException("Cannot read the schema " + location + ": " + e.getMessage(), e);
      }
    }

    /**
     * @return The schema, loaded with the schemas it refers to (the meta-schemas from their
     * copies). The validation engine knows the versions up to draft 7: the meta-schemas of the
     * later versions are read with its draft 7 keywords.
     */
    Schema loadSchema() {
      SchemaLoader.SchemaLoaderBuilder builder = SchemaLoader.builder().schemaJson(load())
          .resolutionScope(location).schemaClient(url -> {
            try {
              return openSchema(url);
            } catch (IOException e) {
              throw new UncheckedIOException(e);
            }
          });
      JSONSchemaVersion version = location != null && getMetaSchemaCopy(location) != null
          ? JSONSchemaVersionDetector.detect(location) : null;
      if (version == JsonSchemaDraft.SCHEMA_2019_09 || version == JsonSchemaDraft.SCHEMA_2020_12) {
        builder.draftV7Support();
      }
      return builder.build().load().build();
    }
  }
}
