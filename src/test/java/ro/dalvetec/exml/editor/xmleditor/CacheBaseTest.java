package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * The base of the schema caches.
 */
public class CacheBaseTest {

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
   * Turning caching off clears the caches (the validators coming from the factory are in
   * ResolverCacheTest).
   */
  @Test
  public void turningCachingOffClearsTheCaches() {
    AtomicInteger cleared = new AtomicInteger();
    CacheBase cache = new CacheBase() {
      @Override
      protected void clearCaches() {
        cleared.incrementAndGet();
      }
    };
    cache.setEnabled(false);
    assertFalse(cache.isEnabled());
    assertEquals(1, cleared.get());
  }
}
