package ro.dalvetec.diff.compare;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;

/**
 * The panel whose editors are diff editors.
 */
public class DiffEditorsPanelTest {

  /**
   * After the editors are updated with the differences computed again, a page change of the
   * current editor is still offered to the panel to veto.
   */
  @Test
  public void pageChangeVetoedAfterForcedUpdate() {
    final List<String> asked = new ArrayList<String>();
    VisualDiffPanel panel = new VisualDiffPanel(null) {
      @Override
      protected boolean vetoPageChange(String pageID, DiffEditorInterface editor) {
        asked.add(pageID);
        return true;
      }
    };
    panel.updateEditors(true);
    panel.getCurrentEditor().changePage("Author", false, false);
    assertEquals("[Author]", asked.toString());
  }
}
