package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The advanced options of the Saxon EE transformer.
 */
public class XSLTSaxonEEAdvancedOptionsTest {

  /**
   * Two options without a source validation setting are equal.
   */
  @Test
  public void optionsWithoutSourceValidationAreEqual() {
    XSLTSaxonEEAdvancedOptions a = new XSLTSaxonEEAdvancedOptions();
    XSLTSaxonEEAdvancedOptions b = new XSLTSaxonEEAdvancedOptions();
    a.setStripWS("saxon.strip.ws.none");
    b.setStripWS("saxon.strip.ws.none");
    assertEquals(a, b);
  }
}
