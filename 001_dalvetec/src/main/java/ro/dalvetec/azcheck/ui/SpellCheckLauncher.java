package ro.dalvetec.azcheck.ui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.spellcheck.SpellCheckIterator;
import ro.dalvetec.ecss.component.spellcheck.SpellCheckRequest;
import ro.dalvetec.exml.options.Options;

/**
 * Opens the interactive spell check of a page (an author page or a text page): a window holding
 * the spell check panel, whose checker walks the words of the page and shows the first misspelled
 * one.
 */
public class SpellCheckLauncher {

  /** The option that holds the spell check options. */
  private static final String OPTIONS_KEY = "spell.check.options";

  /**
   * Private constructor: static use only.
   */
  private SpellCheckLauncher() {
  }

  /**
   * Opens the spell check window for the page of the request and starts checking it, from the
   * word at the caret when the panel's "begin at caret" box is checked, else from the start.
   *
   * @param request The page to check.
   * @throws BadLocationException The caret is out of the document.
   */
  public static void startSpellCheck(SpellCheckRequest request) throws BadLocationException {
    AuthorComponent4 component = request.getAuthorComponent();
    SpellCheckPanel panel = new SpellCheckPanel();
    SpellCheckOptions options = (SpellCheckOptions) Options.getInstance().getObjectProperty(OPTIONS_KEY);
    SpellCursor cursor = new SpellCheckIterator(component, panel.isBeginAtCaret(), options);
    showPanel(panel, cursor);
  }

  /**
   * Opens the spell check window for a text and starts checking it, from the word at the caret
   * when the panel's "begin at caret" box is checked, else from the start.
   *
   * @param cursorFactory Makes the cursor that walks the words of the text; it is given
   *                      <code>true</code> to begin at the caret.
   */
  public static void startSpellCheck(Function<Boolean, SpellCursor> cursorFactory) {
    SpellCheckPanel panel = new SpellCheckPanel();
    showPanel(panel, cursorFactory.apply(panel.isBeginAtCaret()));
  }

  /**
   * Shows the panel in a window over the active one and starts its checker on a cursor; the panel
   * is released when the window closes.
   *
   * @param panel The spell check panel.
   * @param cursor Walks the words of the checked text.
   */
  private static void showPanel(SpellCheckPanel panel, SpellCursor cursor) {
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    JDialog dialog = new JDialog(owner, LanguageCombo.getString("Check_spelling"));
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dialog.getContentPane().add(panel.getPanel());
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        panel.release();
      }
    });
    panel.spellChecker.start(cursor);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
  }
}
