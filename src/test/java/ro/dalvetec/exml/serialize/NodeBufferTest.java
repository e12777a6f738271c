package ro.dalvetec.exml.serialize;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The text of a node buffer is written with the node that produced it.
 */
public class NodeBufferTest {

  /**
   * Text of the parent appended after a child's buffer was merged is written as the parent's.
   */
  @Test
  public void textAfterMergedBufferKeepsItsNode() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Node parent = doc.createElement("p");
    Node child = doc.createElement("b");
    NodeBuffer buffer = new NodeBuffer(16);
    buffer.appendString("<p>", parent);
    NodeBuffer childBuffer = new NodeBuffer(16);
    childBuffer.appendString("<b/>", child);
    buffer.appendBuffer(childBuffer);
    buffer.appendString("</p>", parent);

    final List<String> written = new ArrayList<String>();
    final Node[] current = new Node[1];
    buffer.writeTo(new Writer() {
      @Override
      public void write(char[] cbuf, int off, int len) throws IOException {
        written.add(current[0].getNodeName() + ":" + new String(cbuf, off, len));
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    }, node -> current[0] = node);

    assertEquals("[p:<p>, b:<b/>, p:</p>]", written.toString());
  }
}
