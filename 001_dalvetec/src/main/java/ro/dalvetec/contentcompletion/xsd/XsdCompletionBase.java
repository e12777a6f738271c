package ro.dalvetec.contentcompletion.xsd;

import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;

/**
 * Proposes the values of attributes of XML Schema documents; can be turned off.
 */
public abstract class XsdCompletionBase extends AttributeValueCompletion {

  /** <code>true</code> when this completion proposes values. */
  private final boolean enabled;

  /** An enabled completion. */
  protected XsdCompletionBase() {
    this(true);
  }

  /**
   * @param enabled <code>true</code> when this completion proposes values.
   */
  protected XsdCompletionBase(boolean enabled) {
    this.enabled = enabled;
  }

  /** @return <code>true</code> when this completion proposes values. */
  public boolean isEnabled() {
    return enabled;
  }
}
