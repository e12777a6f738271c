package ro.dalvetec.exml.features;

import ro.dalvetec.exml.addons.Addons;

/**
 * Which optional features of the application are off.
 */
public final class FeatureFlags {

  /**
   * Static access only.
   */
  private FeatureFlags() {
  }

  /**
   * @return <code>true</code> when the AI assistant is off: the application offers no add-ons to
   *         install.
   */
  public static boolean isPositronDisabled() {
    return Addons.isAddonOfferDisabled();
  }
}
