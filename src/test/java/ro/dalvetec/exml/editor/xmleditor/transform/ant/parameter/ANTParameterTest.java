package ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The ANT parameters as the parameters table shows them.
 */
public class ANTParameterTest {

  /**
   * A description on several lines is shown on one.
   */
  @Test
  public void testSingleLineDescription() {
    ANTParameter p = new ANTParameter("args.css", "The CSS file\n   applied to\r\nthe output.", "",
        ANTParameter.TYPE_FILEPATH);
    assertEquals("The CSS file applied to the output.", p.getSingleLineDescription());
    assertNull(new ANTParameter("x", null, "", ANTParameter.TYPE_STRING).getSingleLineDescription());
  }
}
