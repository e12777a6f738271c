package ro.dalvetec.ecss.dita.mapeditor.actions;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.QuestionDialog;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Opening from the maps manager asks to switch to the DITA perspective and can remember the
 * answer.
 */
public class InsertTopicActionTest {

  /** The option asking for the switch. */
  private static final String ASK = "ask.switch.to.dita.perspective";

  /** The option value before the test. */
  private int ask;

  /**
   * Keeps the option value.
   */
  @Before
  public void setUp() {
    ask = Options.getInstance().getIntegerProperty(ASK);
  }

  /**
   * Restores the option value.
   */
  @After
  public void tearDown() {
    Options.getInstance().setIntegerProperty(ASK, ask);
  }

  /**
   * A remembered "yes" switches the perspective on the next open, without asking again.
   */
  @Test
  public void rememberedYesSwitchesLaterOpens() throws Exception {
    Options.getInstance().setIntegerProperty(ASK, 2);
    EditorDescriptor2 perspectives = new EditorDescriptor2();
    DitaMapEditorManager editors = mock(DitaMapEditorManager.class);
    when(editors.getPerspectiveManager()).thenReturn(perspectives);
    InsertTopicAction action = new InsertTopicAction(null, mock(DitaActionContext.class),
        mock(MapEditorManager.class), editors, false, false);
    try (MockedStatic<ErrorDisplay> display = Mockito.mockStatic(ErrorDisplay.class)) {
      // The user ticks the remember box and answers yes.
      display.when(() -> ErrorDisplay.showDialog(any(), anyString(), anyInt(), anyInt(), any(), any()))
          .thenAnswer(call -> {
            for (Component c : ((QuestionDialog) call.getArgument(0)).getComponents()) {
              if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(true);
              }
            }
            return 0;
          });
      action.openMap();
      SwingUtilities.invokeAndWait(() -> { });
      perspectives.switchToPerspective(0);

      action.openMap();
      SwingUtilities.invokeAndWait(() -> { });
      display.verify(() -> ErrorDisplay.showDialog(any(), anyString(), anyInt(), anyInt(), any(), any()));
    }
    assertEquals(1, perspectives.getCurrentPerspective());
  }
}
