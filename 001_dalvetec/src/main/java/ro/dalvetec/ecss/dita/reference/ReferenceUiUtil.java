package ro.dalvetec.ecss.dita.reference;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.MenuButton;

/**
 * Utilities for building references UI.
 */
public final class ReferenceUiUtil {
	/**
	 * Translator.
	 */
	private static final Translator TRANSLATOR = I18nSupport.getTranslator();

	/**
	 * Throws even when the constructor is reached through reflection.
	 */
	private ReferenceUiUtil() {
		throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}
	/**
	 * Populate the key scope list.
	 * 
	 * @param view The key view.
	 * @param pei The editor owner.
	 */
	public static void populateKeyScopes(KeyReferenceView view, ProjectEditingSession pei) {
		EditorPageHost host = pei.getEditorManager().getSelectedEditor();
		// Stays empty when an XML editor shows neither the Author nor the Text page, so the view
		// then gets no keys.
		List keyScopes = new ArrayList<>();
		ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider ksp = ro.dalvetec.ecss.dita.KeyRefContext.getResolver();
		boolean showClosestKeyScope = Options.getInstance().getBooleanProperty("dita.reusable.keys.show.closest.relative.keyscope");
		// For non-XML editors, or when no editor is selected, all keys are shown without scoping
		// to a document.
		if (host instanceof XmlEditor) {
			EditorPage currentPage = host.getCurrentPage();
			if ("Author".equals(host.getCurrentPageID())) {
				// Assumes that an XML editor's Author page is an AuthorEditorPage.
				AuthorDocumentController docController = ((AuthorEditorPage) currentPage).getAuthorAccess()
						.getDocumentController();
				keyScopes = new ArrayList<>(KeyInfoResolver.collectKeyInfos(ksp, null, host.getEditorLocation(),
						KeyInfoResolver.createKeyScopeContextProvider((AuthorDocumentImpl) docController.getAuthorDocumentNode()), false, showClosestKeyScope));
			} else if ("Text".equals(host.getCurrentPageID())) {
				keyScopes = new ArrayList<>(
						KeyInfoResolver.collectKeyInfos(ksp, null, host.getEditorLocation(), host.getKeyScopeContextProvider(), false, showClosestKeyScope));
			}
			view.setKeys(keyScopes);
		} else {
			view.setKeys(KeyInfoResolver.getAllKeyInfos(ksp, null, showClosestKeyScope));
		}
	}
	
	/**
	 * Add actions to a menu.
	 * 
	 * @param panel The panel where to add the menu.
	 * @param menuActions The actions to be added, <code>null</code> for a separator.
	 * @param gbc The constraints for adding the menu to the container.
	 */
	public static void addActionsToMenu(Container panel, List<Action> menuActions, GridBagConstraints gbc) {
		// Create the menu
		final MenuButton menuMgr = 
			new MenuButton(Icons.getIcon("/images/Settings16.png"), TRANSLATOR.getString("Settings"), null);

		menuMgr.setMenuIds(new String[]{"Dita_reusable_components"});
		ButtonGroup group = new ButtonGroup();
		// For all actions
		for (Action actionS : menuActions) 
		{
			// A null entry in the list becomes a separator.
			if (actionS == null) {
				menuMgr.addSeparator();
				continue;
			}

			// Build the menu item
			JMenuItem jMenuItem = ro.dalvetec.ui.application.menu.MenuItemFactory.createMenuItem(actionS);

			if (actionS instanceof ro.dalvetec.ui.application.action.NamedAction) {
				ro.dalvetec.ui.application.action.NamedAction namedAction =
						(ro.dalvetec.ui.application.action.NamedAction) actionS;
				// All radio items share one group, so only one of them can be selected in the
				// whole menu.
				if (namedAction.getMenuItemType() == ro.dalvetec.ui.application.action.ActionConstants.MenuItemType.MENU_ITEM_TYPE_RADIO) {
					group.add(jMenuItem);
				}
			}

			// And add it to this menu
			menuMgr.addItem(jMenuItem);
		}

		// Puts the menu in the column after the current one. This changes the caller's
		// constraints, and later adds inherit these settings.
		gbc.gridx++;
		gbc.weightx = 0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(0, 0, 0, 3);
		panel.add(menuMgr.getComponent(), gbc);
	}
	
	
	/**
	 * Add a panel with the specified content on a new row.
	 * 
	 * @param panel The panel where to add.
	 * @param content The items to the panel.
	 * @param gbc The constraints.
	 */
	public static void addPanelRow(Container panel, JPanel content, GridBagConstraints gbc) {
		// Starts a new row spanning two columns. insets.top is changed in place, so any other
		// holder of the same Insets instance sees it too.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 5;
		panel.add(content, gbc);
	}
}
