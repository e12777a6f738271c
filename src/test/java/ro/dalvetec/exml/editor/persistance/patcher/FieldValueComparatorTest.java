package ro.dalvetec.exml.editor.persistance.patcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;

/**
 * The items of persistent lists a patch matches: equal ones, or ones with the same identifier.
 */
public class FieldValueComparatorTest {

  /**
   * Two parameters with the same name are the same item, whatever their values.
   */
  @Test
  public void testMatchesByIdentifierField() throws Exception {
    ANTParameter a = new ANTParameter("args.css", "The CSS", "a.css", ANTParameter.TYPE_URL);
    ANTParameter b = new ANTParameter("args.css", "Other", "b.css", ANTParameter.TYPE_URL);
    ANTParameter c = new ANTParameter("args.xsl", "The CSS", "a.css", ANTParameter.TYPE_URL);
    assertEquals("name", PatchFieldUtil.getKeyField(ANTParameter.class).getName());
    assertTrue(new FieldValueComparator(a, 0).overlaps(new FieldValueComparator(b, 3)));
    assertFalse(new FieldValueComparator(a, 0).overlaps(new FieldValueComparator(c, 3)));
  }

  /**
   * Equal values match; a missing one matches only another missing one.
   */
  @Test
  public void testEqualAndMissingValues() throws Exception {
    assertTrue(new FieldValueComparator("x", 0).overlaps(new FieldValueComparator("x", 1)));
    assertFalse(new FieldValueComparator("x", 0).overlaps(new FieldValueComparator(null, 1)));
    assertTrue(new FieldValueComparator(null, 0).overlaps(new FieldValueComparator(null, 1)));
    assertEquals(4, new FieldValueComparator("x", 4).getStartLine());
  }
}
