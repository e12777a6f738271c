package ro.dalvetec.exml.tree;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.dom.builder.StackEntry;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Writes a tree of nodes as text, a node at a time, and reads that text as a {@link Reader}: a read
 * has the subclass write the next nodes ({@link #writeCurrentNode()}) until there is text enough.
 * The serializer remembers which node wrote each part of the text, so that a place in the text (a
 * problem a validator found there) gives back its nodes ({@link #collectNodes}).
 */
public abstract class TreeSerializer extends Reader {
  /**
   * The nodes being written, as {@link StackEntry} entries: the top one is written next, the ones
   * below are its open ancestors. Empty when the whole tree is written.
   */
  protected final Stack stack = new Stack();

  /**
   * Receives the text: what is appended belongs to {@link #currentNode}.
   */
  protected final Output output = new Output();

  /**
   * The root of the tree.
   */
  protected final ContentHolderNode rootNode;

  /**
   * The node whose text is being written.
   */
  protected ContentHolderNode currentNode;

  /**
   * The number of characters of the text already read.
   */
  private int readCount;

  /**
   * Constructor.
   * @param rootNode The root of the tree to write.
   */
  public TreeSerializer(ContentHolderNode rootNode) {
    this.rootNode = rootNode;
    rewind();
  }

  /**
   * Writes the node of the top entry of the {@link #stack} to the {@link #output} and moves the
   * stack on: to the node's first child, its next sibling or, its parent's closing written, the
   * parent's next sibling. Nothing when the stack is empty.
   *
   * @throws IOException If the text of a node cannot be read.
   */
  protected abstract void writeCurrentNode() throws IOException;

  /**
   * Reads the text, writing the nodes as far as needed.
   *
   * @see java.io.Reader#read(char[], int, int)
   */
  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    while (output.text.length() - readCount < len && !stack.isEmpty()) {
      writeCurrentNode();
    }
    int count = Math.min(len, output.text.length() - readCount);
    if (count <= 0) {
      return -1;
    }
    output.text.getChars(readCount, readCount + count, cbuf, off);
    readCount += count;
    return count;
  }

  /**
   * The text is held in memory: there is nothing to release.
   */
  @Override
  public void close() {
    // Nothing to release.
  }

  /**
   * Starts over: the next read gives the text from the root again.
   */
  public void rewind() {
    stack.clear();
    output.clear();
    readCount = 0;
    currentNode = null;
    if (rootNode != null) {
      stack.push(new StackEntry(rootNode, 0));
    }
  }

  /**
   * The nodes that wrote the text at a place of it. Lines and columns are 1 based; a place with no
   * end is the character before the column (a parser reports where it stopped, after the markup in
   * error), a place with no column its whole line.
   *
   * @param pos The place, in the text written so far.
   * @return The nodes that wrote text there, in the order of the text; empty when none did.
   */
  protected List<ContentHolderNode> collectNodes(DocumentPositionedInfo pos) {
    List<ContentHolderNode> found = new ArrayList<>();
    int lineStart = lineStart(pos.getLine());
    if (lineStart < 0) {
      return found;
    }
    int start;
    int end;
    if (pos.getColumn() < 1) {
      start = lineStart;
      int next = lineStart(pos.getLine() + 1);
      end = next < 0 ? output.text.length() : next;
    } else if (pos.getEndLine() > 0 && pos.getEndColumn() > 0 && lineStart(pos.getEndLine()) >= 0) {
      start = lineStart + pos.getColumn() - 1;
      end = lineStart(pos.getEndLine()) + pos.getEndColumn() - 1;
    } else if (pos.getLength() > 0) {
      start = lineStart + pos.getColumn() - 1;
      end = start + pos.getLength();
    } else {
      start = Math.max(lineStart, lineStart + pos.getColumn() - 2);
      end = start + 1;
    }
    for (int i = 0; i < output.starts.size(); i++) {
      int segmentStart = output.starts.get(i);
      int segmentEnd = i + 1 < output.starts.size() ? output.starts.get(i + 1) : output.text.length();
      ContentHolderNode node = output.nodes.get(i);
      if (segmentStart < end && segmentEnd > start && node != null && !found.contains(node)) {
        found.add(node);
      }
    }
    return found;
  }

  /**
   * @param line A line of the text, 1 based.
   * @return The offset where it begins, -1 when the text written so far has no such line.
   */
  private int lineStart(int line) {
    if (line < 1) {
      return -1;
    }
    int offset = 0;
    for (int i = 1; i < line; i++) {
      offset = output.text.indexOf("\n", offset);
      if (offset < 0) {
        return -1;
      }
      offset++;
    }
    return offset;
  }

  /**
   * The processing instruction an empty container holds: its only content is a static node.
   *
   * @param node The container.
   * @return Its first processing instruction child, <code>null</code> when it has none.
   */
  public static ProcessingInstructionNode findProcessingInstruction(ContainerNode node) {
    for (AuthorNode child : node.getContentNodes()) {
      if (child instanceof ProcessingInstructionNode) {
        return (ProcessingInstructionNode) child;
      }
    }
    return null;
  }

  /**
   * The text of the serializer, each part kept with the node that wrote it (the
   * {@link TreeSerializer#currentNode} of when it was appended).
   */
  protected final class Output {
    /** The text. */
    private final StringBuilder text = new StringBuilder();

    /** The offsets where the parts begin. */
    private final List<Integer> starts = new ArrayList<>();

    /** The nodes that wrote the parts. */
    private final List<ContentHolderNode> nodes = new ArrayList<>();

    /**
     * Appends text written by the current node.
     *
     * @param s The text.
     * @return This output.
     */
    public Output append(String s) {
      if (s != null && !s.isEmpty()) {
        if (nodes.isEmpty() || nodes.get(nodes.size() - 1) != currentNode) {
          starts.add(text.length());
          nodes.add(currentNode);
        }
        text.append(s);
      }
      return this;
    }

    /**
     * Drops the text.
     */
    private void clear() {
      text.setLength(0);
      starts.clear();
      nodes.clear();
    }
  }
}
