package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;

/**
 * Base class for actions in the map tree.
 */
@SuppressWarnings("serial")
public abstract class ActionWithCallbacks extends MapContextAction {
  
	/**
	 * The map controller.
	 */
  protected final DitaActionContext mapController;

	/**
	 * Constructor.
	 * 
	 * @param mapController Map controller.
	 * @param actionKey Action key.
	 * @param actionGroupKey The action group key.
	 * @param icon The icon, <code>null</code> for no icon.
	 */
	public ActionWithCallbacks(DitaActionContext mapController, String actionKey, String actionGroupKey, Icon icon) {
	  // This variant never causes a tree selection.
	  this(mapController, actionKey, actionGroupKey, null, icon, false);
	}
  
  /**
   * Constructor.
   * 
   * @param mapController Map controller.
   * @param actionKey Action key.
   * @param actionGroupKey The action group key.
   * @param errorKey The error key.
   * @param icon The icon, <code>null</code> for no icon.
   * @param causesSelection If the action causes a selection to be performed on map tree
   */
  public ActionWithCallbacks(
      DitaActionContext mapController, 
      String actionKey, 
      String actionGroupKey, 
      String errorKey, 
      Icon icon, 
      boolean causesSelection) {
    // The error key and icon go into different positions of the ContextAction constructor than
    // their order here.
    super(actionKey, actionGroupKey, null, icon, errorKey, causesSelection, mapController);
    this.mapController = mapController;
  }
  
  /**
   * Constructor
   * 
   * @param manager The manager.
   * @param actionName The action localized name.
   * @param actionKey Action key.
   * @param icon The icon
   * @param causesSelection If the action causes a selection to be performed on map tree
   */
  public ActionWithCallbacks(DitaActionContext manager, String actionName, String actionKey, Icon icon, boolean causesSelection) {
    // The action name is resolved through the shared translator.
    super(translator, actionName, null, icon, actionKey, causesSelection, manager);
    this.mapController = manager;
  }

	/**
	 * Delegates to {@link #performAction()}.
	 */
	@Override
	protected final void handleAction(ActionEvent e) {
		// Final, so subclasses put their behaviour in performAction instead.
		performAction();
	}

	/**
	 * Perform setting this new value.
	 */
	protected abstract void performAction();

	/**
	 * Update the state (enabled/select).
	 */
	protected abstract void updateState(); 

}
