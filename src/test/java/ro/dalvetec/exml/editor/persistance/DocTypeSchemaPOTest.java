package ro.dalvetec.exml.editor.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * The schemas of the document types.
 */
public class DocTypeSchemaPOTest {

  /**
   * A schema keeps its location and type; copies and clones are equal to it.
   */
  @Test
  public void testValues() throws Exception {
    DocTypeSchemaPO schema = new DocTypeSchemaPO("${frameworks}/a.xsd", 2);
    assertEquals("${frameworks}/a.xsd", schema.getURI());
    assertEquals(2, schema.getType());
    assertEquals(schema, new DocTypeSchemaPO(schema));
    DocTypeSchemaPO clone = (DocTypeSchemaPO) schema.clone();
    assertEquals(schema, clone);
    clone.setType(1);
    assertNotEquals(schema, clone);
    schema.checkValid();
    try {
      new DocTypeSchemaPO().checkValid();
      fail("A schema without location is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
  }
}
