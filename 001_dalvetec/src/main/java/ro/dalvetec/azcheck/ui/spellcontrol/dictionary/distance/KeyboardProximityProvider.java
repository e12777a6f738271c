/*
 * Builds, on the first call, one shared KeyboardProximity from the default input context's layout.
 */
package ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance;

import java.awt.im.InputContext;

public class KeyboardProximityProvider {

  
  private static boolean initialized = false;
  
  private static KeyboardProximity instance = null;
  
  public static KeyboardProximity getInstance() {
    if (!initialized) {
      String layout = KeyboardLayouts.getLayout(InputContext.getInstance());
      if (layout!= null) {
        instance = new KeyboardProximity(layout);
      }
      // Set even without a layout, so later calls return null without checking again.
      initialized = true;
    }
    return instance;
  }
}
