package ro.dalvetec.exml.view;

import java.util.function.Consumer;

import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.FontMetrics;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The component that hosts a view (a diagram, a document layout): it gives the fonts and their
 * metrics, repaints, scrolls, shows a cursor and holds the components embedded in the view.
 */
public interface HostComponentBase {

  /**
   * @return The font of the host.
   */
  Font getHostFont();

  /**
   * @param font A font.
   * @return Its metrics on the host.
   */
  FontMetrics getCommonFontMetrics(Font font);

  /**
   * Repaints the view.
   */
  void repaintHost();

  /**
   * @param enabled <code>false</code> to stop repainting while many changes are made.
   */
  void setRepaintEnabled(boolean enabled);

  /**
   * Called before the view refreshes from a changed model: repainting stops until the refresh ends.
   */
  default void onRefreshStart() {
    setRepaintEnabled(false);
  }

  /**
   * Called when the view has refreshed from a changed model: repainting starts again.
   */
  default void onRefreshEnd() {
    setRepaintEnabled(true);
    repaintHost();
  }

  /**
   * @return The visible part of the view.
   */
  Rectangle getViewportBounds();

  /**
   * @param rect A part of the view to scroll into sight.
   */
  void scrollRectToVisible(Rectangle rect);

  /**
   * @param listener Told the new size of the visible part when it changes.
   */
  void addViewportResizeListener(Consumer<Dimension> listener);

  /**
   * @param cursorType The mouse cursor to show over the view.
   */
  void setCursorType(CursorType cursorType);

  /**
   * Embeds a component (such as an in-place editor) in the view.
   *
   * @param component The component of the user interface toolkit.
   * @param bounds Where it is placed.
   */
  void addComponent(Object component, Rectangle bounds);

  /**
   * @param component A component embedded with {@link #addComponent(Object, Rectangle)}.
   */
  void removeComponent(Object component);

  /**
   * Gives the keyboard focus to a host.
   *
   * @param host The host to focus, this one or one nested in it.
   */
  void requestFocusFor(HostComponentBase host);

  /**
   * @return <code>true</code> when the host holds the keyboard focus.
   */
  boolean isFocusOwnerHost();

  /**
   * @param printingMode <code>true</code> while the view is printed or exported as an image, so
   * that it leaves out what only helps editing.
   */
  void setPrintingMode(boolean printingMode);

  /**
   * @param show <code>true</code> to show the annotations of the components in the view.
   */
  void setShowAnnotations(boolean show);

  /**
   * @param show <code>true</code> to show the additional properties of the components in the view.
   */
  void setShowAdditionalProperties(boolean show);
}
