/*
 * Builds the Swing controls that choose which resources the apply-all-quick-fixes run covers: a
 * radio group of scopes, a read-only working-sets field with a chooser button, and a file-name
 * filter. loadState restores a selection from the per-project state in ProjectEditingStateManager
 * and adapts the visible choices to the RefactoringScope; saveState writes the current selection
 * back. getResources turns the selection into a FilteredSearchScope and asks a resource manager
 * for the matching documents. The instance methods other than buildPanel use controls that
 * buildPanel creates, so it must be called first. The mode field is set only by loadState, and
 * getSelectedScope reads it when the selected-resources radio is chosen.
 */
package ro.dalvetec.exml.project.applyallquickfixes;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.workingsets.chooser.WorkingSetsChooser;
import ro.dalvetec.exml.editor.xmleditor.XMLResourcesScopePO;
import ro.dalvetec.exml.editor.xmleditor.search.FilteredSearchScope;
import ro.dalvetec.exml.editor.xmleditor.search.ResourceManager;
import ro.dalvetec.exml.editor.xmleditor.search.SearchScope;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.ScopeType;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.WaitPanel;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.OptionMessagePanel;

/**
 * Panel for scope selection.
 */
public class ScopePanel {
	/**
	 * Translator.
	 */
	protected static final Translator messages = I18nSupport.getTranslator();
	
	/**
	 * Current file button.
	 */
	private JRadioButton currentFileButton;
	/**
	 * Project button.
	 */
	private JRadioButton projectButton;
	/**
	 * Project selected resources button.
	 */
	private JRadioButton selectedResourcesButton;
	/**
	 * All opened files buttons.
	 */
	private JRadioButton openedFilesButton;
	/**
	 * Dita map hierarchy button.
	 */
	private JRadioButton ditaMapButton;;
	/**
	 * Project selected working sets button.
	 */
	private JRadioButton workingSetsButton;
	/**
	 * Selected working sets field.
	 */
	private UndoableTextField workingSetsField;
	/**
	 * Filter field.
	 */
	private UndoableTextField filterField;
	/**
	 * Include files label.
	 */
	private JLabel includeLabel;
	/**
	 * Selected working sets from the project.
	 */
	private String[] selectedWorkingSets;
	/**
	 * Choose button allowing choosing the working set files.
	 */
	private JButton chooseButton;
	/**Wait panel*/
	WaitPanel waitPanel = new WaitPanel(true);
	/**Scope type*/
	private RefactoringScope mode;
	
	/**
	 * Create and build the panel.
	 * 
	 * @return The panel containing the controls.
	 */
	public JPanel buildPanel() {
		// Left inset in pixels for the radio buttons and the include label, which nests them under
		// their section headers.
		final int firstLevelIndent = 10;

		JPanel panel = new JPanel(new GridBagLayout());

		// One GridBagConstraints is reused for every cell, and each block below changes only some
		// of its fields. Later cells inherit the rest from the block before them, so editing one
		// block can shift the layout of those after it.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = OptionMessagePanel.insetsBottom();

		panel.add(createSectionHeader(messages.getString("Scope")), gbc);

		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, firstLevelIndent, 0, 0);

		currentFileButton = new JRadioButton(messages.getString("Current_file"));

