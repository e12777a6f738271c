package ro.dalvetec.exml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Which components, actions and views the running edition offers.
 */
public class ComponentsValidatorTest {

  /**
   * Puts the settings back.
   */
  @After
  public void tearDown() {
    EditorSettings.setValidator(null);
    EditorSettings.setComponentsValidatorProvider(null);
  }

  /**
   * The validator set while an embedded editor is built wins over the one of the edition, which
   * wins over allowing everything.
   */
  @Test
  public void settingsChooseTheValidatorInForce() {
    assertTrue(EditorSettings.getInstance().validateComponent("Review"));

    EditorComponentsValidator edition = new EditorComponentsValidator();
    EditorSettings.setComponentsValidatorProvider(() -> edition);
    assertFalse(EditorSettings.getComponentsValidator().validateComponent("Review"));

    EditorSettings.setValidator(() -> new ComponentsValidator() {
    });
    assertTrue(EditorSettings.getComponentsValidator().validateComponent("Review"));

    EditorSettings.setValidator(null);
    assertFalse(EditorSettings.getActionManager().validateComponent("Review"));
  }

  /**
   * A composite allows only what all its validators allow.
   */
  @Test
  public void compositeDeniesWhatAnyValidatorDenies() {
    ComponentsValidator composite = new CompositeComponentsValidator(
        Arrays.asList(new ComponentsValidator() {
        }, new EditorComponentsValidator()));
    assertFalse(composite.validateComponent("Review"));
    assertTrue(composite.validateComponent("Outline"));
  }

  /**
   * Menu actions are denied by their category and name joined; accelerators also by a whole
   * category.
   */
  @Test
  public void editionDeniesListedActionsByTheirTags() {
    EditorComponentsValidator validator = new EditorComponentsValidator();
    assertFalse(validator.validateMenuOrTaggedAction(new String[] {"Tools", "Canonicalize"}));
    assertTrue(validator.validateMenuOrTaggedAction(new String[] {"Tools", "Format_and_indent"}));
    assertFalse(validator.validateAccelAction("Debugger", "Step_into"));
    assertTrue(validator.validateAccelAction("Edit", "Undo"));
  }

  /**
   * A toolbar action of a denied group is denied by its group.
   */
  @Test
  public void editionDeniesToolbarActionsOfListedGroups() {
    EditorComponentsValidator validator = new EditorComponentsValidator();
    assertFalse(validator.validateToolbarTaggedAction(new String[] {"References", "Search_references"}));
    assertTrue(validator.validateToolbarTaggedAction(new String[] {"Edit", "Undo"}));
  }
}
