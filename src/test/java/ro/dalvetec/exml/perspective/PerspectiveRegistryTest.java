package ro.dalvetec.exml.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

/**
 * The perspectives the edition allows, found again by the id the options store.
 */
public class PerspectiveRegistryTest {

  /**
   * Each allowed perspective is found by its id and named by it; an unknown id gives no
   * perspective, and the first allowed one is the first of the list.
   */
  @Test
  public void perspectivesAreFoundByTheirIds() {
    List<PerspectiveDescriptor> perspectives = PerspectiveRegistry.getPerspectives();
    assertFalse(perspectives.isEmpty());
    for (PerspectiveDescriptor perspective : perspectives) {
      assertSame(perspective, PerspectiveRegistry.findById(perspective.getId()));
      assertNotNull(PerspectiveUtil.PERSPECTIVE_NAMES.get(perspective.getId()));
    }
    assertSame(PerspectiveRegistry.NONE, PerspectiveRegistry.findById(42));
    assertEquals(perspectives.get(0).getId(), PerspectiveRegistry.getFirstAllowedId());
    assertEquals(perspectives.size() * 5, PerspectiveRegistry.getOptionKeys().length);
  }
}
