package ro.dalvetec.exml.view.zoom;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.view.ZoomableView;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Utility class for repetitive methods related to increase and decrease font size.
 */
public class FontSizeActions extends ScrollPositionKeeper {

 
  
  /**
   * Create  actions and register them to listen to the specified component keyboard bindings.
   * 
   * @param component Component to listen to. 
   * @param view The view whose zoom is changed by the actions.
   * @param mode The current mode.
   * @return <code>List</code> of actions.
   */
  public static List<ToolbarAction> createActions(JComponent component, ZoomableView view, String mode) {
    // Shortcuts use Cmd on macOS and Ctrl elsewhere: 0 resets, = increases and minus decreases.
    // The returned list holds the actions in that order.
    List<ToolbarAction> actions = new ArrayList<ToolbarAction>();
    
    // Action for setting normal font size.
    NormalFontSizeAction normalFontSizeAction = new NormalFontSizeAction(view, mode);
    KeyStroke normalFontSizeKS = null;
    if (PlatformDetector.isMacOS()) {
      normalFontSizeKS = KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.META_MASK);
    }
    else {
      normalFontSizeKS = KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_MASK);
    }
    // With this condition the shortcut works while any descendant of the component has focus. The
    // action-map key has to match the input-map key exactly.
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(normalFontSizeKS, "NORMAL_FONT_SIZE");
    component.getActionMap().put("NORMAL_FONT_SIZE", normalFontSizeAction);
    actions.add(normalFontSizeAction);
    
    // Action for increasing the font size
    IncreaseFontAction increaseFontAction = new IncreaseFontAction(view);
    KeyStroke increaseFontKS = null;
    if (PlatformDetector.isMacOS()) {
      increaseFontKS = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.META_MASK);
    }
    else {
      increaseFontKS = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK);
    }
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(increaseFontKS, "INCREASE_FONT_SIZE");
    component.getActionMap().put("INCREASE_FONT_SIZE", increaseFontAction);
    actions.add(increaseFontAction);
    
    // Action for decreasing font size
    DecreaseFontAction decreaseFontAction = new DecreaseFontAction(view);
    KeyStroke decreaseFontKS = null;
    if (PlatformDetector.isMacOS()) {
      decreaseFontKS = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.META_MASK);
    }
    else {
      decreaseFontKS = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK);
    }
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(decreaseFontKS, "DECREASE_FONT_SIZE");
    component.getActionMap().put("DECREASE_FONT_SIZE", decreaseFontAction);
    actions.add(decreaseFontAction);
    
    return actions;
  }
}
