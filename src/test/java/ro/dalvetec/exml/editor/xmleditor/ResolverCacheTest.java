package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.scanners.ValidationScanner;

/**
 * The context of the batch validations, which keeps the validators of the last schemas.
 */
public class ResolverCacheTest {

  /**
   * Removes the factory set by the test.
   */
  @After
  public void tearDown() {
    CacheBase.setValidatorFactory(null);
  }

  /**
   * The files validated against the same schemas share a validator; the least recently used one
   * goes when more schemas than the capacity are used.
   */
  @Test
  public void testValidatorsKeptBySchemas() throws Exception {
    AtomicInteger created = new AtomicInteger();
    CacheBase.setValidatorFactory(schemas -> {
      created.incrementAndGet();
      return Mockito.mock(ValidationScanner.class);
    });
    ResolverCache cache = new ResolverCache(1);
    SchemaDescriptor[] a = {new SchemaDescriptor(new URL[] {new URL("file:/a.xsd")}, 0, 0)};
    SchemaDescriptor[] sameAsA = {new SchemaDescriptor(new URL[] {new URL("file:/a.xsd")}, 0, 0)};
    SchemaDescriptor[] b = {new SchemaDescriptor(new URL[] {new URL("file:/b.xsd")}, 0, 0)};

    ValidationScanner first = cache.createValidator(a);
    assertSame(first, cache.createValidator(sameAsA));
    assertEquals(1, created.get());

    cache.createValidator(b);
    assertNotSame(first, cache.createValidator(a));
    assertEquals(3, created.get());
  }
}
