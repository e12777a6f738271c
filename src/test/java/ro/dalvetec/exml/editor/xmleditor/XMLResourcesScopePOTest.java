package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * The resources scope of the XPath searches and refactorings.
 */
public class XMLResourcesScopePOTest {

  /**
   * A scope of a known kind is valid; an unknown one is not, and is taken as the current file.
   */
  @Test
  public void unknownScopeIsNotValid() throws Exception {
    new XMLResourcesScopePO(ResourceScope.WORKING_SETS.getCode(), new String[] {"docs"}, false, true, "*.dita")
        .checkValid();
    XMLResourcesScopePO unknown = new XMLResourcesScopePO(99, null, true, false, null);
    try {
      unknown.checkValid();
      fail("An unknown scope is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
    assertEquals(ResourceScope.CURRENT_FILE, unknown.getScopeEnum());
  }
}
