/*
 * Extends the character buffer with a record of which DOM node produced each run of characters,
 * kept in the parallel arrays offsets and nodes, whose first count entries are valid. A new entry
 * starts only when an append comes from a node other than the last one seen, compared by identity.
 * writeTo then replays the runs in order, setting each run's node on the tracker before writing
 * its chars.
 */
package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Version for node serialization (it associates nodes with their string
 * representation)
 * 
 */
public class NodeBuffer extends CharBuffer {
  private int count = 0;
  private int[] offsets = null;
  private Node[] nodes = null;
  private Node lastNode = null;

  public NodeBuffer(int capacity) {
    super(capacity, false);
    offsets = new int[capacity/2];
    nodes = new Node[capacity/2];
  }

  private void growNodeArrays() {
    // Doubles both parallel arrays when one slot remains, so they always stay the same length.
    if (count == offsets.length - 1) {
      int[] os = offsets;
      offsets = new int[offsets.length * 2];
      System.arraycopy(os, 0, offsets, 0, os.length);
      Node[] ns = nodes;
      nodes = new Node[nodes.length * 2];
      System.arraycopy(ns, 0, nodes, 0, ns.length);
    }
  }

  private void reserveNodeSpace(int len) {
    if (count + len >= offsets.length) {
      int[] os = offsets;
      offsets = new int[offsets.length + len * 2];
      System.arraycopy(os, 0, offsets, 0, os.length);
      Node[] ns = nodes;
      nodes = new Node[nodes.length + len * 2];
      System.arraycopy(ns, 0, nodes, 0, ns.length);
    }
  }

  public void appendString(String data, Node node) {
    if (lastNode != node) {
      growNodeArrays();
      offsets[count] = length;
      nodes[count++] = node;
      lastNode = node;
    }
    super.appendString(data, node);
  }

  public void appendChar(char data, Node node){
    if (lastNode != node) {
      growNodeArrays();
      offsets[count] = length;
      nodes[count++] = node;
      lastNode = node;
    }
    super.appendChar(data, node);
  }

  public void appendBuffer(CharBuffer buffer){
    if (!buffer.isSimple()) {
      NodeBuffer nb = (NodeBuffer) buffer;
      reserveNodeSpace(nb.count);
      // The merged buffer's offsets are shifted by this buffer's current length, which must happen
      // before the super call advances length.
      for (int k = count, i = 0, end = count + nb.count; k < end; k++, i++) {
        offsets[k] = nb.offsets[i] + length;
      }
      System.arraycopy(nb.nodes, 0, nodes, count, nb.count);
      count += nb.count;
      // Cleared so the next append opens a new entry even if it comes from the last merged node.
      lastNode = null;
    }
    super.appendBuffer(buffer);
  }

  protected boolean isSimple() {
    return false;
  }

  public void reset() {
    lastNode = null;
    count = 0;
    super.reset();
  }

  public void writeTo(Writer out, NodeTracker nodeTracker) throws IOException {
    int end, start;
    for(int pos = 0; pos <= count - 1; pos++){
      start = offsets[pos];
      end = -1;
      // The last run ends at length; offsets [0,5] with length 9 write chars 0-5 and then 5-9.
      if (pos == count - 1) {
        end = length;
      } else {
        end = offsets[pos + 1];
      }
      nodeTracker.setCurrentNode(nodes[pos]);
      out.write(buffer, start, end - start);
    }
  }

  public Node getFirstNode() {
    Node n = null;
    if (nodes.length > 0) {
      n = nodes[0];
    }
    return n;
  }
}
