package ro.dalvetec.exml.editor.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A stylesheet or query with no validation scenario is validated by the processor of the
 * transformation scenario that runs it.
 */
public class ValidationEngineDetectorTest {

  /**
   * A built-in processor validates as the user types; another processor is still used; a
   * scenario that does not run such documents gives no engine.
   */
  @Test
  public void testEngineOfTheTransformationScenario() {
    ValidationEngineDetector.EngineInfo saxon =
        ValidationEngineDetector.detectEngine("Saxon-PE 12", "XML", "text/xsl");
    assertEquals("Saxon-PE 12", saxon.engineName);
    assertTrue(saxon.nativeEngine);
    assertFalse(ValidationEngineDetector.detectEngine("BaseX", "JSON/XQERY", "text/xquery").nativeEngine);
    assertNull(ValidationEngineDetector.detectEngine("Saxon-PE 12", "XQUERY", "text/xsl"));
    assertNull(ValidationEngineDetector.detectEngine("Saxon-PE 12", "XML", null));
  }
}
