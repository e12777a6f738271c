package ro.dalvetec.exml.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.exml.EditorComponentsValidator;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.ui.application.action.TaggedAction;

/**
 * The toolbar keeps only the actions the edition allows.
 */
public class BaseToolbarTest {

  /**
   * Puts the edition's validator back.
   */
  @After
  public void tearDown() {
    EditorSettings.setComponentsValidatorProvider(null);
  }

  /**
   * An action the edition denies by its category and tag is dropped; separators stay.
   */
  @Test
  public void deniedActionsLeaveTheToolbar() {
    EditorSettings.setComponentsValidatorProvider(() -> new EditorComponentsValidator());
    TaggedAction stepInto = new TaggedAction("Debugger", "Step_into", null);
    TaggedAction undo = new TaggedAction("Edit", "Undo", null);
    List<TaggedAction> actions = new ArrayList<>(Arrays.asList(stepInto, null, undo));

    BaseToolbar toolbar = new BaseToolbar(null);
    toolbar.setToolbarActions(actions);

    assertEquals(2, actions.size());
    assertNull(actions.get(0));
    assertEquals(undo, actions.get(1));
  }
}