		// Listen on selecting a new radio action to enable/disable the working sets field and button.
		ActionListener allFilesAL = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The scope is read back from the buttons rather than from the event source, so
				// this one listener serves all six radios.
				updateWorkingSetsEnabled(getSelectedScope());
			}
		};
		currentFileButton.addActionListener(allFilesAL);
		// The group makes the six radios mutually exclusive. None is selected until loadState or
		// the user picks one.
		ButtonGroup scopeGroup = new ButtonGroup();
		panel.add(currentFileButton, gbc);
		scopeGroup.add(currentFileButton);

		gbc.gridy++;
		projectButton = new JRadioButton(messages.getString("Project"));
		projectButton.addActionListener(allFilesAL);
		panel.add(projectButton, gbc);
		scopeGroup.add(projectButton);

		gbc.gridy++;
		selectedResourcesButton = new JRadioButton(messages.getString("Project_selected_resources"));
		selectedResourcesButton.addActionListener(allFilesAL);
		panel.add(selectedResourcesButton, gbc);
		scopeGroup.add(selectedResourcesButton);

		gbc.gridy++;
		openedFilesButton = new JRadioButton(messages.getString("All_opened_files"));
		openedFilesButton.addActionListener(allFilesAL);
		panel.add(openedFilesButton, gbc);
		scopeGroup.add(openedFilesButton);

		gbc.gridy++;
		ditaMapButton = new JRadioButton(messages.getString("Entire_dita_map_hierarchy"));
		ditaMapButton.addActionListener(allFilesAL);
		panel.add(ditaMapButton, gbc);
		scopeGroup.add(ditaMapButton);

		gbc.gridy++;
		// The working-sets row splits into three one-column cells: the radio, the field, which
		// takes the spare width, and the choose button.
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		workingSetsButton = new JRadioButton(messages.getString("Working_sets") + ":");
		workingSetsButton.addActionListener(allFilesAL);
		panel.add(workingSetsButton, gbc);
		scopeGroup.add(workingSetsButton);

		gbc.gridx++;
		gbc.weightx  = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		workingSetsField = new UndoableTextField();
		// The field is never typed into; its text changes only through setWorkingSets, which
		// loadState and the choose button call.
		workingSetsField.setEditable(false);
		panel.add(workingSetsField, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		chooseButton = new HistoryButton(messages.getString("Choose") + "...");
		chooseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chooseWorkingSets();
			}
		});
		panel.add(chooseButton, gbc);


		// Returns to column 0 and spans all three columns again for the Filters header; the top
		// inset of 16 separates it from the scope section.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = OptionMessagePanel.insetsBottom();
		gbc.insets.top = 16;
		panel.add(createSectionHeader(messages.getString("Filters")), gbc);

		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = OptionMessagePanel.insetsBottomRight();
		gbc.insets.left = firstLevelIndent;
		includeLabel = new JLabel(messages.getString("Include_files") + ":");
		panel.add(includeLabel, gbc);

		gbc.gridx++;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = OptionMessagePanel.insetsBottom();
		gbc.insets.left = 5;
		filterField = new UndoableTextField();
		filterField.setToolTipText(messages.getString("Pattern_file_filter_tooltip"));
		panel.add(filterField, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 3;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		// This empty filler has weighty 1, so it takes all vertical slack. The rows above stay
		// packed at the top and the wait panel stays at the bottom.
		panel.add(new JPanel(), gbc);

		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(11, 0, 0, 0);
		panel.add(waitPanel, gbc);
		// Hidden until disableControls shows it for a running operation.
		waitPanel.setVisible(false);

		return panel;
	}

	/**
	 * Create a header for a section.
	 * 
	 * @param text Header text.
	 * 
	 * @return A panel.
	 */
	private static JPanel createSectionHeader(String text) {
		// Lays out a bold label followed by a horizontal separator whose cell has weightx 1, so
		// the line stretches over the rest of the width.
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 0);

		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		panel.add(label, gbc);

		gbc.gridx++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		panel.add(new JSeparator(JSeparator.HORIZONTAL), gbc);

		return panel;
	}

	/**
	 * Load a resource scope.
	 * 
	 * @param resourceScope The scope used, may be <code>null</code>.
	 * @param rf The refactoring scope, may be <code>null</code>.
	 */
	public void loadState(ResourceScope resourceScope, RefactoringScope rf) {
		// A null refactoring scope becomes NONE, so neither the switch below nor getSelectedScope
		// dereferences null.
		if (rf == null) {
	          rf = RefactoringScope.NONE;
	        }
		mode = rf;
		// Saved state is read only with a DitaMapEditorManager, a project manager and a project
		// URL. Otherwise the radios keep their current selection and only the current-file check
		// at the end runs.
		EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
		if (editorManager instanceof DitaMapEditorManager) {
			ProjectManager pm = ((DitaMapEditorManager) editorManager).getProjectManager();
			if (pm != null) {
				URL projectURL = pm.getProjectURL();
				if (projectURL != null) {
					ProjectEditingStateManager editingStateManager = ProjectEditingStateManager.getInstance();
					XMLResourcesScopePO scope = editingStateManager.getApplyAllDefaultQFsResourcesScope2(projectURL);
					// An explicit resourceScope argument overrides the scope saved for the
					// project. The saved working sets and filter pattern are restored either way.
					ResourceScope scopeEnum = scope.getScopeEnum();
					if (resourceScope != null) {
						scopeEnum = resourceScope;
					}
					// In DITA maps manager mode the current-file and project radios are hidden and
					// the selected-resources radio is relabelled. The default branch shows and
					// relabels them back, so a later load in another mode undoes the change.
					switch (rf.getScopeType()) {
	                  case DITA_MAPS_MANAGER:
	                    currentFileButton.setVisible(false);
	                    projectButton.setVisible(false);
	                    selectedResourcesButton.setText(this.messages
	                        .getString("Selected_dita_map_references"));
	                    break;
					
					  default:
                        currentFileButton.setVisible(true);
                        projectButton.setVisible(true);
                        selectedResourcesButton.setText(this.messages
                                .getString("Project_selected_resources"));
	                }
					// CURRENT_DITA_MAP_REFERENCED_RESOURCES and PROJECT_SELECTION select the same
					// radio, and getSelectedScope maps it back through mode. For example, a saved
					// PROJECT_SELECTION loaded under DITA_MAPS_MANAGER reads back as
					// CURRENT_DITA_MAP_REFERENCED_RESOURCES. Any unlisted value selects current
					// file.
					switch (scopeEnum) {
						case CURRENT_FILE:
							currentFileButton.setSelected(true);
							break;
						case PROJECT:
							projectButton.setSelected(true);
							break;
						case CURRENT_DITA_MAP_REFERENCED_RESOURCES:
							selectedResourcesButton.setSelected(true);
							break;
						case OPENED_FILES:
							openedFilesButton.setSelected(true);
							break;
						case CURRENT_DITA_MAP:
							ditaMapButton.setSelected(true);
							break;
						case WORKING_SETS:
							workingSetsButton.setSelected(true);
							break;
						case PROJECT_SELECTION:
							selectedResourcesButton.setSelected(true);
							break;
						default:
							currentFileButton.setSelected(true);
					}
					setWorkingSets(scope.getSelectedWorkingSets());
					filterField.setText(scope.getFilterPattern());
					// Enables the working-sets field and button only when the loaded scope is
					// WORKING_SETS.
					updateWorkingSetsEnabled(scopeEnum);
				}
			}
		}

		// Applied even without a project. With no open editor, current file cannot be chosen, so a
		// selection on it moves to project, or to the DITA map hierarchy when project is hidden.
		if (editorManager != null) {
			Editor ce = editorManager.getCurrentEditor();
			currentFileButton.setEnabled(ce != null);
			if (ce == null && currentFileButton.isSelected()) {
				if (projectButton.isVisible()) {
					projectButton.setSelected(true);
				} else {
					ditaMapButton.setSelected(true);
				}
			}
		}
	}

	/**
	 * Method to update the enable state of the working sets controls.
	 */
	private void updateWorkingSetsEnabled(ResourceScope selectedScope) {
		// Both controls follow only the given scope; the field stays read-only even when enabled.
		workingSetsField.setEnabled(ResourceScope.WORKING_SETS == selectedScope);
		chooseButton.setEnabled(ResourceScope.WORKING_SETS == selectedScope);
	}

	/**
	 * Get the selected radio option.
	 * @return The selected scope.
	 */
	private ResourceScope getSelectedScope() {
		// PROJECT is the result when no radio is selected, which is the case before any selection
		// has been made.
		ResourceScope selectedScope = ResourceScope.PROJECT;
		if (currentFileButton.isSelected()) {
			selectedScope = ResourceScope.CURRENT_FILE;
		} else if (selectedResourcesButton.isSelected()) {
			// Depends on mode having been set by loadState.
			if (mode.getScopeType() == ScopeType.DITA_MAPS_MANAGER) {
				selectedScope = ResourceScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES;
			} else {
				selectedScope = ResourceScope.PROJECT_SELECTION;
			}
		} else if (openedFilesButton.isSelected()) {
			selectedScope = ResourceScope.OPENED_FILES;
		} else if (ditaMapButton.isSelected()) {
			selectedScope = ResourceScope.CURRENT_DITA_MAP;
		} else if (workingSetsButton.isSelected()) {
			selectedScope = ResourceScope.WORKING_SETS;
		}
		return selectedScope;
	}

	/**
	 * Set the working sets names.
	 * 
	 * @param workingSets The names
	 */
	private void setWorkingSets(String[] workingSets) {
		// Keeps the given array itself and shows the names joined by ", ", so {"A", "B"} displays
		// as "A, B". A null array shows empty text and leaves selectedWorkingSets null.
		this.selectedWorkingSets = workingSets;

		StringBuilder text = new StringBuilder();
		if (workingSets != null) {
			for (int i = 0; i < workingSets.length; i++) {
				text.append(workingSets[i]);
				if (i < workingSets.length - 1) {
					text.append(", ");
				}
			}
		}
		workingSetsField.setText(text.toString());
	}

	/**
	 * Save the scope to project state.
	 */
	protected void saveState() {
		// Uses the same chain of checks as loadState; without a project URL nothing is persisted.
		EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
		if (editorManager instanceof DitaMapEditorManager) {
			ProjectManager pm = ((DitaMapEditorManager) editorManager).getProjectManager();
			if (pm != null) {
				URL puURL = pm.getProjectURL();
				if (puURL != null) {
					XMLResourcesScopePO scope = createScopePO();
					ProjectEditingStateManager editingStateManager = ProjectEditingStateManager.getInstance();
					editingStateManager.setApplyAllDefaultQFsResourcesScope(puURL, scope);
				}
			}
		}
	}

	/**
	 * Create a serializable state of the resources selection.
	 * @return XMLResourcesScopePO A serializable object.
	 */
	private XMLResourcesScopePO createScopePO() {
		ResourceScope scope = getSelectedScope();
		// Snapshot of the selected scope's code, the chosen working-set names and the raw filter
		// text. saveState stores it, and createScope builds the search scope from it.
		return new XMLResourcesScopePO(scope.getCode(), selectedWorkingSets, true, false, filterField.getText());
	}

	/**
	 * Method to enable selection of the working sets.
	 */
	private void chooseWorkingSets() {
		// A null result from the chooser leaves the previous selection and the field text
		// unchanged.
		String[] workingSets = WorkingSetsChooser.getInstance().chooseWorkingSets(selectedWorkingSets);
		if (workingSets != null) {
			setWorkingSets(workingSets);
		}
	}

	/**
	 * Get the resources iterator of the current selection.
	 * @return Iterator
	 */
	public Iterator<DocumentResource> getResources() {
		// The current editor's system ID goes to the resource manager and is null when no editor
		// is open.
		String currentSID = null;
		Editor ce = ApplicationContext.getInstance().getEditorManager().getCurrentEditor();
		if (ce != null) {
			currentSID = ce.getSystemId();
		}
		SearchScope ss = createScope();
		Iterator<DocumentResource> iterator = null;
		ResourceManager rm = ApplicationContext.getInstance().getResourceManagerFactory().createResourceManager(ss, currentSID,
				ApplicationContext.getInstance().getEditorManager(), false);
		// Returns null when no scope was built or no manager was created. validateAndApply then
		// collects no URLs.
		if (ss != null && rm != null) {
			iterator = rm.getResources(ss.getScope(), 1, false, null);
		}
		return iterator;
	}

	/**
	 * Create a scope definition from selected controls.
	 * 
	 * @return A scope definition.
	 */
	private SearchScope createScope() {
		// Builds from createScopePO, so the search uses the same scope code and filter text that
		// saveState would persist.
		XMLResourcesScopePO scopePO = createScopePO();
		final String thefilterPattern = scopePO.getFilterPattern();
		String filterPattern = thefilterPattern;
		// An empty filter string is turned into null, so "" becomes null while any non-empty
		// pattern is passed unchanged.
		if (filterPattern != null && filterPattern.length() == 0) {
			filterPattern = null;
		}
		ResourceScope scope = scopePO.getScopeEnum();
		FilteredSearchScope ss = null;
		// Every scope but WORKING_SETS is built with no working-set list. A value outside the
		// listed cases leaves the result null.
		switch (scope) {
			case CURRENT_FILE:
			case PROJECT:
			case CURRENT_DITA_MAP_REFERENCED_RESOURCES:
			case PROJECT_SELECTION:
			case OPENED_FILES:
			case CURRENT_DITA_MAP:
				ss = new FilteredSearchScope(scope, null, filterPattern, true, false);
				break;
			case WORKING_SETS:
				EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
				// Working sets are looked up for the current project's URL.
				ProjectManager pm = ((DitaMapEditorManager) editorManager).getProjectManager();
				URL projectURL = pm.getProjectURL();
				List wsSetList = getWorkingSets(projectURL);
				ss = new FilteredSearchScope(ResourceScope.WORKING_SETS, wsSetList, filterPattern, true, false);
				break;
			default:
		}
		return ss;
	}

	/**
	 * Get the working sets POs based on the project URL. The selection is converted into the serializable objects.
	 * @param projectURL The URL of the associated project.
	 * @return A serializable {@link WorkingSetPO}.
	 */
	private List<WorkingSetPO> getWorkingSets(URL projectURL) {
		// Takes every working set defined for the project and keeps those whose name is in the
		// selection saved in project state, not in the selectedWorkingSets field. In
		// QuickFixApplier the worker calls saveState before validateAndApply, so at that point
		// both agree. For example, defined A, B and C with saved {A, C} yields A and C.
		ProjectEditingStateManager editingStateManager = ProjectEditingStateManager.getInstance();
		WorkingSetPO[] workingSets = editingStateManager.getWorkingSets2(projectURL);
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
		// iterator.remove below would throw UnsupportedOperationException.
		List<WorkingSetPO> wsSetList = new ArrayList<WorkingSetPO>(Arrays.asList(workingSets));
		XMLResourcesScopePO scopePO = editingStateManager.getApplyAllDefaultQFsResourcesScope2(projectURL);
		String[] selectedWS = scopePO.getSelectedWorkingSets();
		List<String> selectedWS2 = new ArrayList<String>();
		if (selectedWS != null) {
			// With no saved selection this list stays empty, so every working set is removed.
			selectedWS2 = Arrays.asList(selectedWS);
		}
		for (Iterator<WorkingSetPO> iterator = wsSetList.iterator(); iterator.hasNext();) {
			WorkingSetPO wSet = iterator.next();
			if (!selectedWS2.contains(wSet.getName())) {
				iterator.remove();
			}
		}
		return wsSetList;
	}

	/**
	 * Disable scope controls while operation is in progress.
	 */
	public void disableControls() {
		// Shows the wait panel and disables every control, including the label, so the selection
		// cannot change while an operation runs.
		waitPanel.setVisible(true);
		currentFileButton.setEnabled(false);
		projectButton.setEnabled(false);
		selectedResourcesButton.setEnabled(false);
		openedFilesButton.setEnabled(false);
		ditaMapButton.setEnabled(false);
		workingSetsButton.setEnabled(false);
		workingSetsField.setEnabled(false);
		chooseButton.setEnabled(false);
		includeLabel.setEnabled(false);
		filterField.setEnabled(false);
	}

	/**
	 * Re-enable scope controls after operation was performed.
	 */
	public void enableControls() {
		waitPanel.setVisible(false);
		// The current-file radio is re-enabled only when an editor is open, and its state is left
		// as is when there is no editor manager.
		EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
		if (editorManager != null) {
			Editor ce = editorManager.getCurrentEditor();
			currentFileButton.setEnabled(ce != null);
		}
		projectButton.setEnabled(true);
		selectedResourcesButton.setEnabled(true);
		openedFilesButton.setEnabled(true);
		ditaMapButton.setEnabled(true);
		workingSetsButton.setEnabled(true);
		// As in updateWorkingSetsEnabled, the working-sets field and choose button follow the
		// working-sets radio instead of being enabled unconditionally.
		workingSetsField.setEnabled(workingSetsButton.isSelected());
		chooseButton.setEnabled(workingSetsButton.isSelected());
		includeLabel.setEnabled(true);
		filterField.setEnabled(true);
	}

	/**
	 * Returns filter pattern to be applied to quick fixes results.
	 *
	 * @return string containing pattern.
	 */
	public String getFilterPattern() {
		// Returns the raw text, so an empty field gives "" here rather than the null that
		// createScope passes on.
		return filterField.getText();
	}


}
