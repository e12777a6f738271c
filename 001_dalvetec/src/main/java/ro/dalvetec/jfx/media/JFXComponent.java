package ro.dalvetec.jfx.media;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A JavaFX component (a media player) shown in a Swing component.
 */
public interface JFXComponent {

  /**
   * @param bounds The bounds the component gets.
   * @return The Swing component that shows it.
   */
  JComponent getSwingComponent(Rectangle bounds);

  /**
   * Stops the component while it is not shown (pauses a player).
   */
  void deactivate();

  /**
   * Frees the component.
   */
  void dispose();
}
