package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;

import org.junit.Test;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.ui.DiffPanelHandler;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.exml.options.Options;

/**
 * The visual preview of proposed changes follows the editor options: bound, its editors get the
 * line wrap and tab size of the options, and a later change of an option reaches them too.
 */
public class ExmlDiffBinderTest {

  /**
   * Line wrap on and a tab size of 3 at binding time; line wrap turned off afterwards.
   */
  @Test
  public void previewFollowsTheOptions() {
    Options options = Options.getInstance();
    options.setBooleanProperty("diff.line.wrap", true);
    options.setIntegerProperty("editor.indent.size.v9.2", 3);
    try {
      VisualDiffPanel panel = new VisualDiffPanel(null, DiffMode.PREVIEW, false);
      new ExmlDiffBinder(new DiffPanelHandler(panel));
      JTextArea source = (JTextArea) panel.getSourceEditor().getPageComponent();
      assertTrue(source.getLineWrap());
      assertEquals(3, source.getTabSize());

      options.setBooleanProperty("diff.line.wrap", false);
      assertFalse(source.getLineWrap());
    } finally {
      options.setBooleanProperty("diff.line.wrap", false);
      options.setIntegerProperty("editor.indent.size.v9.2", 4);
    }
  }
}
