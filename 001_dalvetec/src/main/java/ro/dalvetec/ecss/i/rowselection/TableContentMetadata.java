package ro.dalvetec.ecss.i.rowselection;

import java.util.List;

import javax.xml.namespace.QName;

import ro.dalvetec.ecss.component.AuthorContentMetadata;

/**
 * Table content metadata.
 */
public class TableContentMetadata implements AuthorContentMetadata {
  
  /**
   * List of cell span indices info.
   */
  private final List<int[]> spanIndices;

  /**
   * Header names.
   */
  private final List<QName> headerNames;
  
  /**
   * Row count.
   */
  private int rowCount;
  
  /**
   * Column count.
   */
  private int columnCount;
  
  /**
   * Constructor.
   * 
   * @param headerNames Header names.
   * @param spanIndices List of cell span indices.
   * @param rowCount Row count.
   * @param columnCount Column count.
   */
  public TableContentMetadata(List<QName> headerNames, List<int[]> spanIndices, 
      int rowCount, int columnCount) {
    // Both lists are stored as given, so later changes by the caller show through the getters.
    this.headerNames = headerNames;
    this.spanIndices = spanIndices;
    // The counts are not checked against the list sizes or against each other.
    this.rowCount = rowCount;
    this.columnCount = columnCount;
  }
  
  /**
   * @return the spanIndices
   */
  public List<int[]> getSpanIndices() {
    // Returns the stored list itself; changes made through it alter this metadata.
    return spanIndices;
  }

  /**
   * @return the headerNames
   */
  public List<QName> getHeaderNames() {
    return headerNames;
  }

  /**
   * @return the rowCount
   */
  public int getRowCount() {
    return rowCount;
  }

  /**
   * @return the columnCount
   */
  public int getColumnCount() {
    return columnCount;
  }
}
