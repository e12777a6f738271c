/*
 * Drives a single Validate drop-down bar whose main button and menu follow the current editor
 * page. The constructor creates the fixed actions: validate, cached validate, validate-with,
 * well-formedness check and scenario configuration. When refreshState sees the page or its content
 * type change, it calls rebuildActions, which adds one entry per custom validation engine
 * registered for that content type, plus an entry that opens the options page. Clicking an engine
 * validates the page and records that engine for the content type in engineByContentType, which
 * the next rebuild uses to choose the engine to move. refreshState also keeps a block of framework
 * scenario check-box items in the menu matched to the page.
 */
package ro.dalvetec.exml.toolbars;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.customscanners.PluggableErrorScannerConfiguration;
import ro.dalvetec.customscanners.ScannerRegistry;
import ro.dalvetec.customscanners.ValidationScanner;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.base.ToolbarBase;
import ro.dalvetec.exml.controllers.bars.ActionBar;
import ro.dalvetec.exml.controllers.bars.BarComponent;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.validate.ValidationEditorPage;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.MenuItemAction;
import ro.dalvetec.ui.application.action.TaggedAction;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.application.menu.EngineMenuItem;
import ro.dalvetec.ui.application.menu.ScenarioMenu;
import ro.dalvetec.xml.transformer.TransformerRegistry;

