package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * The parameters of the XSLT and XQuery transformations.
 */
public class TransformationParameterTest {

  /**
   * A name in Clark notation gives the namespace and the local name of the parameter.
   */
  @Test
  public void clarkNameGivesTheNamespace() {
    TransformationParameter p = new TransformationParameter("{urn:p}size", "3");
    assertEquals("size", p.getParamDescription().getLocalName());
    assertEquals("urn:p", p.getParamDescription().getNamespace());
  }

  /**
   * A parameter with a name is valid, one without is not.
   */
  @Test
  public void parameterNeedsAName() throws Exception {
    new TransformationParameter("size", "3").checkValid();
    try {
      new TransformationParameter().checkValid();
      fail("A parameter without name is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
  }
}
