package ro.dalvetec.contentcompletion.jsonschema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import ro.dalvetec.contentcompletion.context.CompletionContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Content completion from a JSON schema: the property names an object may take and the values
 * a property may have.
 */
public class JsonSchemaManagerTest {

  /**
   * @param path The JSON pointer of the place.
   * @param existing The properties the object already has.
   * @return A context at that place, as the editor gives it.
   */
  private static CompletionContext at(String path, List<String> existing) {
    return new CompletionContext() {
      public String getTokenText() { return path; }
      public List<String> getChildNames() { return existing; }
      public List<String> getAttributeNames() { return existing; }
      public boolean isInValue() { return false; }
      public int getChildIndex() { return 0; }
      public boolean isInArray() { return false; }
      public boolean isInArrayItem() { return false; }
      public boolean isInObject() { return true; }
      public boolean isAfterProperty() { return false; }
      public boolean isPrecededByToken() { return false; }
      public boolean isUseSpaces() { return true; }
      public int getIndentSize() { return 2; }
      public boolean isIndented() { return false; }
      public boolean isCommaRequired() { return false; }
    };
  }

  /**
   * Proposes the properties not yet written and the enum values of a property; a schema that
   * cannot be read leaves the manager not ready, with the reason.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testCompletion() throws Exception {
    // The application's defaults have no catalogs.
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    File schema = File.createTempFile("schema", ".json");
    try {
      Files.write(schema.toPath(), ("{\"type\": \"object\", \"properties\": {"
          + "\"color\": {\"enum\": [\"red\", \"blue\"]}, \"size\": {\"type\": \"integer\"}}}")
          .getBytes(StandardCharsets.UTF_8));
      JsonSchemaManager manager = new JsonSchemaManager();
      manager.setSchemaUrl(schema.toURI().toURL());
      assertTrue(String.valueOf(manager.getStatusMessage()), manager.isReady());
      List<String> names = manager.getAttributeEntries(at("", Collections.singletonList("size")))
          .stream().map(CompletionData::getName).collect(Collectors.toList());
      assertEquals(Collections.singletonList("color"), names);
      List<String> values = manager.getChildEntries(at("/color", Collections.emptyList()))
          .stream().map(CompletionData::getName).collect(Collectors.toList());
      assertEquals(Arrays.asList("red", "blue"), values);

      Files.write(schema.toPath(), "{\"type\": ".getBytes(StandardCharsets.UTF_8));
      manager.setSchemaUrl(schema.toURI().toURL());
      assertFalse(manager.isReady());
      assertNotNull(manager.getStatusMessage());
    } finally {
      schema.delete();
    }
  }
}
