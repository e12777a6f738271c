package ro.dalvetec.exml.editor.outline.problems;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The problems of a new validation, registered in an update, replace the previous ones only when
 * the update ends.
 */
public class ComponentRegistryTest {

  /**
   * During an update the views still see the previous problems; at its end they see the new ones
   * only.
   */
  @Test
  public void updateReplacesTheProblemsAtItsEnd() {
    ComponentRegistry registry = new ComponentRegistry();
    registry.registerProblem("old", new DocumentPositionedInfo(2, "old problem"));

    registry.beginUpdate();
    registry.registerProblem("new", new DocumentPositionedInfo(2, "new problem"));
    assertNotNull(registry.getValidationResult("old"));
    assertNull(registry.getValidationResult("new"));
    registry.endUpdate();

    assertNull(registry.getValidationResult("old"));
    assertNotNull(registry.getValidationResult("new"));
  }
}
