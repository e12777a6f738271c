package ro.dalvetec.ecss.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.text.BadLocationException;

import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The document model over its content: node ranges, lookups by offset, text, namespaces and
 * references.
 */
public class DocumentModelTest {

  /**
   * &lt;doc xmlns:x="urn:x"&gt;ab&lt;x:i&gt;cd&lt;/x:i&gt;&lt;/doc&gt;, laid out as
   * [0 doc][1 root]a b[4 i]c d[7 /i][8 /root][9 /doc].
   */
  private ContentBuffer content;
  private AuthorDocumentImpl document;
  private ElementNode root;
  private ElementNode italic;

  @Before
  public void setUp() throws BadLocationException {
    content = new ContentBuffer();
    String text = "\0\0ab\0cd\0\0\0";
    content.insertChars(0, text.toCharArray(), 0, text.length());
    document = new AuthorDocumentImpl(content, "file:/tmp/a.xml");
    document.initPositions(content, 0, 9);
    root = new ElementNode("doc");
    root.initialize(content, 1, 8);
    root.setAttribute("xmlns:x", new AttrValue("urn:x"));
    italic = new ElementNode("x:i", "i");
    italic.initialize(content, 4, 7);
    document.appendChild(root);
    root.appendChild(DomText.create(content, 2, 3, false));
    root.appendChild(italic);
    italic.appendChild(DomText.create(content, 5, 6, false));
  }

  /**
   * The root element, the text without markers, and the namespace from the ancestors.
   */
  @Test
  public void testNodes() throws BadLocationException {
    assertSame(root, document.getRootElement());
    assertEquals("abcd", root.getTextContent());
    assertEquals("urn:x", italic.getNamespace());
    assertEquals("i", italic.getLocalName());
    assertNull(root.getNamespace());
    assertSame(document, italic.getOwnerDocument());
    assertFalse(root.isEmptyCSS3());
  }

  /**
   * Lookups by offset find the deepest node; ranges match exact nodes only.
   */
  @Test
  public void testLookupByOffset() {
    assertSame(italic, AuthorReferenceUtil.getNodeAtOffset(document, 5));
    assertSame(root, AuthorReferenceUtil.getNodeAtOffset(document, 3));
    assertSame(document, AuthorReferenceUtil.getNodeAtOffset(document, 9));
    assertTrue(AuthorReferenceUtil.isNodeRange(document, 4, 7));
    assertFalse(AuthorReferenceUtil.isNodeRange(document, 4, 6));
    assertTrue(AuthorReferenceUtil.getNodeRefAt(document, 4).isStartTag());
    assertTrue(AuthorReferenceUtil.getNodeRefAt(document, 5).isInsideText());
  }

  /**
   * Node offsets follow the edits of the content.
   */
  @Test
  public void testOffsetsFollowEdits() throws BadLocationException {
    content.insertChars(2, "XY".toCharArray(), 0, 2);
    assertEquals(6, italic.getStartOffset());
    assertEquals(10, root.getEndOffset());
    assertEquals("XYabcd", root.getTextContent());
  }

  /**
   * Content inside a reference is editable only if the reference was marked so.
   */
  @Test
  public void testReferences() {
    EntityReferenceNode3 ref = new EntityReferenceNode3("#ref");
    ElementNode inner = new ElementNode("p");
    root.appendChild(ref);
    ref.appendChild(inner);
    assertSame(ref, AuthorReferenceUtil.getEnclosingReference(inner));
    assertEquals(AuthorNode.NODE_TYPE_REFERENCE, ref.getType());
    assertFalse(AuthorReferenceUtil.isEditable(inner, false));
    ref.setAttribute("editable", new AttrValue("true"));
    assertTrue(AuthorReferenceUtil.isEditable(inner, false));
    assertTrue(AuthorReferenceUtil.isReferenceValid(ref, true));
    ref.setAttribute("level", new AttrValue("error"));
    assertFalse(AuthorReferenceUtil.isReferenceValid(ref, true));
  }
}
