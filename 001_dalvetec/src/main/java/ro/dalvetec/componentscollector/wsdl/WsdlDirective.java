package ro.dalvetec.componentscollector.wsdl;

/**
 * An import or include of a WSDL document: the document it brings in.
 */
public class WsdlDirective {

  private final String location;

  /**
   * @param location The location of the document brought in.
   */
  public WsdlDirective(String location) {
    this.location = location;
  }

  /** @return The location of the document brought in. */
  public String getLocation() {
    return location;
  }
}
