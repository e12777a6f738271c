package ro.dalvetec.contentcompletion.external.ant;

import ro.dalvetec.contentcompletion.external.api.CCValue;

/**
 * A value an Ant attribute accepts, as the content completion proposes it.
 */
public class AntCCValue implements CCValue {

  /** The value. */
  private final String value;

  /**
   * @param value The value.
   */
  public AntCCValue(String value) {
    this.value = value;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public String getInsertString() {
    return value;
  }
}
