package ro.dalvetec.exml.editor.json;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaInfo;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaType;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanException;

/**
 * Reads a JSON or YAML document to find the JSON schema it names in its <code>$schema</code>
 * property (resolved against the document), and whether it is a JSON schema itself (it names a
 * meta-schema); a schema document keeps its own text as the schema text to check.
 */
public class JsonSchemaParser {

  /**
   * Static access only.
   */
  private JsonSchemaParser() {
  }

  /**
   * Reads a JSON document.
   *
   * @param url The document location, the base of a relative schema reference.
   * @param reader The document content, read to its end.
   * @return What the document says about its schema.
   * @throws IOException If the content cannot be read.
   */
  public static JsonSchemaInfo parseJson(URL url, Reader reader) throws IOException {
    String text = readAll(reader);
    return withSchemaText(SchemaDescriptorResolver.readJsonSchemaFromReader(url, new StringReader(text)), text);
  }

  /**
   * Reads a YAML document.
   *
   * @param url The document location, the base of a relative schema reference.
   * @param reader The document content, read to its end.
   * @return What the document says about its schema.
   * @throws IOException If the content cannot be read.
   * @throws YamlScanException If the content is no well-formed YAML.
   */
  public static JsonSchemaInfo parseYaml(URL url, Reader reader) throws IOException, YamlScanException {
    String text = readAll(reader);
    return withSchemaText(SchemaDescriptorResolver.detectYamlSchema(url, new NonCloseableStringReader(text)), text);
  }

  /**
   * @param info What a document says about its schema.
   * @param text The document.
   * @return The info, holding the text as schema text when the document is a schema.
   */
  private static JsonSchemaInfo withSchemaText(JsonSchemaInfo info, String text) {
    if (info.getType() == JsonSchemaType.SCHEMA_JSON) {
      info.setSchemaText(text);
    }
    return info;
  }

  /**
   * @param reader A reader.
   * @return All it gives.
   * @throws IOException If it cannot be read.
   */
  private static String readAll(Reader reader) throws IOException {
    StringWriter out = new StringWriter();
    try {
      reader.transferTo(out);
    } finally {
      reader.close();
    }
    return out.toString();
  }
}
