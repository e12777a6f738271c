package ro.dalvetec.exml.editor.yaml;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import ro.dalvetec.exml.editor.JsonEditorUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlFormatting;
import ro.dalvetec.yaml.converter.YamlJsonConverter;

/**
 * YAML document generation utility methods.
 */
public class YamlInstanceGenerator {
  /**
   * Returned as-is whenever no schema-based instance can be produced, so it must stay a valid YAML
   * document that starts with DOCUMENT_START.
   */
  private static final String SAMPLE_YAML = "---\nkey: val";
  private static final String DOCUMENT_START = "---";

  public static String getSampleYaml() {
    return SAMPLE_YAML;
  }

  /**
   * Generates a JSON instance from the schema and converts it to YAML.
   * 
   * @param crtJsonURL         The resolved schema URL or null.
   * @param schemaUrl          Schema URL.
   * @param associateSchema    True to add JSON schema location.
   * @param withOptionalProp   If true, then generate the optional properties too.
   * @param additionalProps    Generate additional properties.
   * @param imposedPropsValues Imposed property values.
   * 
   */
  public static String generateYaml(
      URL crtJsonURL, String schemaUrl, boolean associateSchema,
      boolean withOptionalProp, boolean additionalProps, String imposedPropsValues) {

    String generatedYaml = null;
    // Generate the JSON document first.
    String jsonDoc = JsonEditorUtil.generateJson(crtJsonURL, schemaUrl, false, withOptionalProp, additionalProps, imposedPropsValues);
    // A schema that yields only an empty object or array counts as no content, so the converter
    // gets an empty string instead of "{}" or "[]".
    if ("{}".equals(jsonDoc) || "[]".equals(jsonDoc)) {
      jsonDoc = "";
    }

    try {
      YamlJsonConverter converter = new YamlJsonConverter();
      generatedYaml = converter.convertJsonToYaml(jsonDoc);
    } catch (IOException ioe) {
      // Ignored, the default is used.
    }
    
    // Failed or null conversion falls back to the bare start marker, so the schema step below
    // always has a leading "---" to splice after.
    if (generatedYaml == null) {
      // Default
      generatedYaml = DOCUMENT_START;
    }
    
    if (associateSchema) {
      // Splices the $schema entry directly after the leading "---" by dropping its first three
      // characters, e.g. "---\nname: x" becomes "---\n$schema: s.json\nname: x".
      StringBuilder schemaBuilder = new StringBuilder(DOCUMENT_START).append("\n$schema: ").append(schemaUrl);
      schemaBuilder.append(generatedYaml.substring(DOCUMENT_START.length()));
      generatedYaml = schemaBuilder.toString();
    }
    
    // beautify the document ...
    try {
      generatedYaml = XmlFormatting.formatYaml(new StringReader(generatedYaml), null);
    } catch (PrettyPrintException2 ppe) {
      // Ignored, the unformatted document is kept.
    }
    
    return generatedYaml;
  }
}
