/*
 * A quick assist proposal that, when applied, asks the application context singleton to show the
 * module dependencies of one resource component. The component and dependency array are captured
 * at construction and handed on unchanged in apply. The label, filter text and documentation come
 * from translator keys, and the accelerator is read from an optional Swing action.
 */
package ro.dalvetec.exml.editor.quickassist.component;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.components.ResourceComponent;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.base.BaseQuickAssistProposal;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.Icons;

public class ComponentDependenciesProposal extends BaseQuickAssistProposal {

	/**
	 * The Resource Component.
	 */
	private final ResourceComponent component;
	
	/**
	 * The resource component module dependencies.
	 */
	private ModuleType[] dependencies;

	/**
	 * The parent group of this proposal.
	 */
	private final QuickAssistProposalGroup group;


	/**
	 * The action.
	 */
	private final Action action;


	/**
	 * Constructs a Resource Component proposal.
	 * 
	 * @param component The resource component.
	 * @param dependencies The resource component dependencies.
	 * @param group The proposal group.
	 * @param action The action
	 */
	public ComponentDependenciesProposal(
			ResourceComponent component, 
			ModuleType[] dependencies,
			QuickAssistProposalGroup group, 
			Action action) {
		// Each field is set once here; the dependencies array is kept by reference, so changes the
		// caller makes to that array later are seen by apply.
		this.component = component;
		this.dependencies = dependencies;
		this.group = group;
		this.action = action;
	}

	@Override
	public void apply() {
		// Apply delegates all the work to the singleton and does no checking of its own.
		ApplicationContext.getInstance().showComponentDependencies(component, dependencies);
	}

	@Override
	public int[] getSelection() {
		// No selection range is returned.
		return null;
	}

	@Override
	public String getDocumentation() {
		return translator.getString("Quick_assist_component_dependencies_description");
	}

	@Override
	public String getRenderString() {
		return translator.getString("Component_dependencies");
	}

	@Override
	public ImageIcon getImage() {
		return Icons.getIcon("/images/ComponentDependencies24.png");
	}

	@Override
	public String getStringForFilter() {
		// The filter text is the translated label itself, so filtering matches what the list
		// shows.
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
		// Returns 1 whatever the argument or case flag, so this proposal never reports itself
		// equal to or smaller than another.
		return 1;
	}
	
	@Override
	protected String getProposalKey() {
		return "Component_dependencies";
	}
	
	@Override
	public QuickAssistProposalGroup getParentGroup() {
		return group;
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// Reads the action's ACCELERATOR_KEY property on each call; a null action gives null, and
		// a stored value that is not a KeyStroke throws ClassCastException at the cast.
		return this.action != null ? (KeyStroke) this.action.getValue(Action.ACCELERATOR_KEY) : null;
	}
	
}
