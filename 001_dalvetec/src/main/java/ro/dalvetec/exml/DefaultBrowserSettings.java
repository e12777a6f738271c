/*
 * Supplies a fixed browser policy: the browser path is read from the shared options under
 * "default-browser.path", no arguments are given, and the browser is always reported as disabled.
 */
package ro.dalvetec.exml;

import ro.dalvetec.exml.options.Options;

public class DefaultBrowserSettings implements UrlPolicy {

  /**
   * @see ro.dalvetec.exml.UrlPolicy#getBrowserPath()
   */
  @Override
  public String getBrowserPath() {
    return Options.getInstance().getStringProperty("default-browser.path");
  }

  /**
   * @see ro.dalvetec.exml.UrlPolicy#getBrowserArguments()
   */
  @Override
  public String getBrowserArguments() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.UrlPolicy#isBrowserEnabled()
   */
  @Override
  public boolean isBrowserEnabled() {
    return false;
  }

}
