package ro.dalvetec.exml.ant.core.project;

import java.io.Reader;

/**
 * An Ant build file (or an imported one) to parse: the reader of its content and its system ID.
 */
public class AntParserInput {
  /** The system id. */
  private final String systemID;
  /** The reader of the content. */
  private final Reader reader;

  /**
   * Constructor.
   * @param reader The reader of the content.
   * @param systemID The system ID.
   */
  public AntParserInput(Reader reader, String systemID) {
    this.reader = reader;
    this.systemID = systemID;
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
