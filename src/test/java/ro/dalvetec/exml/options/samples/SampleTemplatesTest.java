package ro.dalvetec.exml.options.samples;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The samples of the languages use the line separator that is set.
 */
public class SampleTemplatesTest {

  /**
   * Every line of a sample written as one text ends with the separator that is set.
   */
  @Test
  public void samplesUseTheSeparatorThatIsSet() {
    String old = SampleTemplates.getLineSeparator();
    SampleTemplates.setLineSeparator("\r\n");
    try {
      String css = SampleTemplates.getSample("CSS");
      assertTrue(css, css.startsWith("@charset \"UTF-8\";\r\n@media screen{\r\n"));
      assertFalse(css, css.replace("\r\n", "").contains("\n"));
    } finally {
      SampleTemplates.setLineSeparator(old);
    }
  }
}
