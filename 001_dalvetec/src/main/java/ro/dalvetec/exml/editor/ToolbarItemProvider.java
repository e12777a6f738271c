package ro.dalvetec.exml.editor;

import java.awt.Component;
import javax.swing.Action;

/**
 * The toolbar item provider.
 */
public interface ToolbarItemProvider {

  /**
   * Returns the action.
   */
  Action getAction(String text, String text2);

  /**
   * Returns the component.
   */
  Component getComponent(String text);
}
