package ro.dalvetec.azcheck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The spell check of a text page as the editor manager opens it: the automatic check underlines
 * the misspelled words of the text, and the page's Check spelling opens the spell check window,
 * whose Replace corrects the word in the text.
 */
public class TextPageSpellCheckTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A dictionary that knows a few words and suggests "hello". */
  private static final Dictionary DICTIONARY = new Dictionary() {
    private final Set<String> words = new HashSet<>(Arrays.asList("hello", "there", "the", "cat"));

    @Override
    public String getCode() {
      return "en_US";
    }

    @Override
    public boolean isCorrect(CharSequence word, int start, int length) {
      return words.contains(word.subSequence(start, start + length).toString());
    }

    @Override
    public String[] suggest(CharSequence word, int start, int length) {
      return new String[] {"hello"};
    }
  };

  /** The manager, set up as the main window does. */
  private PerspectiveEditorManager manager;

  /**
   * Sets up the manager and the dictionaries of the spell check sessions.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager = new PerspectiveEditorManager();
    SpellCheckSession.getInstance(SpellCheckSession.AUTOMATIC).setDictionary(DICTIONARY);
    SpellCheckSession.getInstance("INTERACTIVE_SPELL_CHECK").setDictionary(DICTIONARY);
  }

  /**
   * Drops the dictionaries.
   */
  @After
  public void tearDown() {
    SpellCheckSession.getInstance(SpellCheckSession.AUTOMATIC).setDictionary(null);
    SpellCheckSession.getInstance("INTERACTIVE_SPELL_CHECK").setDictionary(null);
  }

  /**
   * @param name The name of a file.
   * @param text Its text.
   * @return The text page of the editor the manager opens it in.
   */
  private BaseEditorPage open(String name, String text) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    return (BaseEditorPage) editor.getCurrentPage();
  }

  /**
   * The misspelled words of the text are underlined, not the markup nor the known words.
   */
  @Test
  public void misspelledWordsAreUnderlined() throws Exception {
    BaseEditorPage page = open("u.xml", "<u>helo there, the kat</u>");
    List<String> underlined = new ArrayList<>();
    // The text read into the page is checked once the edits stop for a while.
    for (int i = 0; i < 30 && underlined.size() < 2; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
      underlined = underlined(page);
    }
    underlined.sort(null);
    assertEquals(Arrays.asList("helo", "kat"), underlined);
  }

  /**
   * @param page A text page.
   * @return The words that its text area underlines as misspelled.
   */
  private static List<String> underlined(BaseEditorPage page) throws Exception {
    List<String> underlined = new ArrayList<>();
    for (Highlighter.Highlight h : page.getEditorPane().getHighlighter().getHighlights()) {
      if (h.getPainter() instanceof HighlightPainter2) {
        underlined.add(page.getEditorPane().getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
      }
    }
    return underlined;
  }

  /**
   * Check spelling shows the first misspelled word after the caret; Replace puts the suggestion in
   * its place and goes on to the next one.
   */
  @Test
  public void checkSpellingReplacesTheWord() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    BaseEditorPage page = open("c.xml", "<c>helo there, the kat</c>");
    JTextComponent text = page.getEditorPane();
    Action check = (Action) page.getAction("Spelling", "Check_spelling");
    SwingUtilities.invokeAndWait(() -> {
      text.setCaretPosition(0);
      check.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));
    });
    JDialog dialog = null;
    for (Window window : Window.getWindows()) {
      if (window instanceof JDialog && window.isShowing() && findButton((JDialog) window, "Replace all") != null) {
        dialog = (JDialog) window;
      }
    }
    try {
      assertEquals("helo", text.getSelectedText());
      JButton replace = findButton(dialog, "Replace");
      SwingUtilities.invokeAndWait(replace::doClick);
      assertEquals("<c>hello there, the kat</c>", text.getText());
      assertEquals("kat", text.getSelectedText());
      SwingUtilities.invokeAndWait(replace::doClick);
      assertEquals("<c>hello there, the hello</c>", text.getText());
      assertTrue(!replace.isEnabled());
    } finally {
      JDialog shown = dialog;
      SwingUtilities.invokeAndWait(shown::dispose);
    }
  }

  /**
   * @param container A container.
   * @param label The label of a button.
   * @return The button of the container with the label, <code>null</code> if none.
   */
  private static JButton findButton(Container container, String label) {
    for (Component component : container.getComponents()) {
      if (component instanceof JButton && label.equals(((JButton) component).getText())) {
        return (JButton) component;
      }
      JButton found = component instanceof Container ? findButton((Container) component, label) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
