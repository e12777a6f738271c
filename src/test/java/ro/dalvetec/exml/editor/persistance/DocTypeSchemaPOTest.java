package ro.dalvetec.exml.editor.persistance;

import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * The schemas of the document types.
 */
public class DocTypeSchemaPOTest {

  /**
   * A schema with a location is valid, one without is not.
   */
  @Test
  public void schemaNeedsALocation() throws Exception {
    new DocTypeSchemaPO("${frameworks}/a.xsd", 2).checkValid();
    try {
      new DocTypeSchemaPO().checkValid();
      fail("A schema without location is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
  }
}
