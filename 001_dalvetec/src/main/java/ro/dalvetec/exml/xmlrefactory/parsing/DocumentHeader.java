package ro.dalvetec.exml.xmlrefactory.parsing;

import java.util.List;

/**
 * Document header.
 * 
 *
 */
public class DocumentHeader {
  
  /**
   * Prolog data. 
   */
  private String header;

  /**
   * BOM bytes.
   */
  private final List<Byte> bomBytes;

  /**
   * Document file encoding.
   */
  private final String encoding;

  /**
   * The line separator. 
   */
  private String lineSeparator;

  /**
   * Constructor.
   * 
   * @param header The document header.
   * @param bomBytes Document byte order mark.
   * @param encoding Document file encoding.
   * @param lineSeparator The line separator. 
   */
  public DocumentHeader(String header, List<Byte> bomBytes, String encoding, String lineSeparator) {
    // The list is stored as passed, not copied; later changes to it show here. It may be empty
    // when no BOM was found.
    this.header = header;
    this.bomBytes = bomBytes;
    this.encoding = encoding;
    this.lineSeparator = lineSeparator;
  }

  /**
   * @return Returns the header.
   */
  public String getHeader() {
    return header;
  }

  /**
   * @param pHeader The header to set.
   */
  public void setHeader(String pHeader) {
    // Only the header text can change. Encoding and BOM stay as detected when the object was
    // built.
    header = pHeader;
  }

  /**
   * @return Returns the lineSeparator.
   */
  public String getLineSeparator() {
    return lineSeparator;
  }

  /**
   * @return Returns the bomBytes.
   */
  public List<Byte> getBomBytes() {
    return bomBytes;
  }

  /**
   * @return Returns the encoding.
   */
  public String getEncoding() {
    return encoding;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Header: " + header + "\n" +
           "Encoding: " + encoding + "\n" +
           "BOM bytes size: " + bomBytes;
  }
}
