package ro.dalvetec.exml.editor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import org.junit.Test;

import ro.dalvetec.basic.io.NonCloseableReaderWrapper;

/**
 * Detecting the schema that a JSON or YAML document names with "$schema".
 */
public class SchemaDescriptorResolverTest {

  /**
   * A relative "$schema" is resolved against the document; a document without one, or a
   * non-string value, names no schema.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testDetectSchema() throws Exception {
    URL base = new URL("file:/work/docs/a.json");
    assertEquals("file:/work/schemas/s.json", SchemaDescriptorResolver.readJsonSchemaFromReader(base,
        new StringReader("{\"id\": [1, 2], \"$schema\": \"../schemas/s.json\", \"x\": 1}")).getSchemaSystemId());
    assertNull(SchemaDescriptorResolver.readJsonSchemaFromReader(base,
        new StringReader("{\"id\": 1}")).getSchemaSystemId());
    assertNull(SchemaDescriptorResolver.readJsonSchemaFromReader(base,
        new StringReader("{\"$schema\": 3}")).getSchemaSystemId());
    assertEquals("file:/work/docs/y.json", SchemaDescriptorResolver.detectYamlSchema(base,
        new NonCloseableReaderWrapper() {
          @Override
          public Reader createWrappedReader() {
            return new StringReader("name: x\n$schema: y.json\n");
          }
        }).getSchemaSystemId());
  }
}
