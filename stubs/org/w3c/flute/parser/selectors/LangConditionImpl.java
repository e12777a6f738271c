package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.flute.css.sac.LangCondition;

/**
 * The <code>:lang(code)</code> condition.
 */
public class LangConditionImpl implements LangCondition {

  /**
   * The language code.
   */
  private final String lang;

  /**
   * Constructor.
   *
   * @param lang The language code.
   */
  public LangConditionImpl(String lang) {
    this.lang = lang;
  }

  @Override
  public short getConditionType() {
    return SAC_LANG_CONDITION;
  }

  @Override
  public String getLang() {
    return lang;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return ":lang(" + lang + ")";
  }

  @Override
  public String toString() {
    return getSerialization(null);
  }
}
