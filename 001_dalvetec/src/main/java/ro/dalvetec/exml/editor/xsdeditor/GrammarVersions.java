package ro.dalvetec.exml.editor.xsdeditor;

/**
 * The versions of the XML Schema language.
 */
public enum GrammarVersions {
  /** XML Schema 1.0. */
  VERSION_1_0("1.0"),
  /** XML Schema 1.1. */
  VERSION_1_1("1.1");

  /**
   * The version as written in the options and in the schemas.
   */
  private final String value;

  /**
   * Constructor.
   *
   * @param value The version as written in the options.
   */
  GrammarVersions(String value) {
    this.value = value;
  }

  /**
   * @return The version as written in the options.
   */
  public String getValue() {
    return value;
  }

  /**
   * @param value A version as written in the options ("1.0" or "1.1").
   * @return The version, or <code>null</code> when the value is none of them.
   */
  public static GrammarVersions fromValue(String value) {
    if (value != null) {
      for (GrammarVersions version : values()) {
        if (version.value.equals(value.trim())) {
          return version;
        }
      }
    }
    return null;
  }

  /**
   * @param value A version as written in the options.
   * @return The version; XML Schema 1.0 when the value is none of them.
   */
  public static GrammarVersions resolveVersion(String value) {
    GrammarVersions version = fromValue(value);
    return version != null ? version : VERSION_1_0;
  }
}
