package ro.dalvetec.ui;

import javax.swing.Icon;

import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.ui.application.ActionButtonBase;

/**
 * A button with only an icon that uses a handler.
 *
 */
public class AccessibleIconButton extends ActionButtonBase implements TextHandler.HandlerHolder {
  
  /**
   * The assigned handler.
   */
  private TextHandler handler;
  
  /**
   * Constructor.
   *
   * @param icon The icon image.
   */
  public AccessibleIconButton(Icon icon) {
    super(icon);
  }
  
  /**
   * @see ro.dalvetec.ui.TextHandler.HandlerHolder#getHandler()
   */
  @Override
  public TextHandler getHandler() {
    return handler;
  }
  
  /**
   * @see ro.dalvetec.ui.TextHandler.HandlerHolder#setHandler(ro.dalvetec.ui.TextHandler)
   */
  @Override
  public void setHandler(TextHandler handler) {
    this.handler = handler;
  }
  
  /**
   * @see ro.dalvetec.ui.TextHandler.HandlerHolder#forwardText(java.lang.String)
   */
  @Override
  public void forwardText(String text) {
    // setHandler must be called first. Until then handler is null and this throws
    // NullPointerException.
    handler.processText(text);
  }
  
  /**
   * @see javax.swing.JComponent#isFocusable()
   */
  @Override
  public boolean isFocusable() {
    // Also focusable when the Java Access Bridge is enabled
    return super.isFocusable() || AccessibilityUtil.isJavaAccessBridgeEnabled();
  }
  
  /**
   * @see javax.swing.AbstractButton#isFocusPainted()
   */
  @Override
  public boolean isFocusPainted() {
    // Also paint the focus when the Java Access Bridge is enabled
    return super.isFocusPainted() || AccessibilityUtil.isJavaAccessBridgeEnabled();
  }
}
