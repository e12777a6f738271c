package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * A buffered indenting serializer.
 *
 */
public class IndentingSerializer extends BufferedSerializer implements NodeTracker {

  /** The content-buffer. */
  protected CharBuffer contentBuffer;
  /** The line-buffer. */
  protected CharBuffer lineBuffer;
  /** The value of pending spaces. */
  private int pendingSpaces;
  /** The line indent. */
  private int lineIndent;
  /** The indent level. */
  private int indentLevel;
  /** Whether track lines. */
  private final boolean trackLines;
  /** Extra indent. */
  private int baseIndent = 0;
  /**
   * The current node.
   */
  private Node currentNode;

  /**
   * Add extra indent.
   * (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.BufferedSerializer#setMaxLineLength(int)
   */
  @Override
  public void setMaxLineLength(int length) {
    // Despite the method name, this sets an extra indent that is added to line-width calculations.
    // It lasts only until the content buffer is next reset.
    this.baseIndent = length;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setLineLength(int)
   */
  @Override
  public void setLineLength(int indent) {
    // The indent for the next line written. setEscaped() later resets it to indentLevel.
    lineIndent = indent;
  }

  /** Max line buffer in chars. */
  private static final int MAX_LINE_BUFFER = 10000;

  /** Max content buffer in chars. */
  private static final int MAX_CONTENT_BUFFER = 10000;

  /**
   * Create an indenting serializer. Uses the format's line separator and line
   * width.
   *
   * @param writer The writer to use
   * @param format The format characteristics to use
   * @param trackLineLengths Whether the created buffers track line lengths
   */
  public IndentingSerializer(Writer writer, OutputFormat2 format, boolean trackLineLengths) {
    super(writer, format);
    trackLines = trackLineLengths;
    // createBuffer is overridable and runs inside this constructor, before subclass fields are
    // initialized. An override must not rely on them.
    contentBuffer = createBuffer(80);
    lineBuffer = createBuffer(20);
    pendingSpaces = 0;
    indentLevel = 0;
    lineIndent = 0;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.BufferedSerializer#startDocument()
   */
  @Override
  public void startDocument() throws IOException {
    if (captureWriter == null) {
      // Pending line text is moved into the content buffer and written to the old writer before
      // the switch.
      contentBuffer.appendBuffer(lineBuffer);
      resetLineBuffer();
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
    if (writer == captureWriter) {
      // Pending line text is moved into the content buffer so that it ends up in the captured
      // text.
      contentBuffer.appendBuffer(lineBuffer);
      resetLineBuffer();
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
  public void writeStartTag(String tag, Node fromNode) {
    lineBuffer.appendString(tag, fromNode);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeBuffer(java.lang.StringBuilder, org.w3c.dom.Node)
   */
  @Override
  public void writeBuffer(StringBuilder buffer, Node fromNode) {
    lineBuffer.appendString(buffer.toString(), fromNode);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeChar(char, org.w3c.dom.Node)
   */
  @Override
  public void writeChar(char ch, Node fromNode) {
    lineBuffer.appendChar(ch, fromNode);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeNode(org.w3c.dom.Node)
   */
  @Override
  public void writeNode(Node node) throws IOException {
    // Called at each break opportunity. The line buffer holds the text since the previous call,
    // and pendingSpaces counts the separators still owed before it.
    if (lineBuffer.getLength() > 0) {

      // Only line break if there is any text
      boolean hadText = contentBuffer.getLength() > 0;

      // Will the whitespace and line-buffer exceed the line width?
      int currentLength = limitIndent(lineIndent)
          + baseIndent
          + contentBuffer.getLineLength(false)
          + pendingSpaces
          + lineBuffer.getLineLength(true);

      // For example, width 72, indent 8, 50 chars already on the line, 1 pending space and 20 new
      // chars give 79 > 72. The current line is written and the new text starts on the next one.
      if (format.getLineWidth() > 0 && currentLength > format.getLineWidth()) {
        setEscaped(false);
        // No separator when the line was empty, so a single overlong token does not produce a
        // blank line.
        if (hadText) {
          writer.write(format.getLineSeparator());
        }
      }
      while (pendingSpaces > 0) {
        // Spaces are attributed to the first node of the pending text, or to the given node when
        // the line buffer has none.
        contentBuffer.appendChar(' ', lineBuffer.getFirstNode() != null ? lineBuffer.getFirstNode() : node);
        pendingSpaces--;
      }
      contentBuffer.appendBuffer(lineBuffer);
      resetLineBuffer();
    }
    // Always counts one separator, even when the line buffer was empty, so consecutive calls add
    // up spaces.
    ++pendingSpaces;
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#writeChildren(boolean, org.w3c.dom.Node, int)
   */
  @Override
  public void writeChildren(boolean pendingSpace, Node node, int endTagLength) throws IOException {
    // Checks only when both buffers hold text. endTagLength reserves room for the closing tag so
    // that it is not pushed past the width.
    if (lineBuffer.getLength() > 0 && contentBuffer.getLength() > 0) {
      int currentLength = limitIndent(lineIndent)
          + baseIndent
          + contentBuffer.getLineLength(false)
          + pendingSpaces
          + lineBuffer.getLineLength(true)
          + endTagLength;
      if (format.getLineWidth() > 0 && currentLength > format.getLineWidth()) {
        setEscaped(false);
        writer.write(format.getLineSeparator());
      }
      // Without pendingSpace the line text stays in the line buffer, even if a line separator was
      // just written.
      if (pendingSpace) {
        while (pendingSpaces > 0) {
          contentBuffer.appendChar(' ', node);
          pendingSpaces--;
        }
        contentBuffer.appendBuffer(lineBuffer);
        resetLineBuffer();
      }
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#endElement()
   */
  @Override
  public void endElement() throws IOException {
    flushLine(false, true);
  }

  /**
   * Flush.
   *
   * @param escaped Escaped flag
   * @param atNewline New line flag
   * @throws java.io.IOException
   */
  private void flushLine(boolean escaped, boolean atNewline) throws IOException {
    // Move the pending line content into the content buffer
    if (lineBuffer.getLength() > 0) {
      // Spaces owed before the line text are added with no node attached.
      while (pendingSpaces > 0) {
        contentBuffer.appendChar(' ', null);
        pendingSpaces--;
      }
      contentBuffer.appendBuffer(lineBuffer);
      resetLineBuffer();
    }

    // Write the content buffer
    setEscaped(escaped);

    // Optionally write new line
    if (atNewline) {
      // Written directly to the writer after the content, so it carries no indentation.
      writer.write(format.getLineSeparator());
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setEscaped(boolean)
   */
  @Override
  public void setEscaped(boolean escaped) throws IOException {
    // With an empty content buffer nothing is written, and lineIndent and pendingSpaces keep their
    // values.
    if (contentBuffer.getLength() > 0) {
      if (format.isIndenting() && !escaped) {
        // Write indentation only if not escaped
        int indent = limitIndent(lineIndent);
        Node node = contentBuffer.getFirstNode();
        // Records the parent of the line's first node as the current node.
        if (node != currentNode && node != null) {
          currentNode = node.getParentNode();
        }
        writeIndent(indent);
      }

      // The next line uses the depth in effect at the moment this line is written.
      lineIndent = indentLevel;
      pendingSpaces = 0;
      // The buffer gets this serializer as its NodeTracker and may update the current node while
      // writing.
      contentBuffer.writeTo(writer, this);
      resetContentBuffer();
    }
  }

  /**
   * Truncate if > 50% linewidth.
   * @param indent The indent value
   * @return The length
   */
  private int limitIndent(int indent) {
    // For example, width 72 and indent 40 give 80 > 72, so the indent is cut to 36. A width of 0
    // disables the cap.
    if (2 * indent > format.getLineWidth() && format.getLineWidth() > 0) {
      indent = format.getLineWidth() / 2;
    }
    return indent;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#getLength()
   */
  @Override
  public int getLength() {
    if (format.getIndent() != 0) {
      // Returns the next line's indent in levels. For example, lineIndent 12 with indent 4 gives
      // 3.
      return lineIndent / format.getIndent();
    }
    return 0;
  }

  /**
   * Write indent characters at the beginning of a line,
   * at specified indentation level,
   * if indenting was specified
   * @param indent The indent value
   * @exception java.io.IOException An I/O exception occurred
   */
  private void writeIndent(int indent) throws IOException {
    writer.write(getIndentChars(indent));
  }

  /**
   * Get the indent chars.
   * @param indent The indent value
   * @return The indent characters
   */
  @Override
  public char[] getIndentChars(int indent) {
    char[] chars = EMPTY_CHARS;
    boolean preserveTabs = format.isPreserveEntities();
    int indentValue = format.getIndent();
    if (preserveTabs) {
      // Each indent unit becomes one tab and any remainder is dropped. For example, indent 10 with
      // unit 4 gives 2 tabs. A unit of 0 gives no tabs.
      int count = indentValue == 0 ? 0 : indent / indentValue;
      if (count > 0) {
        chars = new char[count];
        for (int i = 0; i < count; i++) {
          chars[i] = '\t';
        }
      }
    } else if (indent > 0) {
      chars = new char[indent];
      for (int i = 0; i < indent; ++i) {
        chars[i] = ' ';
      }
    }
    return chars;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setFormatting(boolean, boolean)
   */
  @Override
  public void setFormatting(boolean escaped, boolean atNewline) throws IOException {
    // Write any pending content, then flush the writer
    if (contentBuffer.getLength() > 0 || lineBuffer.getLength() > 0) {
      flushLine(escaped, atNewline);
    }
    writer.flush();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#newLine()
   */
  @Override
  public void newLine() {
    // Deepens by one indent unit. When getIndent() returns 0 because the text is preformatted or
    // formatting is disabled, the depth does not change.
    indentLevel += format.getIndent();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#endFormatting()
   */
  @Override
  public void endFormatting() {
    indentLevel -= format.getIndent();
    //Make sure the indentLevel is not negative
    if(indentLevel < 0){
      indentLevel = 0;
    }
    // With nothing pending, the next line takes the reduced depth at once. Otherwise the pending
    // line keeps the indent it already had.
    if ((contentBuffer.getLength() + pendingSpaces + lineBuffer.getLength()) == 0) {
      lineIndent = indentLevel;
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#getDepth()
   */
  @Override
  public int getDepth() {
    return indentLevel;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#setDepth(int)
   */
  @Override
  public void setDepth(int indentLevel) {
    this.indentLevel = indentLevel;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.Serializer2#getCurrentNode()
   */
  @Override
  public Node getCurrentNode() {
    return currentNode;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.NodeTracker#setCurrentNode(org.w3c.dom.Node)
   */
  @Override
  public void setCurrentNode(Node currentNode ) {
    this.currentNode = currentNode;
  }


  /**
   * Resets the line buffer.
   */
  private void resetLineBuffer() {
    // A buffer that grew to 10000 chars or more is replaced by a new 1000-char buffer instead of
    // being reset.
    if (lineBuffer.getLength() < MAX_LINE_BUFFER) {
      lineBuffer.reset();
    } else {
      lineBuffer = createBuffer(1000);
    }
  }

  /**
   * Resets the content buffer.
   */
  private void resetContentBuffer() {
    if (contentBuffer.getLength() < MAX_CONTENT_BUFFER) {
      contentBuffer.reset();
    } else {
      contentBuffer = createBuffer(2500);
    }
    // baseIndent applies only to the content written in one flush.
    baseIndent = 0;
  }

  /**
   * Creates a buffer.
   * @param length The length of the buffer.
   * @return The buffer.
   */
  protected CharBuffer createBuffer(int length) {
    // Subclasses override this to supply their own buffer type.
    return new CharBuffer(length, trackLines);
  }

  /**
   * Returns the buffer length in characters.
   * @return The buffer length in characters.
   */
  public long getBufferedLength() {
    // The int sum is widened to long.
    return lineBuffer.getLength() + contentBuffer.getLength();
  }

}
