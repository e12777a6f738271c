package ro.dalvetec.exml.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.util.OptionsDirs;

/**
 * The outline page shows the preferred attributes and the drag and drop choice, and stores the
 * edited list back, without empty entries or duplicates.
 */
public class OutlineOptionPaneTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /** The options folder. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Uses empty options.
   *
   * @throws IOException If the folder cannot be made.
   */
  @Before
  public void setUp() throws IOException {
    OptionsDirs.setCustomDir(tmp.newFolder().getAbsolutePath());
    Options.clearInstanceTest();
  }

  /**
   * Puts the state back.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * @param root A component tree.
   * @param type A component class.
   * @return The first component of that class, or null.
   */
  private static <T> T find(Component root, Class<T> type) {
    if (type.isInstance(root)) {
      return type.cast(root);
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * The list is loaded from the options and the edited one is saved.
   */
  @Test
  public void preferredAttributesAreEditedAndSaved() {
    Options options = Options.getInstance();
    options.setStringArrayProperty("outliner.preferred.attributes.list", new String[] {"id", "name"});
    options.setBooleanProperty("view.outline.dnd", true);

    OutlineOptionPane page = new OutlineOptionPane();
    page.init(options);
    StringListEditor list = find(page.getEditorComponent(), StringListEditor.class);
    JCheckBox dnd = find(page.getEditorComponent(), JCheckBox.class);
    assertNotNull(list);
    assertArrayEquals(new String[] {"id", "name"}, list.getValues());
    assertTrue(dnd.isSelected());

    assertTrue(list.addValue(" title "));
    assertFalse(list.addValue("id"));
    list.moveValue(2, -1);
    dnd.setSelected(false);
    page.apply();

    assertArrayEquals(new String[] {"id", "title", "name"},
        options.getStringArrayProperty("outliner.preferred.attributes.list"));
    assertFalse(options.getBooleanProperty("view.outline.dnd"));
  }
}
