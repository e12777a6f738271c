package ro.dalvetec.azcheck.ui.spellcontrol;

import java.util.Locale;

/**
 * Class holding information on a single language.
 */
public class LanguageInfo implements Comparable<LanguageInfo> {
  /**
   * Language may be selected/unselected, it is used by spell checker.
   */
  private boolean selected;

  /**
   * English name of supported language.
   */
  private String englishName;

  /**
   * The localized name of supported language.
   */
  private String localName;

  /**
   * The ISO or other code for the language.
   */
  private String code;

  /**
   * Creates language info for specified language.
   * @param code code of a language.
   */
  public LanguageInfo(String code) {
    // Dashes become underscores, so "en-US" and "en_US" both yield code "en_US". The other
    // constructor and setCode do the same.
    this.code = code.replace('-', '_');
    Locale locale = parseLocale(this.code);
    englishName = locale.getDisplayName(Locale.ENGLISH);
    localName = locale.getDisplayName(locale);
    this.selected = false;
  }

  /**
   * Creates language info for specified language.
   * @param code code of a language.
   * @param selected whether the language is selected or not.
   */
  public LanguageInfo(String code, boolean selected) {
    this.code = code.replace('-', '_');
    Locale locale = parseLocale(this.code);
    englishName = locale.getDisplayName(Locale.ENGLISH);
    localName = locale.getDisplayName(locale);
    this.selected = selected;
  }
  /**
   * Creates copy of passed language info object.
   * @param source language info to copy from.
   */
  public LanguageInfo(LanguageInfo source) {
    // Names are copied, not recomputed, so values set through the setters survive the copy.
    code = source.code;
    englishName = source.englishName;
    localName = source.localName;
    selected = source.selected;
  }

  /**
   * Checks if language is selected.
   * @return boolean true if language is selected, otherwise - false.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * Marks the language as selected or not selected.
   * @param selected boolean true if language is marked as selected, otherwise - false.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * Gets English name of language.
   * @return String English name of language.
   */
  public String getEnglishName() {
    return englishName;
  }

  /**
   * Sets English name of language.
   * @param englishName String English name of language.
   */
  public void setEnglishName(String englishName) {
    this.englishName = englishName;
  }

  /**
   * Gets native (localized) name of language.
   * @return String localized name of language.
   */
  public String getLocalName() {
    return localName;
  }

  /**
   * Sets local name of language.
   * @param localName String local name of language.
   */
  public void setLocalName(String localName) {
    this.localName = localName;
  }

  /**
   * Gets language code.
   * @return String language code (as defined in constructor).
   */
  public String getCode() {
    return code;
  }

  /**
  * Sets language code.
  * @param code String code of language. If "-" is used instead of "_" it will be replaced by "_".
  */
  public void setCode(String code) {
    // Only the code changes. englishName and localName keep the values derived from the old code.
    this.code = code.replace('-', '_');
  }

  /**
   * Parse a locale string and generates the corresponding {@link Locale} object.
   * @param lang String locale language of (<code>ro</code>, <code>ro_RO</code> etc.).
   * @return java.util.Locale {@link Locale} containing defined language.
   */
  private Locale parseLocale(String lang) {
    Locale locale = null;

    // the "country" part for the locale (i.e. ro_RO, en_US etc.)
    String country = null;

    // Splits at the first underscore only. "de_CH" gives Locale("de", "CH"), while "a_b_c" puts
    // "b_c" entirely into the country.
    int dash = lang.indexOf("_");
    if (dash != -1) {
      // 'country' part of a language (locale), i.e. "ro_RO"
      String language = lang.substring(0,dash);
      country = lang.substring(dash + 1,lang.length());

      locale = new Locale(language, country);
    } else {
      // Just a language..
      locale = new Locale(lang);
    }
    return locale;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("{").append(this.code).append(", ").append(this.englishName)
        .append(", ").append(this.localName).append("}");
    return buffer.toString();
  }

  /** {@inheritDoc} */
  @Override
  public int compareTo(LanguageInfo o) {
    // Ordering uses the code alone. Two infos with the same code compare as 0 whatever their names
    // or selection.
    return this.code.compareTo(o.code);
  }
}
