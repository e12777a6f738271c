package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.SchemaValidator;
import ro.dalvetec.exml.validate.scanners.ValidationScanner;

/**
 * The validators cached per owner.
 */
public class ValidatorCacheTest {

  /**
   * Removes the factory set by the test.
   */
  @After
  public void tearDown() {
    CacheBase.setValidatorFactory(null);
  }

  /**
   * A second owner asking for the same schemas gets the validator already built for the first.
   */
  @Test
  public void sharesValidatorsBetweenOwners() throws Exception {
    AtomicInteger created = new AtomicInteger();
    CacheBase.setValidatorFactory(schemas -> {
      created.incrementAndGet();
      return Mockito.mock(ValidationScanner.class);
    });
    ValidatorCache cache = new ValidatorCache();
    URL context = new URL("file:/doc.xml");
    SchemaDescriptor[] schemas = {new SchemaDescriptor(new URL[] {new URL("file:/a.xsd")}, 0, 0)};
    Object firstOwner = new Object();
    Object secondOwner = new Object();

    SchemaValidator first = cache.resolveValidator(context, schemas, null, firstOwner);
    assertSame(first, cache.resolveValidator(context, schemas, null, secondOwner));
    assertEquals(1, created.get());
  }
}
