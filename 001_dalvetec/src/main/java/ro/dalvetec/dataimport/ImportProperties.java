package ro.dalvetec.dataimport;

/**
 * The properties of an import provider that shape the XML it makes: the names of the root
 * element and of the element made for each record.
 */
public class ImportProperties {

  /**
   * The name of the root element.
   */
  private final String rootName;

  /**
   * The name of the element made for each record.
   */
  private final String rowName;

  /**
   * Constructor.
   *
   * @param rootName The name of the root element.
   * @param rowName The name of the element made for each record.
   */
  public ImportProperties(String rootName, String rowName) {
    this.rootName = rootName;
    this.rowName = rowName;
  }

  /**
   * @return the name of the root element.
   */
  public String getRootName() {
    return rootName;
  }

  /**
   * @return the name of the element made for each record.
   */
  public String getRowName() {
    return rowName;
  }
}
