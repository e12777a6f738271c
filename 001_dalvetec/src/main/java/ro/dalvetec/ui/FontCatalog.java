package ro.dalvetec.ui;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The fonts installed, and the preferred fonts of the user interface among them.
 */
public class FontCatalog {

  /**
   * The preferred proportional fonts, best first.
   */
  private static final String[] PROPORTIONAL = {"Segoe UI", "Helvetica Neue", "Ubuntu", "DejaVu Sans", "Arial"};

  /**
   * The preferred monospaced fonts, best first.
   */
  private static final String[] MONOSPACED = {"Consolas", "Menlo", "DejaVu Sans Mono", "Courier New"};

  /**
   * The names of the fonts installed, read once.
   */
  private static Set<String> fontNames;

  /**
   * Constructor, for the catalogs that add their own choices.
   */
  protected FontCatalog() {
  }

  /**
   * @return The names of the font families installed.
   */
  public static synchronized Set<String> getFontNames() {
    if (fontNames == null) {
      String[] names = GraphicsEnvironment.isHeadless() ? new String[0]
          : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      fontNames = Collections.unmodifiableSet(new TreeSet<>(Arrays.asList(names)));
    }
    return fontNames;
  }

  /**
   * Gives the preferred installed font.
   *
   * @param monospaced <code>true</code> for a monospaced font.
   * @return The name of the font, <code>null</code> when none of the preferred ones is installed.
   */
  public static String getFontName(boolean monospaced) {
    Set<String> installed = getFontNames();
    for (String name : monospaced ? MONOSPACED : PROPORTIONAL) {
      if (installed.contains(name)) {
        return name;
      }
    }
    return null;
  }
}
