package ro.dalvetec.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import org.junit.Test;

import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * The outline of an XML document, built from its tokens and kept up to date on edits.
 */
public class LiveTreeModelTest {

  /**
   * A plain document read by 1 based lines, as the editor documents are.
   */
  private static class LineDocument extends PlainDocument implements LineDocumentBase {
    @Override
    public String getDefaultLineDelimiter() {
      return "\n";
    }

    @Override
    public int getLineOfOffset(int offset) {
      return getDefaultRootElement().getElementIndex(offset) + 1;
    }

    @Override
    public int getColumnOfOffset(int offset) throws BadLocationException {
      return offset - getOffsetOfLineStart(getLineOfOffset(offset));
    }

    @Override
    public int getOffsetOfLineStart(int line) {
      return getDefaultRootElement().getElement(line - 1).getStartOffset();
    }

    @Override
    public int getOffsetOfLineEnd(int line) {
      return Math.min(getDefaultRootElement().getElement(line - 1).getEndOffset(), getLength());
    }

    @Override
    public int getLineCount() {
      return getDefaultRootElement().getElementCount();
    }

    @Override
    public boolean merge(CharSequence newDocumentContent) {
      throw new UnsupportedOperationException();
    }

    @Override
    public CharSequence getLineText(int lineIdx) throws BadLocationException {
      Element el = getDefaultRootElement().getElement(lineIdx);
      String text = getText(el.getStartOffset(),
          Math.min(el.getEndOffset(), getLength()) - el.getStartOffset());
      return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    }

    @Override
    public void addLastNotifiedDocumentListener(DocumentListener listener) {
      addDocumentListener(listener);
    }

    @Override
    public void removeLastNotifiedDocumentListener(DocumentListener listener) {
      removeDocumentListener(listener);
    }

    @Override
    public boolean isUseSpacesInsteadTab() {
      return false;
    }

    @Override
    public void setUseSpacesInsteadTab(boolean insertTabAsSpaces) {
      // Not needed.
    }
  }

  private static String tree(LiveTreeModel model, Object node) {
    StringBuilder sb = new StringBuilder(((ITokenItem) node).getName());
    int count = model.getChildCount(node);
    if (count > 0) {
      List<String> children = new ArrayList<String>();
      for (int i = 0; i < count; i++) {
        children.add(tree(model, model.getChild(node, i)));
      }
      sb.append(children);
    }
    return sb.toString();
  }

  /**
   * The elements become the nodes of the tree; an element typed later joins it, one removed
   * leaves it.
   */
  @Test
  public void testXmlOutline() throws Exception {
    final LineDocument doc = new LineDocument();
    doc.insertString(0, "<a>\n  <b x='1'/>\n  <c>t</c>\n</a>", null);
    final LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new XMLLexerTokenMarker()));
    ITokenItem root = model.getFirstNode();
    assertEquals("a[b, c]", tree(model, root));
    assertEquals(0, root.getLine());

    doc.addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        model.update(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        model.update(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        model.update(e);
      }
    });
    doc.insertString(doc.getText(0, doc.getLength()).indexOf("</a>"), "  <d/>\n", null);
    assertEquals("a[b, c, d]", tree(model, model.getFirstNode()));
    ITokenItem d = model.getChild(model.getFirstNode(), 2);
    assertEquals(3, d.getLine());
    assertEquals(2, d.getColumn());

    String text = doc.getText(0, doc.getLength());
    doc.remove(text.indexOf("  <c>"), "  <c>t</c>\n".length());
    assertEquals("a[b, d]", tree(model, model.getFirstNode()));
  }
}
