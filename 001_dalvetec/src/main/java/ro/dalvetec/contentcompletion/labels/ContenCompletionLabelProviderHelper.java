package ro.dalvetec.contentcompletion.labels;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.Icon;

import ro.dalvetec.ecss.css.properties.CSSProperties;
import ro.dalvetec.ui.Icons;

/**
 * Gives the icons that the CSS content completion shows beside its proposals, so that other views
 * (the CSS outline) label a property name the same way.
 */
public final class ContenCompletionLabelProviderHelper {

  /**
   * The icon of a CSS property proposal.
   */
  private static final Icon PROPERTY_ICON = Icons.getIcon("/images/node-customizer/CssProperty16.png");

  /**
   * The CSS property names the completion proposes: the names of {@link CSSProperties} (with
   * those it inherits).
   */
  private static final Set<String> PROPERTY_NAMES = collectPropertyNames();

  /**
   * Utility class.
   */
  private ContenCompletionLabelProviderHelper() {
  }

  /**
   * Gets the icon of a CSS property name.
   *
   * @param propertyName The property name, as written in the style sheet; a vendor prefix
   *     ("-webkit-") that the completion does not know is not counted.
   * @return The property icon for a property the completion knows, <code>null</code> for any other
   *     name (custom properties, unknown names).
   */
  public static Icon getIcon(String propertyName) {
    if (propertyName == null) {
      return null;
    }
    String name = propertyName.trim().toLowerCase(Locale.ROOT);
    if (!PROPERTY_NAMES.contains(name) && name.startsWith("-") && !name.startsWith("--")) {
      int vendorEnd = name.indexOf('-', 1);
      if (vendorEnd != -1) {
        name = name.substring(vendorEnd + 1);
      }
    }
    return PROPERTY_NAMES.contains(name) ? PROPERTY_ICON : null;
  }

  /**
   * @return The values of the string constants of {@link CSSProperties}.
   */
  private static Set<String> collectPropertyNames() {
    Set<String> names = new HashSet<>();
    for (Field field : CSSProperties.class.getFields()) {
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
        try {
          Object value = field.get(null);
          if (value != null) {
            names.add(((String) value).toLowerCase(Locale.ROOT));
          }
        } catch (IllegalAccessException e) {
          // Public constants of an interface are always readable.
        }
      }
    }
    return Collections.unmodifiableSet(names);
  }
}
