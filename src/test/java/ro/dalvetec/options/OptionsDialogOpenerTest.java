package ro.dalvetec.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Requests to show option pages reach the handler of the application.
 */
public class OptionsDialogOpenerTest {

  @After
  public void tearDown() {
    OptionsDialogOpener.setHandler(null);
  }

  @Test
  public void requestsReachTheHandler() throws Exception {
    List<String> calls = new ArrayList<>();
    String[][] pages = new String[1][];
    OptionsDialogOpener.setHandler(new OptionsDialogOpener.Handler() {
      @Override
      public void showOptionPages(String[] pageKeys, String selectedPageKey) {
        pages[0] = pageKeys;
        calls.add("show " + selectedPageKey);
      }

      @Override
      public void refreshPage(String pageKey) {
        calls.add("refresh " + pageKey);
      }
    });
    OptionsDialogOpener.showOptionPage("key.spellcheck.option.pane");
    OptionsDialogOpener.refreshPage("profiling.pane");
    // Without a handler nothing is shown and nothing fails.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(2, calls.size());
    assertEquals("show key.spellcheck.option.pane", calls.get(0));
    assertArrayEquals(new String[] {"key.spellcheck.option.pane"}, pages[0]);
    assertEquals("refresh profiling.pane", calls.get(1));
    OptionsDialogOpener.setHandler(null);
    OptionsDialogOpener.showOptionPages(null, "key.db.option.pane");
  }

  /**
   * The Preferences command of the Mac OS application menu shows all the option pages.
   */
  @Test
  public void preferencesCommandOfTheWindowShowsTheOptions() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    List<String> calls = new ArrayList<>();
    OptionsDialogOpener.setHandler((pageKeys, selectedPageKey) -> calls.add(pageKeys + " " + selectedPageKey));
    new ro.dalvetec.ui.application.ApplicationFrame().handlePrefs();
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(List.of("null null"), calls);
  }
}
