/*
 * Builds the action maps the Author page publishes and runs extension actions at a given document
 * offset. getAuthorCommonActions starts from a copy of the page's own actions and overlays the
 * actions configured for the current context. It then strips actions that do not apply when the
 * page is embedded in an Author component, and finally adds the parent editor's File/Reload
 * action. getAuthorExtensionActions copies the extension builder's map.
 * invokeAuthorExtensionActionInContext sets an offset on offset-aware actions around the
 * invocation inherited from ActionsInvoker.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ro.dalvetec.ecss.conditions.ContextualActionsFilter;
import ro.dalvetec.ecss.extensions.AuthorExtensionsBuilder;
import ro.dalvetec.ecss.extensions.OffsetAwareAction;
import ro.dalvetec.exml.editor.ActionsInvoker;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;
import ro.dalvetec.find.ui.FindContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ActionUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Provides the actions of the Author page.
 */
public class AuthorActionsProviderImpl
		extends
			ActionsInvoker implements AuthorActionsProvider {
	/**
	 * Translator.
	 */
	protected static final Translator translator = I18nSupport.getTranslator();
  
  /**
   * The author page which has this action provider.
   */
  private AuthorEditorPage authorPage;

	/**
	 * Constructor.
	 * 
	 * @param authorPage The author page.
	 */
	public AuthorActionsProviderImpl(AuthorEditorPage authorPage) {
		// Every action source used here comes from this page: its own actions, its viewport's
		// configuration, its parent editor and its extension builder.
		this.authorPage = authorPage;
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider#getAuthorCommonActions()
	 */
	@Override
	public Map<String, Object> getAuthorCommonActions() {
		// A new map is built so the puts and removals below do not change the map passed in, and
		// LinkedHashMap keeps the page's ordering.
		LinkedHashMap<String, Object> actionMap = new LinkedHashMap<String, Object>(authorPage.getAllActions());
		// Add the configured actions for current context.
		List filteredActions = ContextualActionsFilter.filterActions(authorPage.getViewport()
				.getActionsConfiguration(), null, true);
		// A null list means there are no configured actions, and null entries inside the list are
		// skipped.
		if (filteredActions != null) {
			for (int i = 0; i < filteredActions.size(); i++) {
				Action action = (Action) filteredActions.get(i);
				if (action != null) {
					// Keys come from ActionUtil. A configured action whose key matches a page
					// action replaces it, and the entry keeps its original position in the
					// LinkedHashMap.
					actionMap.put(ActionUtil.getActionKey(action), action);
				}
			}
		}
		// Removal runs after the configured actions are merged, so configured actions with the
		// removed keys are dropped as well.
		removeEditorOnlyActions(actionMap);
		// Reload is added after the removal step, so it is present whether or not the page is
		// embedded.
		AbstractAction reloadCurrent = authorPage.getParentEditor().getAction("File", "Reload");
		actionMap.put(ActionUtil.getActionKey(reloadCurrent), reloadCurrent);
		return actionMap;
	}

  /**
   * Remove actions that shouldn't apply to the Author component.
   * @param actionMap Map of actions.
   */
  private void removeEditorOnlyActions(LinkedHashMap<String, Object> actionMap) {
    // The map is changed only in the embedded case; otherwise it is returned as built.
    if (authorPage.isUsedInsideAuthorComponent()) {
      // This is used inside <authorComponent> element
      actionMap.remove("Find/Find_all");
      actionMap.remove("Schema/Associate_schema");
      actionMap.remove("Schema/Go_to_definition");
      actionMap.remove("Navigation/Switch_to_previous_editor");
      actionMap.remove("Navigation/Switch_to_next_editor");
      actionMap.remove("File/Open_file_at_caret");
      
      // Register a find/replace action that shows the find dialog
      actionMap.put("Find/Find_replace",  
          new ToolbarAction(translator, "Find_replace", Icons.getIcon("/images/Search24.png"), Icons.getIcon("/images/Search16.png"), "Find", true) {   
            @Override
            protected void performAction(ActionEvent e) {
              // This replaces any existing Find/Find_replace entry with an action whose only
              // effect is to show the shared find dialog.
              FindContext.getDialog().setVisible(true);
            }
          })
      ;
    }
  }

	/**
	 * @see ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider#getAuthorExtensionActions()
	 */
	@Override
	public Map<String, Object> getAuthorExtensionActions() {
		AuthorExtensionsBuilder builder = authorPage.getExtensionBuilder();
		// The result is null when there is no builder or the builder returns no map. Otherwise it
		// is a new ordered copy that callers can change without touching the builder's map.
		if (builder != null) {
			Map tableActionsMap = builder.getExtensionActions();
			return tableActionsMap == null
					? null
					: new LinkedHashMap<String, Object>(tableActionsMap);
		}
		return null;
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider#invokeAuthorExtensionActionInContext(java.lang.Object,
	 *      int)
	 */
	@Override
	public void invokeAuthorExtensionActionInContext(Object object, int offset) {
		// The offset is set before invokeAction so the action can read it while it runs.
		if (object instanceof OffsetAwareAction) {
			((OffsetAwareAction) object).setContextOffset(offset);
		}
		invokeAction(object);
		// After the call the offset is reset to -1.
		if (object instanceof OffsetAwareAction) {
			((OffsetAwareAction) object).setContextOffset(-1);
		}
	}

}
