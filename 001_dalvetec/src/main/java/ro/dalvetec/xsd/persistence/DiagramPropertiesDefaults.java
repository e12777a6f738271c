package ro.dalvetec.xsd.persistence;

/**
 * The properties the XML Schema diagram shows below its components by default.
 */
public final class DiagramPropertiesDefaults {

  /**
   * The default property groups: none, so the diagram shows no additional properties until the
   * user picks some.
   */
  public static final AdditionalPropertiesPO[] DEFAULT_ADDITIONAL_PROPERTIES = new AdditionalPropertiesPO[0];

  /**
   * Constants only.
   */
  private DiagramPropertiesDefaults() {
  }
}
