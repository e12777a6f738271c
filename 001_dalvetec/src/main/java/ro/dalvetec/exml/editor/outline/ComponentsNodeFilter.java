package ro.dalvetec.exml.editor.outline;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import ro.dalvetec.outline.ITokenItem;

/**
 * Filters the outline of a document to its components: the elements whose start tag declares a
 * name (the targets, properties and macros of a build file, the global declarations of a schema).
 * The root of the outline is always shown.
 */
public class ComponentsNodeFilter implements Predicate<Object> {

  /**
   * A start tag with a <code>name</code> attribute.
   */
  private static final Pattern NAMED_START_TAG = Pattern.compile("^<[^\\s/>!?]+\\s[^>]*\\bname\\s*=");

  /**
   * The longest start tag read.
   */
  private static final int MAX_TAG_LENGTH = 4096;

  /**
   * The document outlined, <code>null</code> before the outline tells it.
   */
  private Document document;

  /**
   * @param document The document outlined, whose start tags are read.
   */
  public void setDocument(Document document) {
    this.document = document;
  }

  /**
   * @param node A node of the outline.
   * @return <code>true</code> if the node is shown: no token of the text, or the start tag of a
   *         component.
   */
  @Override
  public boolean test(Object node) {
    if (!(node instanceof ITokenItem)) {
      return true;
    }
    ITokenItem token = (ITokenItem) node;
    if (document == null) {
      return false;
    }
    Element lines = document.getDefaultRootElement();
    if (token.getLine() < 0 || token.getLine() >= lines.getElementCount()) {
      return false;
    }
    int start = lines.getElement(token.getLine()).getStartOffset() + token.getColumn();
    try {
      String text = document.getText(start, Math.min(MAX_TAG_LENGTH, document.getLength() - start));
      int end = text.indexOf('>');
      return NAMED_START_TAG.matcher(end >= 0 ? text.substring(0, end) : text).find();
    } catch (BadLocationException e) {
      return false;
    }
  }
}
