package ro.dalvetec.ecss.dita.reference.view.panels;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

import ro.dalvetec.ecss.dita.reference.view.ReferenceContext;
import ro.dalvetec.ecss.dita.reference.view.model.ModelEvent;
import ro.dalvetec.ecss.dita.reference.view.model.ReferenceAttributesModel;

/**
 * A value typed in a profiling panel reaches the reference's attribute model, and the other
 * panels are told of it.
 */
public class ProfilingPanelTest {

  /**
   * A panel that shows a told value in its own bound field.
   */
  private static class ShowingPanel extends ProfilingPanel {
    /** The bound field. */
    final JTextField field = new JTextField();
    /** The changes it was told of. */
    final List<String> told = new ArrayList<>();

    ShowingPanel(ReferenceContext context) {
      super(context);
      bindComponent(field, null, "audience");
    }

    @Override
    public void onModelEvent(ModelEvent.Type eventType) {
    }

    @Override
    public void onProfileChanged(String attrName, String attrValue, boolean actionPerformed) {
      told.add(attrName + "=" + attrValue);
      if (!attrValue.equals(field.getText())) {
        field.setText(attrValue);
      }
    }

    @Override
    public boolean hasContent() {
      return true;
    }

    @Override
    public void appendText(StringBuilder toStorage, boolean forDtd) {
    }

    @Override
    public boolean isAllowed(boolean attrsAllowed, boolean asSubElement) {
      return true;
    }

    @Override
    public void appendSummary(StringBuilder toStorage) {
    }
  }

  /**
   * Typing "expert" in one panel: the model holds it and the other panel shows it.
   */
  @Test
  public void typedValueReachesModelAndOtherPanel() {
    ReferenceAttributesModel model = new ReferenceAttributesModel();
    ReferenceContext context = mock(ReferenceContext.class);
    when(context.getAttributesModel()).thenReturn(model);
    ShowingPanel first = new ShowingPanel(context);
    ShowingPanel second = new ShowingPanel(context);

    first.field.setText("expert");

    assertEquals("expert", model.getAttributeValues().get("audience"));
    assertEquals("expert", second.field.getText());
    // The second panel's showing of the value is not told again.
    assertEquals(List.of("audience=expert"), second.told);
  }
}
