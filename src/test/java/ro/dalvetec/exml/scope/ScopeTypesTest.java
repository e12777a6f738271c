package ro.dalvetec.exml.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import ro.dalvetec.exml.resource.ResourceScope;

/**
 * Stored scope ids read back as the same scope.
 */
public class ScopeTypesTest {

  /**
   * The ids are the codes of the resource scopes.
   */
  @Test
  public void idsAreResourceScopeCodes() {
    for (ResourcesScopeType type : ResourcesScopeType.values()) {
      assertSame(type.getResourceScope(), ResourceScope.fromCode(type.getId()));
      assertSame(type, ResourcesScopeType.fromId(type.getId()));
    }
    assertEquals(1, ResourcesScopeType.CURRENT_FILE.getId());
    assertNull(ResourcesScopeType.fromId(0));
  }

  /**
   * A batch operation started on the current file works on the current file scope.
   */
  @Test
  public void processingScopes() {
    assertSame(ResourceScope.CURRENT_FILE, ProcessingScope.CURRENT_FILE.getResourceScope());
    assertSame(ResourceScope.PROJECT, ProcessingScope.PROJECT.getResourceScope());
  }
}
