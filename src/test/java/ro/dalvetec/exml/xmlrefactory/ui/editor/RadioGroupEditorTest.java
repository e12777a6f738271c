package ro.dalvetec.exml.xmlrefactory.ui.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.exml.xmlrefactory.command.XRParameter;
import ro.dalvetec.exml.xmlrefactory.command.XRParameterType;

/**
 * The radio buttons of a refactoring parameter.
 */
public class RadioGroupEditorTest {

  /**
   * A parameter without possible values shows only its label, and asking for the initial focus
   * does nothing.
   */
  @Test
  public void initialFocusWithoutButtons() {
    RadioGroupEditor editor = new RadioGroupEditor(new XRParameter("p", "P", XRParameterType.TEXT_CHOICE, false, null));
    editor.requestInitialFocus();
    assertEquals(1, editor.getComponentCount());
  }
}
