package ro.dalvetec.exml.validate.scanners.yaml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;
import ro.dalvetec.basic.io.IOUtil;

/**
 * Checks a YAML document with a JSON Schema scanner: the document must be well-formed YAML, and
 * each of its documents, converted to JSON, is then checked by the JSON Schema scanner (a YAML
 * document that is itself a JSON Schema, or a YAML file checked against the project's schema).
 */
public class YamlSchemaScanner extends YamlBaseScanner {
  /** The scanner that checks the documents converted to JSON. */
  private final JsonSchemaScanner jsonSchemaScanner;

  /**
   * Constructor.
   * @param jsonSchemaScanner The scanner that checks the documents converted to JSON.
   */
  public YamlSchemaScanner(JsonSchemaScanner jsonSchemaScanner) {
    super(null);
    this.jsonSchemaScanner = jsonSchemaScanner;
  }

  /**
   * Constructor of a scanner of a YAML document that is itself a JSON Schema.
   * @param schemaTexts The schema texts (YAML) to load as JSON Schemas when scanning.
   */
  public YamlSchemaScanner(List<String> schemaTexts) {
    this(new JsonSchemaScanner(toJson(schemaTexts)));
  }

  /**
   * @param yamlTexts YAML texts.
   * @return The texts as JSON; a text that is no YAML stays as it is, for the JSON Schema scanner
   * to report.
   */
  private static List<String> toJson(List<String> yamlTexts) {
    List<String> json = new ArrayList<String>(yamlTexts.size());
    for (String yamlText : yamlTexts) {
      try {
        json.add(String.valueOf(JSONObject.wrap(new Yaml().load(yamlText))));
      } catch (YAMLException e) {
        json.add(yamlText);
      }
    }
    return json;
  }

  /**
   * The problems of the YAML syntax; with none, those the JSON Schema scanner finds in each
   * document converted to JSON.
   *
   * @see YamlBaseScanner#validateDocument(String, Reader, int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> validateDocument(String urlString, Reader reader, int errTh,
      int maxValExc) {
    List<DocumentPositionedInfo> messages = new ArrayList<DocumentPositionedInfo>();
    String content = null;
    try {
      Reader documentReader = openReader(reader, urlString);
      content = documentReader != null ? IOUtil.read(documentReader).toString() : "";
    } catch (IOException e) {
      messages.add(createErrorInfo(e, urlString));
      return messages;
    }
    List<Object> yamlDocuments = new ArrayList<Object>();
    List<DocumentPositionedInfo> syntaxProblems = scanDocument(urlString, new StringReader(content), yamlDocuments);
    if (syntaxProblems != null) {
      return syntaxProblems;
    }
    for (Object yamlDocument : yamlDocuments) {
      String json = String.valueOf(JSONObject.wrap(yamlDocument));
      ValidationResult result = jsonSchemaScanner.validate(urlString, new StringReader(json), 0, json.length());
      if (result != null && result.getMessages() != null) {
        messages.addAll(result.getMessages());
      }
    }
    return messages.isEmpty() ? null : messages;
  }
}
