package ro.dalvetec.contentcompletion.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * Equality of attribute descriptions.
 */
public class CIAttributeTest {

  /**
   * An attribute whose default comes from a provider equals itself and is found in a set.
   */
  @Test
  public void attributeWithDefaultProviderEqualsItself() {
    CIAttribute attribute = new CIAttribute("lang", false, false, null, null);
    attribute.setOverridingDefaultValueProvider(() -> "en");

    assertEquals(attribute, attribute);
    assertTrue(Collections.singleton(attribute).contains(attribute));
  }
}
