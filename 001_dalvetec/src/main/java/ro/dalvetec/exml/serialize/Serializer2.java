package ro.dalvetec.exml.serialize;

import java.io.IOException;

import org.w3c.dom.Node;

/**
 * Interface used to describe a serializer
 *
 */
public interface Serializer2 {

  public int getDepth();
  
  public char[] getIndentChars(int indent) ;
  
  public int getLength();
  
  public void setDepth(int depth);

  public void setFormatting(boolean formatting, boolean preserveSpace) throws IOException;

  public void endFormatting();

  public void setIndent(boolean indent) throws IOException;

  public void setEscaped(boolean escaped) throws IOException;

  /**
   * Serializes the node and its descendants passed to this.
   * 
   * @param node The node to be serialized
   * @throws IOException 
   */
  public void writeNode(Node node) throws IOException;

  /**
   * Serializes only the children of the node passed to this.
   * 
   * @param indent If current content should be indented.
   * @param node The parent node having only its children serialized.
   * @param nestingLevel 
   * @throws IOException 
   */
  public void writeChildren(boolean indent, Node node, int nestingLevel) throws IOException;

  /**
   * Serializes a start tag
   * @param tag The tag to be serialized
   * 
   * @param node The document node
   * 
   * @throws IOException 
   */
  public void writeStartTag(String tag, Node node) throws IOException;

  /**
   * Ends an element
   * @throws IOException 
   */
  public void endElement() throws IOException;

  /**
   * Serializes a string
   * @param text The text to be serialized.
   * @param node 
   * @throws IOException 
   */
  public void writeBuffer(StringBuilder text, Node node) throws IOException;

  /**
   * Adds a new line to writer
   */
  public void newLine();

  /**
   * Serializes a char
   * @param ch The char to be serialized
   * @param node 
   * @throws IOException 
   */
  public void writeChar(char ch, Node node) throws IOException;

  /**
   * Flushes the writer
   */
  public void flush() throws IOException;

  /**
   * Sets the maximum number of characters for a text line
   * @param maxLength The maximum number of characters on a line
   */
  public void setMaxLineLength(int maxLength);

  
  /**
   * Takes a position on the current line, unlike setMaxLineLength, which takes the limit.
   */
  public void setLineLength(int pos);
  /**
   * @return the serialized buffer as string
   */
  public String getText() throws IOException;

  public void startDocument() throws IOException;
  
  public boolean hasContent() ;
  
  public Node getCurrentNode() ;
}
