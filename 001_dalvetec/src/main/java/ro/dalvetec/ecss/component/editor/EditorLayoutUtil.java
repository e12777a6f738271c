package ro.dalvetec.ecss.component.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.commons.editor.InplaceEditorUtil;

/**
 * Contains utility methods used for layout the text area inplace editor in Swing applications.
 */
public class EditorLayoutUtil {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorLayoutUtil.class.getName());

  /**
   * Proxy for component.getBaseline()
   * 
   * @param component Component to get baseline.
   * @param width Width.
   * @param height Height.
   * 
   * @return Value or -1 if the baseline could not be computed.
   */
  public static int getBaseline(JComponent component, int width, int height) {
    // Any RuntimeException from the component is logged and turned into -1, so callers always get
    // a number.
    int result = -1;
    try {
      result = component.getBaseline(width, height);
    } catch (RuntimeException e) {
      logger.error(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Gets the preferred size.
   * 
   * @param component The component to get the preferred size.
   * @param parentHost The parent component.
   * @return The preferred size.
   */
  public static Dimension getPreferredSize(Component component, Container parentHost) {
    // This delegates to InplaceEditorUtil, so both sizing paths stay the same.
    return InplaceEditorUtil.getPreferredSize(component, parentHost);
  }
}
