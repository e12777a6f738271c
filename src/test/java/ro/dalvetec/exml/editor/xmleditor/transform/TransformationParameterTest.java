package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * The parameters of the XSLT and XQuery transformations.
 */
public class TransformationParameterTest {

  /**
   * A name in Clark notation keeps its namespace; a parameter from a descriptor takes its name.
   */
  @Test
  public void testNames() {
    TransformationParameter p = new TransformationParameter("{urn:p}size", "3");
    assertEquals("{urn:p}size", p.getName());
    assertEquals("size", p.getParamDescription().getLocalName());
    assertEquals("urn:p", p.getParamDescription().getNamespace());
    assertEquals("3", p.getValue());
    TransformationParameter q = new TransformationParameter(new ParamDescriptor("title", null, "x"), "T");
    assertEquals("title", q.getName());
  }

  /**
   * The flags, the copies and the comparison.
   */
  @Test
  public void testFlagsCopiesAndEquality() throws Exception {
    TransformationParameter p = new TransformationParameter("size", "3");
    assertFalse(p.isStatic() || p.isDetected() || p.hasXPathValue());
    p.setStatic(true);
    p.setDetected(true);
    p.setHasXPathValue(true);
    TransformationParameter copy = (TransformationParameter) p.clone();
    assertNotSame(p.getParamDescription(), copy.getParamDescription());
    assertEquals(p, copy);
    assertTrue(copy.isStatic() && copy.isDetected() && copy.hasXPathValue());
    copy.setValue("4");
    assertNotEquals(p, copy);
    p.checkValid();
    try {
      new TransformationParameter().checkValid();
      fail("A parameter without name is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
  }
}
