package com.thaiopensource.relaxng.sax;

/**
 * Stand-in for the options hook of the program's extended Jing build; the published Jing has no
 * such class. The validator asks the provider installed for the current validation whether to
 * skip the XHTML <code>data-*</code> attributes.
 */
public abstract class OptionsProvider {
  /** The installed provider, or <code>null</code>. */
  private static volatile OptionsProvider instance;

  /**
   * @param provider The provider to install, <code>null</code> to remove it.
   */
  public static void setInstance(OptionsProvider provider) {
    instance = provider;
  }

  /**
   * @return The installed provider, or <code>null</code>.
   */
  public static OptionsProvider getInstance() {
    return instance;
  }

  /**
   * @return <code>true</code> to skip the validation of the XHTML <code>data-*</code> attributes.
   */
  public abstract boolean shouldSkipXHTMLDataAttributesValidation();
}
