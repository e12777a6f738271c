package ro.dalvetec.azcheck.ui.spellcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;

/**
 * Edit &gt; Check Spelling in Files of the main window, with the shipped dictionary: the
 * misspelled words of the opened files are listed in the Results view.
 */
public class CheckSpellingInFilesTest {

  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * The opened document's misspelled words, in a comment and in the text, reach the Results view
   * (the check of the opened files asks the DITA Maps Manager for its maps first).
   */
  @Test
  public void misspelledWordsOfTheOpenedFilesAreListed() throws Exception {
    startCheck("<note>\n<!-- teh helo -->\n<p>The team said hello.</p>\n</note>");
    List<String> listed = new ArrayList<>();
    for (int i = 0; i < 100 && listed.size() < 2; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        listed.clear();
        collect(frame.getContentPane(), listed);
      });
    }
    assertEquals(List.of("Misspelled word: teh", "Misspelled word: helo"), listed);
  }

  /**
   * A check that finds a few thousand misspelled words lists them all within seconds, the window
   * answering meanwhile (the view is updated once for the results that came together, not once a
   * result).
   */
  @Test
  public void thousandsOfMisspelledWordsAreListedQuickly() throws Exception {
    StringBuilder text = new StringBuilder("<doc>\n");
    java.util.Random random = new java.util.Random(1);
    for (int i = 0; i < 2000; i++) {
      for (int c = 0; c < 5; c++) {
        text.append("bcdfghjklmnpqrstvwxz".charAt(random.nextInt(20)));
      }
      text.append(i % 10 == 9 ? "q\n" : "q ");
    }
    long start = System.currentTimeMillis();
    startCheck(text.append("</doc>").toString());
    List<String> listed = new ArrayList<>();
    while (listed.size() < 2000 && System.currentTimeMillis() - start < 30000) {
      Thread.sleep(200);
      java.util.concurrent.CountDownLatch looked = new java.util.concurrent.CountDownLatch(1);
      SwingUtilities.invokeLater(() -> {
        listed.clear();
        collect(frame.getContentPane(), listed);
        looked.countDown();
      });
      looked.await(30000 - (System.currentTimeMillis() - start), java.util.concurrent.TimeUnit.MILLISECONDS);
    }
    assertEquals(2000, listed.size());
  }

  /**
   * Opens a document in the main window and checks the spelling of the opened files from the Edit
   * menu.
   *
   * @param content The text of the document.
   */
  private void startCheck(String content) throws Exception {
    assumeFalse("The check is started from the window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    File file = folder.newFile("note.xml");
    Files.writeString(file.toPath(), content);
    JMenuItem[] check = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1000, 700);
      frame.setVisible(true);
      try {
        frame.handleOpen(file.toURI().toURL());
      } catch (java.net.MalformedURLException e) {
        throw new IllegalStateException(e);
      }
      JMenu edit = frame.getJMenuBar().getMenu(1);
      for (int i = 0; i < edit.getItemCount(); i++) {
        if (edit.getItem(i) != null && edit.getItem(i).getText().startsWith("Check Spelling in Files")) {
          check[0] = edit.getItem(i);
        }
      }
    });
    SwingUtilities.invokeLater(check[0]::doClick);
    SpellCheckDialog dialog = SpellCheckDialog.getInstance();
    for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
      Thread.sleep(100);
    }
    SwingUtilities.invokeAndWait(dialog::doOk);
  }

  /**
   * @param component A component.
   * @param listed Receives the spelling messages that the tables in it show.
   */
  private static void collect(Component component, List<String> listed) {
    if (component instanceof JTable) {
      JTable table = (JTable) component;
      for (int row = 0; row < table.getRowCount(); row++) {
        for (int column = 0; column < table.getColumnCount(); column++) {
          Object value = table.getValueAt(row, column);
          if (value != null && value.toString().startsWith("Misspelled word")) {
            listed.add(value.toString());
          }
        }
      }
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        collect(child, listed);
      }
    }
  }
}
