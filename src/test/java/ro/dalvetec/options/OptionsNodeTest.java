package ro.dalvetec.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * An options page creates its components once, shows the options, saves them when applied and
 * shows the defaults when asked.
 */
public class OptionsNodeTest {

  /** A page with one check box. */
  private static class WrapPage extends OptionsNode {
    final JCheckBox box = new JCheckBox("Wrap");
    int created;

    WrapPage() {
      super("Editor", "key.editor.option.pane");
    }

    @Override
    protected void createComponents() {
      created++;
      addComponent(box);
    }

    @Override
    protected void loadOptions() {
      box.setSelected(options.getBooleanProperty("editor.line.wrap"));
    }

    @Override
    protected void saveOptions() {
      options.setBooleanProperty("editor.line.wrap", box.isSelected());
    }

    @Override
    public String getHelpPageID() {
      return "editor";
    }
  }

  @Test
  public void loadApplyAndDefaults() {
    DefaultOptions defaults = new DefaultOptions(false, new Object[][] {{"editor.line.wrap", Boolean.TRUE}});
    DefaultOptions options = new DefaultOptions(false, null);
    options.setDefaults(defaults);
    options.setBooleanProperty("editor.line.wrap", false);

    WrapPage page = new WrapPage();
    page.init(options);
    page.init(options);
    assertEquals(1, page.created);
    assertEquals(1, page.getEditorComponent().getComponentCount());
    assertFalse(page.box.isSelected());

    page.restoreDefaultOptions();
    assertTrue(page.box.isSelected());
    assertFalse(options.getBooleanProperty("editor.line.wrap"));
    page.apply();
    assertTrue(options.getBooleanProperty("editor.line.wrap"));
  }
}