public class ValidationToolbar extends ToolbarBase implements
		ToolbarProvider {
	private static ValidationToolbar instance=null;

	/**
	 * Creates the instance lazily on the first call, using that call's manager; later calls return
	 * the same instance and ignore their argument.
	 */
	public static ValidationToolbar getInstance(final DitaMapEditorManager authorWorkspaceAccess) {
		if(instance==null){
			instance = new ValidationToolbar(authorWorkspaceAccess);
		}
		return instance;
	}

	/**
	 * Page seen on the last refreshState, compared with the new page to decide whether to rebuild.
	 */
	private  EditorPageHost currentDocument = null;

	/**
	 * Set by rebuildActions, and true only when engine entries were added; refreshState uses it to
	 * decide whether to re-enable a disabled bar.
	 */
	private boolean customEnginesAvailable = false;

	/**
	 * Maps a content type to the PluggableErrorScannerConfiguration last run from the menu; engine
	 * actions fill it and rebuildActions reads it.
	 */
	private Map engineByContentType = new HashMap();



	/**
	 * Drop-down bar whose main action can be limited to validation actions.
	 */
	private final class ValidateBar extends ActionBar {
		private boolean restrictToValidate = false;
		private ValidateBar() {
			super(true, false, false, true);
		}


		@Override
		public void setAction(final Action action) {
			// With the restriction on, a non-validation action or null is silently ignored and the
			// current action stays; for example, setAction(checkWellFormedAction) changes nothing.
			boolean validateActionConstraintObeyed = !restrictToValidate || isValidateAction(action);
			if (validateActionConstraintObeyed) {
				super.setAction(action);
			}
		}

		private boolean isValidateAction(final Action action) {

			boolean validateActionConstraintObeyed = false;
			// A ToolbarAction qualifies only with the tag Validate or Validate_cached; otherwise a
			// CustomEngineAction qualifies, and anything else, null included, does not.
			if(action instanceof ToolbarAction) {
				String tag = ((ToolbarAction)action).getTag();
				validateActionConstraintObeyed =
					"Validate".equals(tag) || "Validate_cached".equals(tag);
			} else if (action instanceof CustomEngineAction){
				validateActionConstraintObeyed = true;
			}
			return validateActionConstraintObeyed;
		}

		public void setRestrictToValidate(final boolean restricted) {
			restrictToValidate = restricted;
		}

		/**
		 * Falls back to the validate icon when no real icon is given.
		 */
		@Override
		public void setIcon(Icon icon) {
			// Icons are compared by reference with the empty icons returned by Icons.getIcon, so
			// only those exact instances trigger the fallback.
			if(icon == null
					|| Icons.getIcon("/images/EmptyIcon24.png") == icon
					|| Icons.getIcon("/images/Empty16.png") == icon) {
				icon = Icons.getIcon("/images/Validate24.png");
			}
			super.setIcon(icon);
		}

		@Override
		public String getBarName() {
			return "Validate";
		}
	}

	private ValidateBar validateBar = new ValidateBar();

	private TaggedAction validateAction;

	private TaggedAction validateCachedAction;

	private TaggedAction validateWithAction;

	private TaggedAction checkWellFormedAction;

	private TaggedAction configureScenarioAction;

	private Action defaultAction = null;

	@SuppressWarnings("serial")
	private ValidationToolbar(final DitaMapEditorManager authorWorkspaceAccess) {
		super(authorWorkspaceAccess);

		List<ToolbarAction> actions = new Vector<ToolbarAction>();
		validateAction =
			new TaggedAction("Validate", "Validate",
					Icons.getIcon("/images/Validate24.png"));
		actions.add(validateAction);

		validateBar.setAction(validateAction);
		// Set after the first setAction call; validateAction passes the restriction either way,
		// and from this point the main button accepts only validation actions.
		validateBar.setRestrictToValidate(true);

		validateCachedAction =
			new TaggedAction("Validate", "Validate_cached",
					Icons.getIcon("/images/ValidateCached24.png"));
			actions.add(validateCachedAction);

		validateWithAction =
			new TaggedAction("Validate", "Validate_with", null, true);
		actions.add(validateWithAction);

		checkWellFormedAction =
			new TaggedAction("Validate", "Check_well_formed",
					Icons.getIcon("/images/WellFormed24.png"));
		actions.add(checkWellFormedAction);

		configureScenarioAction =
			new TaggedAction("Validate", "Configure_validation_scenario",
					Icons.getIcon("/images/ValidationConfig24.png")) {

			@Override
			protected void performAction(ActionEvent e) {
				super.performAction(e);
				String buttonName = (String)validateBar.getAction().getValue(Action.NAME);
				if (!translator.getString("Validate_cached").equals(buttonName)) {    //When the action from the button is validate_cached, don't reset the action.
					validateBar.setAction(validateAction);
				}
			}
		};

		actions.add(configureScenarioAction);

		// The same list feeds the bar's menu and then the base class's toolbar actions.
		validateBar.setActions(actions);

		setToolbarActions(actions);

	}

	@Override
	protected void refreshState() {
		super.refreshState();

		boolean documentChanged = false;
		EditorPageHost currentPage = getCurrentPage();

		// A rebuild happens when a page appears, disappears or changes content type. Switching
		// between two pages with the same content type keeps the current menu, although
		// currentDocument is still updated.
		if((currentDocument == null && currentPage != null)
				|| (currentDocument != null && currentPage != null
						&& !currentDocument.getContentType().equals(
								currentPage.getContentType()))
						|| currentPage == null && currentDocument != null){
			documentChanged = true;
		}
		currentDocument = currentPage;
		if (documentChanged) {
			rebuildActions();
		}

		if(currentDocument != null &&
			currentDocument instanceof ValidationEditorPage) {
          ValidationEditorPage vcp = (ValidationEditorPage) currentDocument;
          List toggleValidationScenariosActions = vcp.getToggleValidationScenariosActions();
          // A non-empty toggle list needs the check-box block, while an empty one removes any
          // block left over from an earlier page.
          if(!toggleValidationScenariosActions.isEmpty()) {
              vcp.setToogleValidationScenariosActionState();
              if ( isToggleMenuPresent(toggleValidationScenariosActions)) {
            	  // Returns before the enabling step below when the block is already present, so a
            	  // disabled bar stays disabled on this pass.
            	  return;
              }
              addToggleScenarioActions(toggleValidationScenariosActions);
          } else {
        	  removeToggleMenuItems();
          }
        }
		// Re-enables a disabled bar only when custom engines exist and tries to make the first
		// engine the main action; while defaultAction is null, the restricted setAction ignores
		// it.
		if (validateBar != null && !validateBar.isEnabled()) {
			validateBar.setEnabled(customEnginesAvailable);
			validateBar.setAction(defaultAction);
		}
	}

	private boolean isToggleMenuPresent(
			List<ToolbarAction> toggleValidationScenariosActions) {
		boolean found = false;
		// Only the first EngineMenuItem is examined. If its text contains the first toggle
		// action's name, the block counts as present; otherwise the old block is removed. A menu
		// with no EngineMenuItem yields false. The list must be non-empty because of get(0).
		Component[] menuComps = validateBar.getMenuComponents();
		for (Component comp : menuComps) {
			if( comp instanceof EngineMenuItem ) {
				if( ((EngineMenuItem)comp).getText().contains(toggleValidationScenariosActions.get(0).getName())) {
					found = true;
				} else {
					removeToggleMenuItems();
				}
			break;
			}
		}
		return found;
	}

	/**
	 * Appends a disabled title item and a check box item for each toggle action to the menu.
	 */
	private void addToggleScenarioActions(
			List<ToolbarAction> toggleValidationScenariosActions) {
		ToolbarAction label = new TaggedAction("Toggle_Validate", translator.getString("Framework_validation_scenarios_title"),
				translator.getString("Framework_validation_scenarios_title"),
					null, null, false, false);
		label.setEnabled(false);
		// The block is appended at the end of the menu. With 7 menu components, the separator goes
		// to index 7, the title to 8 and the toggles to 9, 10 and onward.
		int count = validateBar.getMenuComponentCount();
		validateBar.insertSeparator(count);
		validateBar.insert(label, count + 1);
		List<ToolbarAction> actions = new ArrayList<ToolbarAction>();
		for (int i = 0; i < toggleValidationScenariosActions.size(); i ++) {
			ToolbarAction toggleValidationAction = toggleValidationScenariosActions.get(i);
			// Creates new check-box actions that copy only each scenario action's name; the
			// original actions are not inserted, and the copies are handed to setToggleActions.
			TaggedAction action = new TaggedAction("Toggle_Validate", toggleValidationAction.getName(), toggleValidationAction.getName(),
					null, null, false, false);
			action.setMenuItemType(MenuItemAction.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
			actions.add(action);
			validateBar.insert(action, count + i + 2);
		}
		setToggleActions(actions);

	}

	private void removeToggleMenuItems() {
		// Works on a snapshot of the menu taken before any removal.
		Component[] menuComps = validateBar.getMenuComponents();
		for (int i = 0; i < menuComps.length; i++) {
			Component comp = menuComps[i];
			if( comp instanceof ScenarioMenu  ) {
				if( ((ScenarioMenu)comp).getText().equals( translator.getString("Framework_validation_scenarios_title"))) {
					// Removes the item at the index just before the title, counted in the
					// snapshot, and then the title itself.
					validateBar.remove(i - 1);
					validateBar.remove(comp);
				}
			}
			// Every EngineMenuItem is removed as well, whatever its text.
			if(comp instanceof EngineMenuItem) {
				validateBar.remove(comp);
			}
		}
	}

	@SuppressWarnings("serial")
	private void rebuildActions() {
		// Cleared first, so the first engine built below, if there is one, becomes the new
		// default.
		defaultAction = null;

		List<Action> actions = new ArrayList<Action>();
		actions.add(validateAction);
		validateBar.setAction(validateAction);
		// Resets the main button to plain validation before the menu is rebuilt.
		validateBar.setRestrictToValidate(true);
		actions.add(validateCachedAction);
		actions.add(validateWithAction);
		actions.add(checkWellFormedAction);
		actions.add(configureScenarioAction);

		// Custom engines are skipped entirely when there is no page or when
		// EditorSettings.isRestricted() is true.
		if (currentDocument != null && !EditorSettings.isRestricted()) {
			EditorPageHost currentPage = getCurrentPage();
			List configurations =
				ScannerRegistry.getInstance().findConfigurations(
						currentDocument.getContentType(), true);

			/* custom engines are not offered without a current page or in
			 the DITA Maps Manager page. */
			if (configurations == null || currentPage == null
					|| "DITA_Maps_Manager".equals(currentPage.getCurrentPageID())) {
				customEnginesAvailable = false;
			} else {
				List subactions = new ArrayList();

				// The engine last used for this content type is preferred, with
				// ValidationScanner.findDefaultConfiguration as the fallback; counter stays -1
				// when neither matches any configuration by native name.
				final PluggableErrorScannerConfiguration defaultConfig =
					(PluggableErrorScannerConfiguration) this.engineByContentType.get(
							currentDocument.getContentType());

				PluggableErrorScannerConfiguration link =
					defaultConfig;
				if (link == null) {
					link = ValidationScanner.findDefaultConfiguration(
							currentDocument.getContentType());
				}

				int counter = -1;
				if(link != null) {
					for (int i = 0; i < configurations.size(); i++) {
						if (Equaler.verifyEquals(
								((PluggableErrorScannerConfiguration) configurations.get(i)).getNativeName(),
								link.getNativeName())) {
							counter = i;
							break;
						}
					}
				}

				for (final Iterator it = configurations.iterator(); it.hasNext();) {
					final PluggableErrorScannerConfiguration config =
						((PluggableErrorScannerConfiguration) it.next());
					Action readAction =
						new CustomEngineAction(config.getRenderName()) {
							@Override
							public void actionPerformed(ActionEvent arg0) {
								// Runs only for a ValidationEditorPage and uses the page that is
								// current at click time, not the one the menu was built for; the
								// chosen engine is recorded for that page's content type.
								if (currentDocument instanceof ValidationEditorPage) {
									ValidationEditorPage pageHost = (ValidationEditorPage) currentDocument;
									ValidationScanner engine =
										ScannerRegistry.getInstance().
										createScanner(config, pageHost);
									engineByContentType.put(
											currentDocument.getContentType(),
											config);

									boolean found = engine.isUpToDate();
									// An engine that is not up to date makes the page check for a
									// modified file before the run; the flag is also passed on to
									// runValidation.
									if (!found) {
										pageHost.checkForModifiedFile();
									}
									pageHost.getValidationAssistant().runValidation(engine, found, 1);
								}
							}
						};

					// The first configuration in registry order, before any swap or sort, becomes
					// the default action.
					if (defaultAction == null) {
						defaultAction = readAction;
					}

					subactions.add(readAction);
				}
				if (counter != -1) {
					// set returns the element it replaces, so this swaps the matched engine with
					// the last entry; for example, [A, B, C] with counter 0 becomes [C, B, A]
					// before sorting.
					subactions.set(subactions.size()-1, subactions.set(counter, subactions.get(subactions.size()-1)));
				}

				// A null entry goes between the fixed actions and the engine entries.
				actions.add(null);
				// Engines are ordered by TransformerRegistry.compareTransformerNames on their
				// names. The options entry is appended afterwards, so it stays last.
				Collections.sort(subactions, new Comparator<BaseAction>(){
					@Override
					public int compare(
							final BaseAction a1, final BaseAction a2) {
						return TransformerRegistry.compareTransformerNames(a1.getName(), a2.getName());
					}

				});
				subactions.add(
						new BaseAction(translator.getString("Configure_custom_validation_engines")+ "...") {

							@Override
							public void actionPerformed(ActionEvent e) {
								OptionsDialogOpener.showOptionPages(new String[] {"key.custom.validation.option.pane"},
										"key.custom.validation.option.pane");
							}
						});
				actions.addAll(subactions);

				customEnginesAvailable = true;
			}
		} else {
			customEnginesAvailable = false;
		}

		validateBar.setActions(actions, true, true);
	}

	public void refreshActions() {
		// Rebuilds unconditionally, unlike refreshState, which rebuilds only on a page or
		// content-type change.
		rebuildActions();
	}

	@Override
	public BarComponent[] getBarComponents() {
		// The only bar component is the shared Validate bar.
		return new BarComponent[] {validateBar};
	}

	private static abstract class CustomEngineAction extends BaseAction {
		public CustomEngineAction(String name) {
			super(name);
			// The translated tooltip pattern receives the engine name as its first argument.
			setTooltipText(MessageFormat.format(ValidationToolbar.translator.getString(
					"Custom_validation_engines_tooltip"),
					name));
		}
	}
}
