package ro.dalvetec.ui;

import static java.awt.RenderingHints.KEY_ANTIALIASING;
import static java.awt.RenderingHints.KEY_TEXT_ANTIALIASING;
import static java.awt.RenderingHints.VALUE_ANTIALIAS_DEFAULT;
import static java.awt.RenderingHints.VALUE_ANTIALIAS_OFF;
import static java.awt.RenderingHints.VALUE_ANTIALIAS_ON;
import static java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
import static java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.syntaxhighlight.TextAntialiasPO;

/**
 * Utility methods related to components
 */
public class ComponentUtil {

  /**
   * Logger for reflection failures raised while resolving the antialias option.
   */
  private static final Logger LOG =  LoggerFactory.getLogger(ComponentUtil.class.getName());


  /**
   * The last resolved antialias value.
   */
  private static String lastAaValue;

  /**
   * Cached hints with cached <code>lastAaValue</code>
   */
  private static Object cachedHints;

  /**
   * Current text antialias options.
   */
  private static TextAntialiasPO antialiasSettings;

  static {
    // Reloads the settings whenever the "editor.textantialising" option changes, so later calls to
    // applyHints and adjustFontContext use the new value.
    Options.getInstance()
      .addPropertyListener(new KeyedOptionListener("editor.textantialising") {
        @Override
        public void update() {
            loadSettings();
        }
      });
      
  }

  /**
   * Apply the antialiasing hints on the given Graphics (should be a Graphics2D object).
   *
   * @param g2d The 2D graphics.
   * @return The rendering hints ... saved or null.
   */
  public static Map applyHints(Graphics g2d) {
    RenderingHints renderingHints = null;
    Object hints = null;
    if (antialiasSettings == null) {
    	loadSettings();
    }
    String aaValue = antialiasSettings.getAAValue();
    if (g2d instanceof Graphics2D) {
      Graphics2D g2d2 = (Graphics2D)g2d;
      renderingHints = g2d2.getRenderingHints();
      hints = resolveHints(aaValue);

      // Identity comparison works because resolveHints returns either the RenderingHints constant
      // itself or VALUE_TEXT_ANTIALIAS_DEFAULT.
      if (hints == VALUE_TEXT_ANTIALIAS_DEFAULT) {
        //	VALUE_TEXT_ANTIALIAS_DEFAULT is the same as the system preference and is an implicit
        // value
        Object aaHint = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (aaHint instanceof Map) {
          g2d2.addRenderingHints((Map) aaHint);
        }
        // The secondary rendering attribute is only updated when the graphics context
        // does not have VALUE_TEXT_ANTIALIAS_OFF.
        Object gHint = g2d2.getRenderingHint(KEY_TEXT_ANTIALIASING);
        if (gHint != VALUE_TEXT_ANTIALIAS_OFF) {
          if(LFDetector.isMacLF()) {
            g2d2.setRenderingHint(KEY_ANTIALIASING, VALUE_ANTIALIAS_ON);
          } else {
            g2d2.setRenderingHint(KEY_ANTIALIASING, VALUE_ANTIALIAS_DEFAULT);
          }
        }
      } else {
        g2d2.setRenderingHint(KEY_TEXT_ANTIALIASING, hints);

        // If hint is VALUE_TEXT_ANTIALIAS_OFF then
        // unconditionally set the secondary rendering attributes to drawing that is NOT
        // antialiased.
        if (hints == VALUE_TEXT_ANTIALIAS_OFF) {
          g2d2.setRenderingHint(KEY_ANTIALIASING, VALUE_ANTIALIAS_OFF);
        } else {
          if(LFDetector.isMacLF()) {
            g2d2.setRenderingHint(KEY_ANTIALIASING, VALUE_ANTIALIAS_ON);
          } else {
            g2d2.setRenderingHint(KEY_ANTIALIASING, VALUE_ANTIALIAS_DEFAULT);
          }
        }
      }
    }
    // These are the hints read before any change, so callers can restore them. The result is null
    // when g is not a Graphics2D.
    return renderingHints;
  }

  /**
   * Applies the antialiasing hints on the given Graphics, as {@link #applyHints(Graphics)}.
   *
   * @param g The graphics.
   * @return The rendering hints before the change, to restore them; null if g is no Graphics2D.
   */
  public static Map getRenderingHints(Graphics g) {
    return applyHints(g);
  }

  /**
   * Fixes the provided FontRenderContext to contain the user set antialias setting.
   *
   * @param frc the initial FontRenderContext.
   * @return the Adjusted FontRenderContext.
   */
  public static FontRenderContext adjustFontContext(FontRenderContext frc) {
    if (antialiasSettings == null) {
    	loadSettings();
    }
    String aaValue = antialiasSettings.getAAValue();
    Object hints = resolveHints(aaValue);
    // Only an explicit value replaces the context. With the default value, the incoming context
    // keeps its own antialiasing hint.
    if (hints != VALUE_TEXT_ANTIALIAS_DEFAULT) {
      frc =
          new FontRenderContext(frc.getTransform(), hints,
              frc.getFractionalMetricsHint());
    }
    return frc;
  }

  /**
   * Loads text antialias settings from application options.
   */
  private static void loadSettings() {
    antialiasSettings = (TextAntialiasPO)Options.getInstance().getObjectProperty("editor.textantialising");
  }

  /**
   * Resolves the AA value to RenderingHints.Keys.
   *
   * @param aaValue The antialias value from options
   * @return the rendering hints antialias attribute value, based on the save setting.
   */
  private static Object resolveHints(String aaValue) {
    Object hints = null;
    // A value equal to the previous one reuses the cached hint and skips reflection.
    if (Equaler.verifyEquals(aaValue, lastAaValue)) {
      hints = cachedHints;
    } else {
      try {
	// The option value is appended to the constant name, e.g. "ON" reads VALUE_TEXT_ANTIALIAS_ON.
	// An unknown name throws NoSuchFieldException, which is logged and falls back to the default.
	hints = RenderingHints.class.getField("VALUE_TEXT_ANTIALIAS_" + aaValue).get(null);
      } catch (Exception e) {
	LOG.error(e.getMessage(), e);
        hints = VALUE_TEXT_ANTIALIAS_DEFAULT;
      }
    }
    //cache the RenderingHints
    lastAaValue = aaValue;
    // The fallback is cached as well, so an unknown value is logged once until the option value
    // changes.
    cachedHints = hints;
    return hints;
  }
  
  /**
   * Draws a String with the selected antialias settings.
   *
   * @param graphics The graphics object on which the String should be drawn.
   * @param str The string.
   * @param x The X location.
   * @param y The Y location.
   */
  public static void drawAntialiasedString(Graphics graphics, String str, int x, int y) {
    // In a headless environment, or with a non-2D graphics, the string is drawn with the hints the
    // graphics already has.
    if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance() ||
        !(graphics instanceof Graphics2D)) {
      graphics.drawString(str, x, y);
      return;
    }
    Graphics2D graphics2D = (Graphics2D) graphics;
    // The saved hints are restored in finally, so the caller's graphics is left as it was even if
    // drawing throws.
    Map saved = applyHints(graphics);
    try {
      graphics2D.drawString(str, x, y);
    } finally {
      ((Graphics2D) graphics).setRenderingHints(saved);
    }
  }

  /**
   * Gets the names of the fonts in the current environment.
   * 
   * @return The font names.
   */
  public static Set<String> getFontNames(){
    return FontCatalog.getFontNames();
  }
}
