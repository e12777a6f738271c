package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * The base of the schema caches.
 */
public class CacheBaseTest {

  /**
   * Removes the factory set by a test.
   */
  @After
  public void tearDown() {
    CacheBase.setValidatorFactory(null);
  }

  /**
   * Missing descriptors and DTDs with an internal subset cannot be cached.
   */
  @Test
  public void testUnsupportedSchemas() throws Exception {
    CacheBase cache = new CacheBase();
    SchemaDescriptor xsd = new SchemaDescriptor(new URL[] {new URL("file:/a.xsd")}, 0, 0);
    SchemaDescriptor dtd = new SchemaDescriptor(new URL[] {new URL("file:/a.dtd")}, 0, 0);
    assertFalse(cache.hasUnsupportedSchemas(null));
    assertFalse(cache.hasUnsupportedSchemas(new SchemaDescriptor[] {xsd, dtd}));
    dtd.setHasEmbeddedSubset(true);
    assertTrue(cache.hasUnsupportedSchemas(new SchemaDescriptor[] {xsd, dtd}));
    assertTrue(cache.hasUnsupportedSchemas(new SchemaDescriptor[] {xsd, null}));
  }

  /**
   * Turning caching off clears the caches; the validators come from the factory.
   */
  @Test
  public void testEnabledAndFactory() {
    AtomicInteger cleared = new AtomicInteger();
    CacheBase cache = new CacheBase() {
      @Override
      protected void clearCaches() {
        cleared.incrementAndGet();
      }
    };
    assertTrue(cache.isEnabled());
    cache.setEnabled(false);
    assertFalse(cache.isEnabled());
    assertEquals(1, cleared.get());

    AtomicReference<SchemaDescriptor[]> asked = new AtomicReference<>();
    CacheBase.setValidatorFactory(schemas -> {
      asked.set(schemas);
      return null;
    });
    SchemaDescriptor[] schemas = new SchemaDescriptor[0];
    cache.createValidator(schemas);
    assertSame(schemas, asked.get());
  }
}
