/*
 * Picks a keyboard layout string by the input context's locale language, one line per key row, so
 * that KeyboardProximity can read each character's column and row.
 */
package ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance;

import java.awt.im.InputContext;

public class KeyboardLayouts {

  private static final String englishLayout =
    "1234567890-\n" + 
    "qwertyuiop[]\n" +
    "asdfghjkl;'\n" +
    " zxcvbnm,./";
  
  private static final String romanianLayout =
    "qwertyuiop\u0103\u00ee\u00e2\n" + 
    "asdfghjkl\u0219\u021b\n" +
    "*zxcvbnm,./";
  
  
  public static String getLayout(InputContext context) {
    String layout = null;
    String language = null;
    if (context != null && context.getLocale() != null) {
      language =context.getLocale().getLanguage();
    }
    // Any language other than "en" or "ro", or a missing context or locale, gives null.
    if ("en".equals(language)) {
      layout = englishLayout;
    } else if ("ro".equals(language)) {
      layout = romanianLayout;
    }
    return layout;
  }
}
