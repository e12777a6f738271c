package ro.dalvetec.exml.controllers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The options used when filtering the actions in "Search Actions" dialog.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ActionFinderFilterOptions implements PersistentObject {
  /**
   * Define the logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ActionFinderFilterOptions.class.getName());
  
  /**
   * If <code>true</code> all available actions from the application are shown,
   *  if <code>false</code> the available actions are displayed.
   */
  private final boolean allAvailableActions;
  /**
   * Specifies if only the actions from the application which can operates on the current editor are shown.
   * If <code>true</code> the actions available in the current activated editor are displayed,
   *  if <code>false</code> will be not.
   */
  private final boolean boundToEditorActions;
  /**
   * Specifies if only the actions from the application which are disabled are shown.
   * If <code>true</code> the disabled actions are displayed, if <code>false</code> will be not.
   */
  private final boolean disabledActions;
  
  /**
   * Constructor with basic options.
   * By default, it will show only all available actions.
   */
  public ActionFinderFilterOptions() {
  	// Defaults show every available action, with both narrowing filters off.
  	allAvailableActions = true;
  	boundToEditorActions = false;
  	disabledActions = false;
  }

  /**
   * Constructor with all options.
   */
  public ActionFinderFilterOptions(
  		final boolean allAvailableActions,
  		final boolean boundToEditorActions,
  		final boolean disabledActions) {
  	// Any of the eight flag combinations is stored as given, and checkValid accepts each of them.
  	this.allAvailableActions = allAvailableActions;
  	this.boundToEditorActions = boundToEditorActions;
  	this.disabledActions = disabledActions;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {}

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      // Every field is a final boolean, so the shallow copy from super.clone shares no state with
      // this object.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // If cloning is refused, the error is logged and callers get null instead of a copy.
      logger.error(e.getMessage(), e);
      return null;
    }
  }
  
  /**
   * @return <code>true</code> if all available actions from the application should be shown, <code>false</code> otherwise.
   */
  public boolean getAllAvailableActionsOption() {
  	return allAvailableActions;
  }
  
  /**
   * @return <code>true</code> if only bound to editor actions should be shown, <code>false</code> otherwise.
   */
  public boolean getActionsAvailableInEditorContextOption() {
  	// This getter reports the boundToEditorActions flag, although its name speaks of the editor
  	// context.
  	return boundToEditorActions;
  }
  
  /**
   * @return <code>true</code> if only disabled actions should be shown, <code>false</code> otherwise.
   */
  public boolean getDisabledActionsOption() {
  	return disabledActions;
  }
}
