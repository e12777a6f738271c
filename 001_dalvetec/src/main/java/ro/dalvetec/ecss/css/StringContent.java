package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * The string content.
 */
public class StringContent implements StaticContent {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public StringContent(String text) {
    this.text = text;
  }

  /**
   * Gets the value.
   */
  public String getValue() {
    return text;
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 0;
  }
}
