package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Node;

import ro.dalvetec.document.Validatable;

/**
 * A buffered serializer.
 *
 */
public class BufferedSerializer implements Serializer2 {

  protected final OutputFormat2 format;

  /**
   * The current destination. It is swapped with captureWriter while capturing.
   */
  protected Writer writer;

  /**
   * Non-null while a capture runs, from startDocument() until getText() ends it.
   */
  protected StringWriter captureWriter;

  /**
   * The writer that getText() restores when capture ends.
   */
  protected Writer previousWriter;

  /** The size of the buffer. */
  private static final int BUFFER_SIZE = 4096;
  /** The buffer. */
  private final char[] buffer = new char[BUFFER_SIZE];
  /** The position in the buffer. */
  private int bufferPos = 0;

  /** No chars. */
  protected static final char[] EMPTY_CHARS = new char[]{};

  /**
   * The current node.
   */
  private Node currentNode;

  public BufferedSerializer(Writer writer, OutputFormat2 format) {
    this.writer = writer;
    this.format = format;
    captureWriter = null;
    previousWriter = null;
    bufferPos = 0;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#startDocument()
   */
  @Override
  public void startDocument() throws IOException {
    if (captureWriter == null) {
      // Write out what was buffered for the old writer before switching, so it is not diverted
      // into the capture.
      setEscaped(false);
      captureWriter = new StringWriter();
      previousWriter = writer;
      writer = captureWriter;
    }
  }

  /**
   * If in capture mode, returns the serialized content, otherwise nothing.
   */
  @Override
  public String getText() throws IOException {
    // Only while capture is active. getText() brings the original writer back, and a later
    // startDocument() starts a new capture.
    if (writer == captureWriter) {
      // Move the buffered chars into the capture before reading it.
      setEscaped(false);
      writer = previousWriter;
      String text = captureWriter.toString();
      captureWriter = null;
      return text;
    }
    return null;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeStartTag(java.lang.String, org.w3c.dom.Node)
   */
  @Override
  public void writeStartTag(String tag, Node fromNode) throws IOException {
    currentNode = fromNode;
    int length = tag.length();
    for (int i = 0; i < length; ++i) {
      // A full buffer is written out before the next char is stored, so the index stays within
      // 4096. write(buffer) writes all 4096 chars.
      if (bufferPos == BUFFER_SIZE) {
        writer.write(buffer);
        bufferPos = 0;
      }
      buffer[bufferPos] = tag.charAt(i);
      ++bufferPos;
    }
    flushIfNeeded();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeBuffer(java.lang.StringBuilder, org.w3c.dom.Node)
   */
  @Override
  public void writeBuffer(StringBuilder buffer, Node fromNode) throws IOException {
    currentNode = fromNode;
    int length = buffer.length();
    for (int i = 0; i < length; ++i) {
      if (bufferPos == BUFFER_SIZE) {
        writer.write(this.buffer);
        bufferPos = 0;
      }
      this.buffer[bufferPos] = buffer.charAt(i);
      ++bufferPos;
    }
    flushIfNeeded();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeChar(char, org.w3c.dom.Node)
   */
  @Override
  public void writeChar(char ch, Node fromNode) throws IOException {
    currentNode = fromNode;
    if (bufferPos == BUFFER_SIZE) {
      writer.write(buffer);
      bufferPos = 0;
    }
    buffer[bufferPos] = ch;
    ++bufferPos;
    flushIfNeeded();
  }

  /**
   * Flushes the content of the buffer if the writer is "validatable".
   */
  private void flushIfNeeded() throws IOException {
    // Only a Validatable writer that reports itself valid forces a flush after each write. Any
    // other writer gets output when the buffer fills, or on setEscaped() or flush().
    if (writer instanceof Validatable && ((Validatable)writer).isValid()) {
      flush();
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeNode(org.w3c.dom.Node)
   */
  @Override
  public void writeNode(Node node) throws IOException {
    currentNode = node;
    if (bufferPos == BUFFER_SIZE) {
      writer.write(buffer);
      bufferPos = 0;
    }
    // A node boundary is marked by a single space; there is no line wrapping here.
    buffer[bufferPos] = ' ';
    ++bufferPos;
    flushIfNeeded();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeChildren(boolean, org.w3c.dom.Node, int)
   */
  @Override
  public void writeChildren(boolean pendingSpace, Node parent, int endTagLength) throws IOException {
    // Do nothing
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#endElement()
   */
  @Override
  public void endElement() throws IOException {
    // Unlike the other write methods, this does not call flushIfNeeded(), so the newline stays
    // buffered.
    if (bufferPos == BUFFER_SIZE) {
      writer.write(buffer);
      bufferPos = 0;
    }
    buffer[bufferPos] = '\n';
    ++bufferPos;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setIndent(boolean)
   */
  @Override
  public void setIndent(boolean allowIndent) throws IOException {
    // Only writes a new line.
    endElement();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setEscaped(boolean)
   */
  @Override
  public void setEscaped(boolean escaped) throws IOException {
    // Write everything what is buffered, because there is no indentation.
    writer.write(buffer, 0, bufferPos);
    bufferPos = 0;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#flush()
   */
  @Override
  public void flush() throws IOException {
    // Set formatting false force flush
    setFormatting(false, true);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setFormatting(boolean, boolean)
   */
  @Override
  public void setFormatting(boolean atNewLine, boolean flush) throws IOException {
    // Both arguments are ignored. Every call writes out the buffer and flushes the writer.
    writer.write(buffer, 0, bufferPos);
    writer.flush();
    bufferPos = 0;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#newLine()
   */
  @Override
  public void newLine() {
    // Do nothing
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#endFormatting()
   */
  @Override
  public void endFormatting() {
    // Do nothing
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#getIndentChars(int)
   */
  @Override
  public char[] getIndentChars(int indent) {
    // There is no indentation in this serializer. The shared empty array must not be changed by
    // callers.
    return EMPTY_CHARS;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#getDepth()
   */
  @Override
  public int getDepth() {
    return 0;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setDepth(int)
   */
  @Override
  public void setDepth(int depth) {
    // Do nothing
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#getLength()
   */
  @Override
  public int getLength() {
    return 0;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setLineLength(int)
   */
  @Override
  public void setLineLength(int indent) {
    // Do nothing
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setMaxLineLength(int)
   */
  @Override
  public void setMaxLineLength(int max) {
    // Do nothing
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#getCurrentNode()
   */
  @Override
  public Node getCurrentNode() {
    // The node of the last character write. endElement() does not change it.
    return currentNode;
  }

  @Override
  public boolean hasContent() {
    // Always false, even while chars are buffered.
    return false;
  }

}
