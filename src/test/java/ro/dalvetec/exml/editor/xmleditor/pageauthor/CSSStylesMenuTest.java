package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.options.PersistentObject;

/**
 * The Author page's Styles menu: the main style first, the alternate styles chosen in it, and the
 * choice proposed again for documents offering the same or similar styles.
 */
public class CSSStylesMenuTest {

  /**
   * The option that keeps the chosen styles.
   */
  private static final String HISTORY = "author.css.selection.history";

  /**
   * The option's value before the test.
   */
  private PersistentObject saved;

  /**
   * Starts with no chosen styles remembered.
   */
  @Before
  public void setUp() {
    saved = Options.getInstance().getObjectProperty(HISTORY);
    Options.getInstance().setUntypedObjectProperty(HISTORY, null);
  }

  /**
   * Puts back the option.
   */
  @After
  public void tearDown() {
    Options.getInstance().setUntypedObjectProperty(HISTORY, saved);
  }

  /**
   * @param title The title.
   * @param main <code>true</code> for a style of the document type's main CSS.
   * @return A group of styles.
   */
  private static CSSGroup group(String title, boolean main) {
    return new CSSGroup() {
      @Override
      public String getTitle() {
        return title;
      }

      @Override
      public List<CSSResource> getUrls() {
        return Collections.emptyList();
      }

      @Override
      public boolean isMainSource() {
        return main;
      }
    };
  }

  /**
   * @param groups The styles offered.
   * @return A menu over them, its menu items made.
   */
  private static CSSStylesMenu menu(List<CSSGroup> groups) throws Exception {
    CSSStylesMenu menu = new CSSStylesMenu(() -> "file:/doc.xml") {
    };
    menu.applyCSSGroups(groups, true, null);
    SwingUtilities.invokeAndWait(() -> { });
    return menu;
  }

  /**
   * The main style is chosen first; an alternate style checked in the menu is added, remembered,
   * and proposed for the same styles and for a set with one more.
   */
  @Test
  public void chosenStylesAreProposedAgain() throws Exception {
    CSSGroup main = group("Default", true);
    CSSGroup dark = group("Dark", false);
    CSSGroup print = group("Print", false);
    List<CSSGroup> groups = Arrays.asList(main, dark, print);

    CSSStylesMenu menu = menu(groups);
    assertEquals(Arrays.asList(main), menu.getSelectedGroups());
    assertEquals("[x]Default\n[ ]Dark\n[ ]Print\n", menu.getMenuText());

    menu.performActionByTitle("Dark");
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(Arrays.asList(main, dark), menu.getSelectedGroups());
    assertEquals("[x]Default\n[x]Dark\n[ ]Print\n", menu.getMenuText());

    assertEquals(Arrays.asList(main, dark), menu(groups).getSelectedGroups());
    CSSGroup compact = group("Compact", false);
    assertEquals(Arrays.asList(main, dark),
        menu(Arrays.asList(main, dark, print, compact)).getSelectedGroups());
  }
}
