package ro.dalvetec.azcheck.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The spell check options: where in a document words are checked and which elements are skipped.
 * Stored in the options as "spell.check.options".
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class SpellCheckOptions implements PersistentObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SpellCheckOptions.class.getName());

  /** The DITA elements whose content is code or a name, not text: skipped by default. */
  private static final String[] DITA_IGNORED_ELEMENTS = {
      "*[contains(@class, ' pr-d/codeblock ')]",
      "*[contains(@class, ' pr-d/codeph ')]",
      "*[contains(@class, ' sw-d/filepath ')]",
      "*[contains(@class, ' sw-d/cmdname ')]",
      "*[contains(@class, ' sw-d/varname ')]",
      "*[contains(@class, ' topic/xref ')]/@href"
  };

  /** <code>true</code> to check the words while the user types. */
  public boolean automaticSpellCheck = true;
  /** <code>true</code> to check the text of elements. */
  public boolean spellCheckInText = true;
  /** <code>true</code> to check CDATA sections. */
  public boolean spellCheckInCDATA = true;
  /** <code>true</code> to check comments. */
  public boolean spellCheckInComments = true;
  /** <code>true</code> to check processing instructions. */
  public boolean spellCheckInPIs;
  /** <code>true</code> to check attribute values. */
  public boolean spellCheckInAttributeValues;
  /** <code>true</code> to check each part in the language its xml:lang or lang attribute gives. */
  public boolean obeyLangAttributes = true;
  /** XPath expressions of the elements that are not checked, may be <code>null</code>. */
  public String[] ignoreSpellCheckElements;

  /**
   * @return XPath expressions of the DITA elements not checked by default.
   */
  public static String[] getListWithDitaIgnoredElements() {
    return DITA_IGNORED_ELEMENTS.clone();
  }

  /**
   * @param contextKey The context (editor page) that asks.
   * @return <code>true</code> if words are checked while the user types.
   */
  public boolean isAutomaticSpellCheck(String contextKey) {
    return automaticSpellCheck;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // All values are valid.
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  @Override
  public Object clone() {
    try {
      SpellCheckOptions copy = (SpellCheckOptions) super.clone();
      copy.ignoreSpellCheckElements = ignoreSpellCheckElements == null ? null : ignoreSpellCheckElements.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }
}
