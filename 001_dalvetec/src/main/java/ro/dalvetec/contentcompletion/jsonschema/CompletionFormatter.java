package ro.dalvetec.contentcompletion.jsonschema;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.Schema;
import org.json.JSONException;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.json.instance.generator.JSONGenerationException;
import ro.dalvetec.json.instance.generator.JsonGeneratorOptions;
import ro.dalvetec.json.instance.generator.JsonInstanceGenerator;

/**
 * Static helpers only; instances cannot be created.
 */
public final class CompletionFormatter {

  /** A shared logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(CompletionFormatter.class.getName());

  /**
   * The empty values possible in a JSON instance.
   */
  static final List<String> JSON_EMPTY_VALUES =
      Collections.unmodifiableList(Arrays.asList("{}", "[]", "\"\""));
  /**
   * The empty collections possible in a JSON instance.
   */
  static final List<String> JSON_EMPTY_COLLECTIONS =
      Collections.unmodifiableList(Arrays.asList("{}", "[]"));

  /**
   * The empty values as the YAML generator writes them: generated content that leaves nothing to
   * fill, kept out of the inserted text.
   */
  static final List<String> IGNORED_TOKENS =
      Collections.unmodifiableList(Arrays.asList("{}", "[]", "''"));

  /**
   * Private constructor.
   */
  private CompletionFormatter() {
  }

  /**
   * Generate a yaml instance based on a given schema.
   *
   * @param schema           The schema in order to generate an instance from.
   * @param insertMultilines <code>true</code> to indent the multiline result
   *                         one more time.
   * @param useSpaces        <code>true</code> to generate spaces.
   * @param indent           The number of spaces / tabs to use in one unit.
   * @return The generated instance.
   */
  public static String generateYamlInstance(Schema schema, boolean insertMultilines,
                                            boolean useSpaces, int indent) {
    // The result stays null for a null schema, an empty generated instance, or a generation or
    // conversion failure.
    String result = null;
    if (schema != null) {
      Options oxyOptions = Options.getInstance();
      JsonGeneratorOptions jsonGeneratorOptions = new JsonGeneratorOptions();
      jsonGeneratorOptions.setPropValuesGeneration(oxyOptions.getStringProperty("yaml.cc.generate.property.value"));
      jsonGeneratorOptions.setGenerateOptionalProps(oxyOptions.getBooleanProperty("yaml.cc.generate.optional.props"));
      jsonGeneratorOptions.setGenerateAdditionalProps(oxyOptions.getBooleanProperty("yaml.cc.generate.additional.props"));
      // Tabs are used exactly when spaces are not requested; indent counts units of whichever is
      // used.
      jsonGeneratorOptions.setUseTabs(!useSpaces);
      jsonGeneratorOptions.setIndentSize(indent);
      try {
        String json = new JsonInstanceGenerator().generateInstance(schema, jsonGeneratorOptions);
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("generateJSONInstance:" + json);
        }
        if (!json.isEmpty()) {
          result = toYaml(json, indent);

          String indentString = IndentUtils.createIndentString(!useSpaces, indent, 
              oxyOptions.getBooleanProperty("enable.zero.indent.detection"));
          /* Manage multiline indent */
          if (schema instanceof ArraySchema) {
            // Array output always starts on a new line after the key. It gets an extra indent
            // level only when insertMultilines is set.
            result = insertMultilines ?
                IndentUtils.indentLines(result.split("\n"), false,
                indentString, "\n", indent) : result;
            result = "\n" + result;
          } else if (JSONUtil.isComplexValue(JSONUtil.createJsonInstance(json))
              && JSON_EMPTY_VALUES.stream().noneMatch(json::equals)) {
            // A non-empty object is indented once and moved to the next line. It gets a second
            // level when insertMultilines is set. Empty "{}", "[]" and "\"\"" stay inline.
            result = IndentUtils.indentLines(result.split("\n"), false,
                indentString, "\n", indent);
            result = "\n" + result;

            result = insertMultilines ?
                IndentUtils.indentLines(result.split("\n"), false,
                indentString, "\n", indent) : result;
          }
        }
      } catch (JSONGenerationException | IOException e) {
        // Failures are visible only in debug logs; callers just receive null.
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(e.getMessage(), e);
        }
      }
    }
    return result;
  }

  /**
   * Converts a string in JSON format to a string in YAML format.
   *
   * @param json   The input JSON string.
   * @param indent The indentation to use.
   * @return       The YAML data.
   * @throws IOException In case is not a valid JSON string. 
   */
  private static String toYaml(String json, int indent) throws IOException {
    try {
      // This parse only validates the input, so that malformed JSON surfaces as IOException. The
      // parsed value is discarded.
      JSONUtil.createJsonInstance(json);
      DumperOptions options = new DumperOptions();
      options.setWidth(
          Options.getInstance().getIntegerProperty("editor.line.width"));
      // SnakeYAML rejects indents outside 1 to 10, so the editor's indent unit must fall in that
      // range.
      options.setIndent(indent);
      // Block style prints one entry per line instead of inline flow braces.
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      Yaml yaml = new Yaml(options);
      Object jsonObject = yaml.load(json);
      String result = yaml.dump(jsonObject);
      // The trim drops the trailing newline the dumper adds, so callers decide the surrounding
      // line breaks.
      return result.trim();
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }
}
