package ro.dalvetec.exml.editor.newfile;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The template page of File &gt; New.
 */
public class TemplateChooserPanelTest {

  /**
   * Typing in the filter of the templates keeps the templates whose names match, those of the
   * "New document" category too.
   */
  @Test
  public void filterKeepsTheMatchingTemplates() throws Exception {
    TemplateChooserPanel[] panel = new TemplateChooserPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new TemplateChooserPanel(null, null, () -> {
        // No dialog to close.
      });
      panel[0].init();
      panel[0].getFilterField().getTextField().setText("json");
    });
    List<String> shown = new ArrayList<>();
    for (int wait = 0; wait < 50 && !shown.contains("JSON"); wait++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        shown.clear();
        TemplateChooserPanel.TemplatesTree tree = panel[0].getTemplatesTree();
        for (int row = 0; row < tree.getRowCount(); row++) {
          TreePath path = tree.getPathForRow(row);
          if (path.getLastPathComponent() instanceof EditorTemplate) {
            shown.add(((EditorTemplate) path.getLastPathComponent()).getDescription());
          }
        }
      });
    }
    assertEquals(List.of("JSON", "JSON5", "JSON Lines", "Json schema"), shown);
  }
}
