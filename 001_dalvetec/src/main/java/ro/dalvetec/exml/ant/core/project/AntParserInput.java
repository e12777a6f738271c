package ro.dalvetec.exml.ant.core.project;

import java.io.Reader;

/**
 * The ant parser input.
 */
public class AntParserInput {
  /** The content reader. */
  private Reader contentReader;
  /** The text. */
  private String text;
  /** The system id. */
  private String systemID;
  /** The reader. */
  private Reader reader;

  /**
   * Constructor.
   * @param contentReader The content reader.
   * @param text The text.
   */
  public AntParserInput(Reader contentReader, String text) {
    this.contentReader = contentReader;
    this.text = text;
  }

  /**
   * Get system id.
   * @return The system id.
   */
  public String getSystemID() {
    return systemID;
  }

  /**
   * Get reader.
   * @return The reader.
   */
  public Reader getReader() {
    return reader;
  }
}
