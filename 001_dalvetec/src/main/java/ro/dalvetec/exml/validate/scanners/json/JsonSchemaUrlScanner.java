package ro.dalvetec.exml.validate.scanners.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.everit.json.schema.Schema;
import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Checks the syntax of a JSON document, then validates it against the JSON schemas at the given
 * locations.
 */
public class JsonSchemaUrlScanner extends JsonScanner {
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
        Schema schema = SchemaLoader.builder().schemaJson(source.load())
            .resolutionScope(source.location).build().load().build();
        schema.validate(new JSONTokener(text).nextValue());
      } catch (ValidationException e) {
        addViolations(e, scannedID, problems);
      } catch (RuntimeException e) {
        // The schema could not be loaded (not JSON, not a schema, unresolved references).
        problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR,
            (source.location != null ? source.location + ": " : "") + e.getMessage(), scannedID, -1, -1));
      }
    }
    return problems.isEmpty() ? null : problems;
  }

  /**
   * Adds a problem for each violation of a schema, anchored at the pointer of the value that
   * breaks it.
   *
   * @param e The violation; one that groups others adds those instead.
   * @param scannedID The document.
   * @param problems The problems found.
   */
  private void addViolations(ValidationException e, String scannedID, List<DocumentPositionedInfo> problems) {
    if (e.getCausingExceptions().isEmpty()) {
      DocumentPositionedInfo problem =
          createProblem(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), scannedID, -1, -1);
      problem.setAnchor(new JSONPointerAnchor(e.getPointerToViolation()));
      problems.add(problem);
    } else {
      for (ValidationException cause : e.getCausingExceptions()) {
        addViolations(cause, scannedID, problems);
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
      try (InputStream in = new URL(location).openStream()) {
        return new JSONObject(new JSONTokener(in));
      } catch (IOException e) {
        throw new JSONException("Cannot read the schema " + location + ": " + e.getMessage(), e);
      }
    }
  }
}
