package ro.dalvetec.syntaxhighlight;

import java.awt.Graphics2D;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;

import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.ui.application.SignatureModel;

/**
 * A text area showing XML source with its tokens in their syntax colors (an element's source in
 * the Author preview): its document is a syntax document of the XML token marker, and its lines,
 * wrapped or not, are painted token by token.
 */
public class SyntaxTextArea extends SignatureModel {

  /**
   * @param lineWrap <code>true</code> to wrap the lines at the width of the area.
   */
  public SyntaxTextArea(boolean lineWrap) {
    super();
    setLineWrap(lineWrap);
  }

  /**
   * @return A syntax document of the XML token marker.
   * @see javax.swing.JTextArea#createDefaultModel()
   */
  @Override
  protected Document createDefaultModel() {
    return new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/xml"), true);
  }

  /**
   * Installs the user interface that paints the tokens.
   *
   * @see javax.swing.JTextArea#updateUI()
   */
  @Override
  public void updateUI() {
    setUI(new SyntaxTextAreaUI());
  }

  /**
   * The user interface of the area: a text area one whose views paint the tokens.
   */
  private static class SyntaxTextAreaUI extends BasicTextAreaUI {
    /**
     * @see javax.swing.plaf.basic.BasicTextAreaUI#create(javax.swing.text.Element)
     */
    @Override
    public View create(Element elem) {
      if (!(elem.getDocument() instanceof HighlightDocument)) {
        return super.create(elem);
      }
      JTextArea area = (JTextArea) getComponent();
      return area.getLineWrap() ? new SyntaxWrappedView(elem, area.getWrapStyleWord())
          : new SyntaxLinesView(elem);
    }
  }

  /**
   * The wrapped lines of the area, each token in its color.
   */
  private static class SyntaxWrappedView extends WrappedPlainView {
    /**
     * @param elem The element of the text.
     * @param wordWrap <code>true</code> to wrap at word boundaries.
     */
    SyntaxWrappedView(Element elem, boolean wordWrap) {
      super(elem, wordWrap);
    }

    /**
     * @see javax.swing.text.WrappedPlainView#drawUnselectedText(java.awt.Graphics2D, float, float, int, int)
     */
    @Override
    protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
        throws BadLocationException {
      float end = SyntaxEditorKit.drawTokens(this, g, x, y, p0, p1);
      return Float.isNaN(end) ? super.drawUnselectedText(g, x, y, p0, p1) : end;
    }
  }

  /**
   * The unwrapped lines of the area, each token in its color.
   */
  private static class SyntaxLinesView extends javax.swing.text.PlainView {
    /**
     * @param elem The element of the text.
     */
    SyntaxLinesView(Element elem) {
      super(elem);
    }

    /**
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
