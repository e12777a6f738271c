package ro.dalvetec.ecss.dita.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Searching the context maps by a pattern: the maps whose file name holds it come first, then
 * those whose location holds it.
 */
public class ContextUrlTableModelTest {

  /**
   * @return The rows of the model, as text.
   */
  private static List<String> rows(ContextUrlTableModel model) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < model.getRowCount(); i++) {
      rows.add(model.getValueAt(i, 0).toString());
    }
    return rows;
  }

  /**
   * File name matches before location matches, case insensitive; no match leaves no row.
   */
  @Test
  public void testSearchContextMaps() throws Exception {
    ContextUrlTableModel model = new ContextUrlTableModel();
    model.setUrls(Arrays.asList(new URL("file:/guide/intro.ditamap"), new URL("file:/x/User-Guide.ditamap"),
        new URL("file:/x/other.ditamap")));
    model.isAllowed("GUIDE");
    assertEquals(Arrays.asList("file:/x/User-Guide.ditamap", "file:/guide/intro.ditamap"), rows(model));
    assertFalse(model.isAllowed("none"));
    assertEquals(0, model.getRowCount());
  }
}
