package ro.dalvetec.options;

import javax.swing.JComponent;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.find.filter.StringMatcher;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * Base interface for simple and container option panes.
 */
@SkipObfuscate(methods=SkipLevel.PUBLIC)
public interface OptionPane
  extends OptionPaneBase, Discardable, HelpPageProvider
{
  /**
   * If the option page or any of it's children matches the given expression (which was matched against the page key).
   * E.g. if we are editing the "plugins" pane and two of the plugins are matched the parent pane should
   * also be matched so that we can select it in the tree. 
   * @param expr The expression.
   * @return true in case the expression was matched against this pane.
   */
  abstract public boolean containsExpression(StringMatcher expr);

  /**
   * Gets the editor component
   * @return the JComponent that represents the editor
   */
  abstract public JComponent getEditorComponent();

  /**
   * Called to initialize a pane
   * @param opts The container options.
   */
  abstract public void init(NotifyableMap opts);

  /**
   * Get the name of the option pane.
   * @return The name.
   */
  abstract public String getName();

  /**
   * Restores the default options from this component.
   */
  abstract public void restoreDefaultOptions();
  
  /**
   * @return true if opened at project level
   */
  abstract public boolean projectLevelIsSelected();

  /**
   * Set additional information, meant to help the option panel in doing intelligent things.
   * 
   *  @param information The information.
   */
  abstract public void setAdditionalInformation(Object information);

  /**
   * Check if an option pane should be ignored by the options search filter.
   */
  boolean ignoredBySearchFilter = false;
  
  /**
   * Implementors of this interface can use the following predefined size limit for the
   * textfields, sizes above this limit probably mean that the user hasn't much space
   * and must scroll right to access the full value.
   */
  static final int TEXT_FIELD_DEFAULT_WIDTH_LIMIT = 300;

  /**
   * This is the indent unit used in the options pages.
   * Implementors are requested to use this instead of Inset#left in order to make it easy
   * to change the size of the indent in one place.
   */
  static final int LEVEL_INDENT_INSET = 15;

  /**
   * Get the option key for this option pane. It will be used as an unique id by the rest of the code to
   * identify this option pane.
   * @return The key.
   */
  abstract public String getKey();

  /**
   * Check if the project level marker should be shown for this option pane.
   * 
   * @return true if the project level marker should be shown.
   */
  abstract public boolean shouldShowProjectLevelMarker();
}
