package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * The resources scope of the XPath searches and refactorings.
 */
public class XMLResourcesScopePOTest {

  /**
   * The predefined scopes take XML files only and no archives.
   */
  @Test
  public void testPredefined() {
    assertEquals(ResourceScope.CURRENT_FILE, XMLResourcesScopePO.CURRENT_FILE_SCOPE.getScopeEnum());
    assertEquals(ResourceScope.PROJECT, XMLResourcesScopePO.PROJECT_SCOPE.getScopeEnum());
    assertTrue(XMLResourcesScopePO.PROJECT_SCOPE.isOnlyXMLFiles());
    assertFalse(XMLResourcesScopePO.PROJECT_SCOPE.isIncludeArchiveFiles());
    assertNull(XMLResourcesScopePO.PROJECT_SCOPE.getSelectedWorkingSets());
    assertEquals(XMLResourcesScopePO.CURRENT_FILE_SCOPE, new XMLResourcesScopePO());
  }

  /**
   * The working sets are copied, the clone is equal, and an unknown scope is not valid.
   */
  @Test
  public void testCopiesAndValidity() throws Exception {
    String[] sets = {"docs", "samples"};
    XMLResourcesScopePO scope = new XMLResourcesScopePO(ResourceScope.WORKING_SETS.getCode(), sets, false, true, "*.dita");
    sets[0] = "changed";
    assertArrayEquals(new String[] {"docs", "samples"}, scope.getSelectedWorkingSets());
    XMLResourcesScopePO clone = (XMLResourcesScopePO) scope.clone();
    assertNotSame(scope, clone);
    assertEquals(scope, clone);
    assertEquals(ResourceScope.WORKING_SETS, clone.getScopeEnum());
    scope.checkValid();
    try {
      new XMLResourcesScopePO(99, null, true, false, null).checkValid();
      fail("An unknown scope is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
    assertEquals(ResourceScope.CURRENT_FILE, new XMLResourcesScopePO(99, null, true, false, null).getScopeEnum());
  }
}
