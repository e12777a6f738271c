/*
 * A quick assist proposal that opens the search scope chooser for a given scope name and file URL.
 * Construction only stores the values; apply passes them to the chooser singleton together with an
 * undefined scope type, the default search options and the quick-assist scan mode.
 */
package ro.dalvetec.exml.editor.quickassist.component;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.SearchOptions;
import ro.dalvetec.exml.editor.SearchScopeChooser;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.base.BaseQuickAssistProposal;
import ro.dalvetec.ui.Icons;

public class SearchScopeProposal extends BaseQuickAssistProposal {
	
	/**
	 * The group of this proposal.
	 */
	private final QuickAssistProposalGroup group;
	/**
	 * The URL of the file.
	 */
	private final URL location;
	/**
	 * The name of the search scope.
	 */
	private final String scopeName;
	
	/**
	 * Constructor
	 * @param group The group of this proposal
	 * @param scopeName The name of the scope.
	 * @param location The file URL.
	 */
	public SearchScopeProposal(QuickAssistProposalGroup group, String scopeName, URL location) {
		this.group = group;
		this.scopeName = scopeName;
		this.location = location;
	}

	@Override
	public void apply() {
		// Scope type, options and scan mode are fixed here, so the only inputs this proposal
		// varies are scopeName and location.
		SearchScopeChooser.getInstance().chooseScope(
				FinderSettings.ScopeType.SCOPE_UNDEFINED, 
				scopeName, 
				location, 
				SearchOptions.getDefault(),
				FinderSettings.ScanMode.USED_FROM_QUICK_ASSIST_SUPPORT);
	}

	@Override
	public int[] getSelection() {
		return null;
	}

	@Override
	public String getDocumentation() {
		return translator.getString("Choose_search_scope_description");
	}

	@Override
	public String getRenderString() {
		// The ellipsis is part of the label, and getStringForFilter reuses this string, so
		// filtering also sees the "...".
		return translator.getString("Choose_search_scope") + "...";
	}
	
	@Override
	protected String getProposalKey() {
		// The key is the bare translator key, without the ellipsis added to the label.
		return "Choose_search_scope";
	}
	
	@Override
	public ImageIcon getImage() {
		return Icons.getIcon("/images/ConfigureSearchScope16.png");
	}

	@Override
	public String getStringForFilter() {
		return getRenderString();
	}

	@Override
	public int getImportance() {
		return 2;
	}

	@Override
	public int getPresentPosition() {
		return 0;
	}

	@Override
	public int compareTo(Object o, boolean caseSensitive) {
		return 1;
	}
	
	@Override
	public QuickAssistProposalGroup getParentGroup() {
		return this.group;
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// This proposal has no keyboard shortcut.
		return null;
	}
}
