package ro.dalvetec.basic.util.accessibility;

import java.awt.Component;
import java.awt.Container;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Accessibility helpers: whether a screen reader is connected through the Java Access Bridge, and
 * the accessible name and description of a panel built from the labels and text fields it holds.
 */
public final class AccessibilityUtil {

  /**
   * Whether the Java Access Bridge is enabled, computed on first use.
   */
  private static Boolean accessBridgeEnabled;

  /**
   * No instances.
   */
  private AccessibilityUtil() {
  }

  /**
   * @return <code>true</code> if the Java Access Bridge (used by screen readers on Windows) is
   *         among the assistive technologies of this virtual machine (the system property or the
   *         <code>.accessibility.properties</code> file of the user).
   */
  public static synchronized boolean isJavaAccessBridgeEnabled() {
    if (accessBridgeEnabled == null) {
      String technologies = System.getProperty("javax.accessibility.assistive_technologies");
      if (technologies == null) {
        java.util.Properties props = new java.util.Properties();
        java.io.File file = new java.io.File(System.getProperty("user.home"), ".accessibility.properties");
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
          props.load(in);
          technologies = props.getProperty("assistive_technologies");
        } catch (java.io.IOException e) {
          // No user accessibility settings.
        }
      }
      accessBridgeEnabled = technologies != null && technologies.contains("AccessBridge");
    }
    return accessBridgeEnabled;
  }

  /**
   * Appends to a buffer the texts of the labels and text components of a container, separated by
   * spaces.
   *
   * @param container The container.
   * @param sb The buffer.
   */
  public static void collectAccessibleNameFromLabelsAndTextComponents(Container container, StringBuilder sb) {
    for (Component c : container.getComponents()) {
      String text = null;
      if (c instanceof JLabel) {
        text = ((JLabel) c).getText();
      } else if (c instanceof JTextComponent) {
        text = ((JTextComponent) c).getText();
      }
      append(sb, text);
      if (c instanceof Container && !(c instanceof JTextComponent)) {
        collectAccessibleNameFromLabelsAndTextComponents((Container) c, sb);
      }
    }
  }

  /**
   * Appends to a buffer the accessible descriptions of the labels and text components of a
   * container, separated by spaces.
   *
   * @param container The container.
   * @param sb The buffer.
   */
  public static void collectAccessibleDescriptionFromLabelsAndTextComponents(Container container, StringBuilder sb) {
    for (Component c : container.getComponents()) {
      if (c instanceof JLabel || c instanceof JTextComponent) {
        AccessibleContext context = c.getAccessibleContext();
        append(sb, context == null ? null : context.getAccessibleDescription());
      }
      if (c instanceof Container && !(c instanceof JTextComponent)) {
        collectAccessibleDescriptionFromLabelsAndTextComponents((Container) c, sb);
      }
    }
  }

  /**
   * @param sb A buffer.
   * @param text A text, may be <code>null</code>.
   */
  private static void append(StringBuilder sb, String text) {
    if (text != null && !text.trim().isEmpty()) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(text.trim());
    }
  }
}
