package ro.dalvetec.document;

/**
 * What a transformation scenario was run on, as kept with a document version: its main and
 * secondary inputs, its name, its type and the document type it belongs to.
 */
public class ScenarioSettings {
  /** The main input: the document transformed. */
  private final String inputXMLLocation;
  /** The secondary input, such as the stylesheet, or <code>null</code>. */
  private final String secondaryLocation;
  /** The scenario name. */
  private final String name;
  /** The scenario type, such as "XSL". */
  private final String type;
  /** The document type of the scenario, or <code>null</code>. */
  private final String documentTypeName;

  /**
   * Constructor.
   *
   * @param inputXMLLocation The main input.
   * @param secondaryLocation The secondary input, or <code>null</code>.
   * @param name The scenario name.
   * @param type The scenario type.
   * @param documentTypeName The document type of the scenario, or <code>null</code>.
   */
  public ScenarioSettings(String inputXMLLocation, String secondaryLocation, String name, String type,
      String documentTypeName) {
    this.inputXMLLocation = inputXMLLocation;
    this.secondaryLocation = secondaryLocation;
    this.name = name;
    this.type = type;
    this.documentTypeName = documentTypeName;
  }

  /** @return The main input. */
  public String getInputXMLLocation() {
    return inputXMLLocation;
  }

  /** @return The secondary input, or <code>null</code>. */
  public String getSecondaryLocation() {
    return secondaryLocation;
  }

  /** @return The scenario name. */
  public String getName() {
    return name;
  }

  /** @return The scenario type. */
  public String getType() {
    return type;
  }

  /** @return The document type of the scenario, or <code>null</code>. */
  public String getDocumentTypeName() {
    return documentTypeName;
  }
}
