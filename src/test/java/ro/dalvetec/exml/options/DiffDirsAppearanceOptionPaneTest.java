package ro.dalvetec.exml.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.util.OptionsDirs;

/**
 * The directory comparison colors page shows the stored colors and stores the ones picked.
 */
public class DiffDirsAppearanceOptionPaneTest {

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
   * @param name The name of a component.
   * @return The component with that name, or null.
   */
  private static Component find(Component root, String name) {
    if (name.equals(root.getName())) {
      return root;
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        Component found = find(child, name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * The page loads each color into its button and saves the picked ones under the same keys.
   */
  @Test
  public void colorsAreLoadedAndSaved() {
    Options options = Options.getInstance();
    OptionsWrapper colors = new OptionsWrapper(options);
    colors.setColor("diff.dirs.modified.color", new Color(10, 20, 30));

    DiffDirsAppearanceOptionPane page = new DiffDirsAppearanceOptionPane("Appearance");
    page.init(options);
    ColorChooserButton modified = (ColorChooserButton) find(page.getEditorComponent(), "diff.dirs.modified.color");
    ColorChooserButton notMatch = (ColorChooserButton) find(page.getEditorComponent(), "diff.dirs.not.match.color");
    assertNotNull(notMatch);
    assertEquals(new Color(10, 20, 30), modified.getSelectedColor());

    notMatch.setSelectedColor(Color.ORANGE);
    page.apply();
    assertEquals(Color.ORANGE, colors.getColor("diff.dirs.not.match.color"));
    assertEquals(new Color(10, 20, 30), colors.getColor("diff.dirs.modified.color"));
  }
}
