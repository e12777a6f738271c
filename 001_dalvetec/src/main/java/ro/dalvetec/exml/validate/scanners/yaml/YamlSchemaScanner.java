package ro.dalvetec.exml.validate.scanners.yaml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;

/**
 * The yaml schema scanner: a YAML document, once well-formed, is converted to JSON and checked by
 * the JSON Schema scanner of the project.
 */
public class YamlSchemaScanner extends YamlBaseScanner {
  /** The json schema scanner. */
  private JsonSchemaScanner jsonSchemaScanner;

  /**
   * Constructor.
   * @param jsonSchemaScanner The json schema scanner.
   */
  public YamlSchemaScanner(JsonSchemaScanner jsonSchemaScanner) {
    super(null);
    this.jsonSchemaScanner = jsonSchemaScanner;
  }

  /**
   * Constructor of a scanner against schema texts.
   * @param schemaTexts The JSON Schema texts.
   */
  public YamlSchemaScanner(List<String> schemaTexts) {
    this(new JsonSchemaScanner(schemaTexts));
  }

  /**
   * The well-formedness problems of the YAML document; with none, the problems the JSON Schema
   * scanner finds in each of its documents converted to JSON.
   */
  @Override
  protected List<DocumentPositionedInfo> validateDocument(String documentUrl, Reader reader, int errTh,
      int maxValExc) {
    String text;
    try {
      text = IOUtil.read(reader).toString();
    } catch (IOException e) {
      return List.of(createErrorInfo(e, documentUrl));
    }
    List<Object> documents = new ArrayList<>();
    List<DocumentPositionedInfo> messages = scanDocument(documentUrl, new StringReader(text), documents);
    if (messages == null || messages.isEmpty()) {
      messages = new ArrayList<>();
      for (Object document : documents) {
        Object wrapped = JSONObject.wrap(document);
        String json = wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
        ValidationResult result = jsonSchemaScanner.validate(documentUrl, new StringReader(json), 0, json.length());
        if (result != null && result.getMessages() != null) {
          messages.addAll(result.getMessages());
        }
      }
    }
    return messages.isEmpty() ? null : messages;
  }
}
