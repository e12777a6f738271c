package ro.dalvetec.azcheck.ui;

import ro.dalvetec.lexer.text.TextLexerTokenMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.ecss.component.spellcheck.SpellCheckIterator;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.exml.options.Options;

/**
 * Spell-checks regions of a text component and highlights the misspelled words.
 * 
 */
public class SpellCheckHighlighter extends AbstractSpellChecker implements DocumentListener {

  /**
   * Text component we are working on.
   */
  private JTextComponent textComponent;

  /**
   * Highlights added by this highlighter.
   */
  private List<Highlighter.Highlight> highlights = new ArrayList<Highlighter.Highlight>();

  /**
   * Constructor.
   * 
   * @param textComponent the text component to highlight.
   */
  private SpellCheckHighlighter(JTextComponent textComponent) {
    this.textComponent = textComponent;
    // The document's listener list is the only reference install leaves behind. The instance lives
    // as long as it stays registered on that document.
    this.textComponent.getDocument().addDocumentListener(this);
  }

  /**
   * Remove highlight listeners for the document of the given text component.
   * 
   * @param textComponent the text component to remove document listener for.
   */
  public static void removeHighlightListeners(JTextComponent textComponent) {
    // Only AbstractDocument exposes its listeners, so other documents keep any highlighter
    // registered on them. Every SpellCheckHighlighter found is removed, not just the first.
    Document document = textComponent.getDocument();

    if (document instanceof AbstractDocument) {
      DocumentListener[] listeners = ((AbstractDocument)document).getDocumentListeners();
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] instanceof SpellCheckHighlighter) {
          document.removeDocumentListener(listeners[i]);
        }
      }
    }
  }

  /**
   * Gets the document being spell-checked.
   * 
   * @return The document.
   */
  @Override
  protected ro.dalvetec.document.SyntaxDocumentBase getDocument() {
    // install puts a SyntaxDocumentBase on the component, so this cast holds for instances it
    // creates.
    return (SyntaxDocumentBase)textComponent.getDocument();
  }

  /**
   * Rechecks the whole document.
   * 
   * @param e The modify event.
   */
  @Override
  public void insertUpdate(DocumentEvent e) {
    // Each insertion or removal rechecks the whole text, not only the edited region.
    recheckAll();
  }

  /**
   * Rechecks the whole document.
   * 
   * @param e the modify event.
   */
  @Override
  public void removeUpdate(DocumentEvent e) {
    recheckAll();
  }

  /**
   * Attributes do not affect the text body.
   * 
   * @param e the modify event.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * Add and underline this error to the document.
   * @param offset the error offset.
   * @param length the error length.
   * @param position the position descriptor that describes this error.
   */
  @Override
  protected void reportError(int offset, int length, SpellProblem position) throws BadLocationException {
    // Keeps the tag returned by addHighlight so clearErrors can remove it later. The cast assumes
    // the highlighter's tags are Highlight objects.
    highlights.add((Highlighter.Highlight) textComponent.getHighlighter().addHighlight(offset, offset + length, new HighlightPainter2()));
  }

  /**
   * Remove errors from given range.
   * 
   * @param offset the the beginning of range to clear.
   * @param endOffs the ending offset of range to clear.
   */
  @Override
  protected void clearErrors(int offset, int endOffs) {
    for (Iterator<Highlighter.Highlight> it = highlights.iterator(); it.hasNext();) {
      Highlighter.Highlight highlight = it.next();
      // Only highlights lying entirely inside [offset, endOffs] are removed. A highlight that
      // crosses either bound stays.
      if (highlight.getStartOffset() >= offset && highlight.getEndOffset() <= endOffs) {
        textComponent.getHighlighter().removeHighlight(highlight);
        it.remove();
      }
    }
  }

  /**
   * Recheck everything once.
   */
  @Override
  public void recheckAll() {
    // A full recheck starts from an empty highlighter. With checking off or an empty document,
    // only the errors are cleared.
    if (isChecking() && getDocument().getLength() > 0) {
      textComponent.getHighlighter().removeAllHighlights(); // Remove all previous highlights.
      highlights.clear();
      checkRange(0, getDocument().getLength());
    } else {
      clearErrors(0, getDocument().getLength());
    }
  }

  /**
   * Add a spell checker listener for the text component.
   * 
   * @param context The current plugin context.
   * @param textComponent the text component.
   * @param wrap flag to turn on syntax wrap for the new document
   * if a new document will be installed on the text component.
   */
  public static void install(final AuthorInplaceContext context, JTextComponent textComponent, final boolean wrap) {
    // Drops any earlier highlighter first, so reinstalling never leaves two checkers on one
    // document.
    removeHighlightListeners(textComponent);
    // Both the in-place context argument "spell-check" and the global automatic spell check option
    // must be on. Otherwise no highlighter is installed.
    if (Boolean.TRUE.equals(context.getArguments().get("spell-check"))
        && ((SpellCheckOptions)Options.getInstance().getObjectProperty("spell.check.options")).automaticSpellCheck) {
      if (!(textComponent.getDocument() instanceof SyntaxDocumentBase)) {
        // The spell checker works on syntax documents.
        textComponent.setDocument(new TokenMarkedDocument(new TextLexerTokenMarker(), wrap));
      }
      SpellCheckHighlighter spellChecker = new SpellCheckHighlighter(textComponent) {
        @Override
        protected String getDefaultLanguage() {
          // The language comes from the edited element. For any other kind of element, null is
          // returned.
          if (context.getElem() instanceof ContainerNode) {
            return SpellCheckIterator.getLanguage((ContainerNode)context.getElem(),
                true,
                new HashMap<ContainerNode, String>());
          }
          return null;
        }
      };
      spellChecker.setEnabled(true);
    }
  }
}
