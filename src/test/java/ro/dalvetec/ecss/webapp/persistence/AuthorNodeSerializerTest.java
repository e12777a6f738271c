package ro.dalvetec.ecss.webapp.persistence;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The nodes of a document are saved as their path in it and found again when read back.
 */
public class AuthorNodeSerializerTest {

  /**
   * @param names The names of the root and of its children; a name with a slash gives the child
   * an element of the name after the slash.
   * @return The document.
   */
  private static AuthorDocumentImpl build(String... names) {
    AuthorDocumentImpl doc = new AuthorDocumentImpl(null, "file:/d.xml");
    ElementNode root = new ElementNode(names[0]);
    doc.appendChild(root);
    for (int i = 1; i < names.length; i++) {
      String[] parts = names[i].split("/");
      ElementNode child = new ElementNode(parts[0]);
      root.appendChild(child);
      if (parts.length > 1) {
        child.appendChild(new ElementNode(parts[1]));
      }
    }
    return doc;
  }

  /**
   * A node, the root and a node of no document are written; read back, the first two are the
   * same nodes and the last none; in a document that lost the node's path, it is none too.
   */
  @Test
  public void testWriteAndRead() throws Exception {
    AuthorDocumentImpl doc = build("r", "a", "b/c");
    AuthorElement root = doc.getRootElement();
    AuthorNode c = ((AuthorElement) root.getContentNodes().get(1)).getContentNodes().get(0);
    AuthorNodeSerializer serializer = new AuthorNodeSerializer(doc);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      serializer.writeItem(c, out);
      serializer.writeItem(doc, out);
      serializer.writeItem(build("x").getRootElement(), out);
      serializer.writeItem(c, out);
    }

    AuthorDocumentImpl other = build("r", "a", "b");
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      assertSame(c, serializer.readItem(in));
      assertSame(doc, serializer.readItem(in));
      assertNull(serializer.readItem(in));
      assertNull(new AuthorNodeSerializer(other).readItem(in));
    }
  }

  /**
   * In a document where the node's path goes through a text, the node read back is none.
   */
  @Test
  public void pathThroughATextReadsAsNone() throws Exception {
    AuthorDocumentImpl doc = build("r", "a", "b/c");
    AuthorNode c = ((AuthorElement) doc.getRootElement().getContentNodes().get(1)).getContentNodes().get(0);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      new AuthorNodeSerializer(doc).writeItem(c, out);
    }

    AuthorDocumentImpl other = build("r", "a");
    ((ElementNode) other.getRootElement()).appendChild(DomText.create(null, 0, 0, false));
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      assertNull(new AuthorNodeSerializer(other).readItem(in));
    }
  }
}
