package ro.dalvetec.diff.ui.dirs;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Dirs diff colors
 */
public class DiffColors {

  /**
   * Dirs colors PCE property name
   */
  public static final String DIRS_COLORS_PROPERTY = "properties.diff.dirs.colors";
  
  /**
   * Not equal color
   */
  private Color notMatchColor = null;
  /**
   * Modified color
   */
  private Color modifiedColor = null;

  /**
   * Singleton instance
   */
  private static DiffColors instance;
  
  /**
   * Listeners
   */
  private List<PropertyChangeListener> listeners = new ArrayList<>();

  /**
   * Read once when the class loads; later theme changes do not update it.
   */
  private static Color textColor = ColorUtil.toColor(ThemeManager.getInstance().getTextForegroundColor());

  /**
   * @return Singleton instance method
   */
  public static DiffColors getInstance() {
    // Created on first call. The constructor registers the option listeners and loads the colors.
    if (instance == null) {
      instance = new DiffColors();
    }
    return instance;
  }

  /**
   * Private constructor
   */
  private DiffColors() {
    // A change to either color option reloads both colors and notifies every listener.
    Options.getInstance().addPropertyListener(new KeyedOptionListener("diff.dirs.not.match.color") {
      @Override
      public void update() {
        refreshColors();
      }
    });
    Options.getInstance().addPropertyListener(new KeyedOptionListener("diff.dirs.modified.color") {
      @Override
      public void update() {
        refreshColors();
      }
    });
    // Runs before any listener can be added, so this first load notifies no one.
    refreshColors();
  }
  
  /**
   * Add diff dirs colors property listener
   * 
   * @param listener The listener
   */
  public void addListener(PropertyChangeListener listener) {
    listeners.add(listener);
  }
  
  /**
   * Remove diff dirs colors property listener
   * 
   * @param listener The listener
   */
  public void removeListener(PropertyChangeListener listener) {
    listeners.remove(listener);
  }
  
  /**
   * Get the color corresponding to the compare status.
   * @param node The node
   * @param partialEqualAsModified <code>true</code> node should return modified
   * color in case it is equal but partial. Used for collapsed nodes.
   * @return Get the color corresponding to the compare status
   */
  public Color getColor(DiffNode node, boolean partialEqualAsModified) {
    int status = DiffStatus.EQUAL; 
    if(node != null) {
      status = node.getStatus();
      // Partial node should mark nonequal if collapsed
      if (status == DiffStatus.EQUAL &&
          partialEqualAsModified &&
          node != null && node.isPartial()) {
        status = DiffStatus.MODIFIED;
      }
    }
      
    // Any status other than modified or equal, such as missing, gets the not-match color. A null
    // node counts as equal.
    Color result = notMatchColor;
    if (status == DiffStatus.MODIFIED) {
      result = modifiedColor;
    } else if (status == DiffStatus.EQUAL) {
      result = textColor;
    }
    return result;
  }
  
  /**
   * Reads the latest values of colors from preferences
   */
  private void refreshColors() {
    OptionsWrapper options = new OptionsWrapper(Options.getInstance());
    notMatchColor = options.getColorProperty("diff.dirs.not.match.color");
    modifiedColor = options.getColorProperty("diff.dirs.modified.color");
    // The event carries no old or new value; it only signals that the colors were reloaded.
    PropertyChangeEvent event = new PropertyChangeEvent(this, DIRS_COLORS_PROPERTY, null, null);
    for (PropertyChangeListener listener : listeners) {
      listener.propertyChange(event);
    }
  }
  
}
