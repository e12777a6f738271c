package ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The table of the ANT parameters of a scenario.
 */
public class ANTParameterTableModelTest {

  /**
   * A parameter whose name is already listed is not added again, whatever its value.
   */
  @Test
  public void sameNameIsNotAddedTwice() {
    ANTParameterTableModel model = new ANTParameterTableModel();
    model.addParameter(new ANTParameter("p", null, "v", ANTParameter.TYPE_STRING));
    assertEquals(-1, model.addParameter(new ANTParameter("p", null, null, ANTParameter.TYPE_STRING)));
    assertEquals(1, model.getRowCount());
  }
}
