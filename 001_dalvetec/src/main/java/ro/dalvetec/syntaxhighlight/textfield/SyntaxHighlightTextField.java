package ro.dalvetec.syntaxhighlight.textfield;

import java.awt.Graphics2D;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.FieldView;
import javax.swing.text.View;

import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.syntaxhighlight.SyntaxEditorKit;
import ro.dalvetec.ui.UndoableTextField;

/**
 * A one line text field whose edits can be undone and which paints the text of a syntax
 * highlighted document (a {@link HighlightDocument}, such as a
 * {@link ro.dalvetec.document.SyntaxDocument} with a token marker) in the colors the options give
 * its tokens. Any other document, the selected text and a disabled field are painted plain.
 * The field starts with a syntax document of plain text.
 */
public class SyntaxHighlightTextField extends UndoableTextField {

  /**
   * Constructor of an empty field.
   */
  public SyntaxHighlightTextField() {
    super();
  }

  /**
   * The field starts with a syntax document with no token marker (plain text), so that the
   * completion and the editing helpers that work on syntax documents work on it.
   *
   * @see javax.swing.JTextField#createDefaultModel()
   */
  @Override
  protected Document createDefaultModel() {
    return new SyntaxDocument(null, true);
  }

  /**
   * Installs the user interface that paints the tokens.
   *
   * @see javax.swing.JTextField#updateUI()
   */
  @Override
  public void updateUI() {
    setUI(new SyntaxHighlightFieldUI());
  }

  /**
   * The user interface of the field: a text field one whose view paints the tokens.
   */
  private static class SyntaxHighlightFieldUI extends BasicTextFieldUI {
    /**
     * @see javax.swing.plaf.basic.BasicTextFieldUI#create(javax.swing.text.Element)
     */
    @Override
    public View create(Element elem) {
      return elem.getDocument() instanceof HighlightDocument ? new SyntaxFieldView(elem)
          : super.create(elem);
    }
  }

  /**
   * The view of the line of the field, painting each token in its color.
   */
  private static class SyntaxFieldView extends FieldView {
    /**
     * @param elem The element of the line.
     */
    SyntaxFieldView(Element elem) {
      super(elem);
    }

    /**
     * Paints the text of a range, token by token, each in the color of its kind.
     *
     * @see javax.swing.text.PlainView#drawUnselectedText(java.awt.Graphics2D, float, float, int, int)
     */
    @Override
    protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
        throws BadLocationException {
      float end = SyntaxEditorKit.drawTokens(this, g, x, y, p0, p1);
      return Float.isNaN(end) ? super.drawUnselectedText(g, x, y, p0, p1) : end;
    }
  }
}
