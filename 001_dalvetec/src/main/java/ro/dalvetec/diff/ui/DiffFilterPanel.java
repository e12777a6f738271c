/*
 * Lays out editable history combo boxes for include/exclude file and folder patterns, turns their
 * current text into one composite FileFilter, and saves their histories on request. The
 * constructor creates the fields and arranges them either on a single row or in a compact
 * three-row grid; buildFilter and commitHistories read the same fields later. In the compact
 * layout the include-folders field is never created and stays null, so every later reader of that
 * field checks for null. Only the wide layout binds the Ctrl/Cmd+Shift+E shortcut, which opens the
 * shared FilterEditorDialog for the focused combo box.
 */
package ro.dalvetec.diff.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.FileFilter;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.find.filter.CompositeFileFilter;
import ro.dalvetec.find.filter.DirectoryExcludeFilter;
import ro.dalvetec.find.filter.FileExcludeFilter;
import ro.dalvetec.find.filter.NameFilter;
import ro.dalvetec.find.filter.SubdirectoryMatchFilter;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.HistoryComboBox;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Panel for filters which will be used in directory comparison.
 */
public class DiffFilterPanel extends JPanel {

	/**
	 * Field for file name patterns to be included in the compare.
	 */
	private HistoryComboBox includeFilesField;

	/**
	 * Field for folder name patterns to be included in the compare.
	 */
	private HistoryComboBox includeFoldersField;

	/**
	 * Field for folder name patterns to be ignored during the compare.
	 */
	private HistoryComboBox excludeFoldersField;

	/**
	 * Field for  file name patterns to be ignored during the compare.
	 */
	private HistoryComboBox excludeFilesField;
	
	/**
	 * I18N support
	 */
	protected static final Translator messages = I18nSupport.getTranslator();
	
	/**
     * Shortcut for opening the filter editor
     */
	private final static String editShortcut = (PlatformDetector.isMacOS() ? "meta" : "ctrl") + " shift E";
	
	/**
     * Key ID for delete action.
     */
    public static final String DELETE_KEY = "DELETE";

	/**
	 * Constructor.
	 * 
	 * @param listener Listener to be notified when filter fields are updated.
	 * @param compact <code>true</code> for a compact layout, without tooltips
	 * and without the include folders field.
	 * @param filterHistory Filter history.
	 * @param predefinedPatterns Predefined patterns.
	 */
	public DiffFilterPanel(
			Action listener, 
			boolean compact, 
			FilterHistory filterHistory, 
			FilterPatterns predefinedPatterns) {
		// Each label's final text is also passed to its field as display text, so the filter
		// editor dialog can reuse it as its column title.
		this.setLayout(new GridBagLayout());

		JLabel includeFilesLabel = new JLabel(messages.getString("Include_files") + ":");
		// Tooltips are attached only in the wide layout; the compact layout keeps bare labels.
		if(!compact) {
			includeFilesLabel.setToolTipText(messages.getString("Directory_comparison_include_files_filter_tooltip"));
		}
		includeFilesField = createIncludeFilesField(
        		includeFilesLabel.getText(), 
        		listener,
        		filterHistory.getIncludeFiles(),
        		predefinedPatterns.getIncludeFiles());

		// Left empty on purpose: in compact mode this label gets no text, is never added to the
		// panel, and includeFoldersField stays null.
		JLabel includeFoldersLabel = new JLabel();
        if(!compact) {
        	includeFoldersLabel.setText(messages.getString("Include_folders") + ":");
        	includeFoldersLabel.setToolTipText(messages.getString("Directory_comparison_include_folders_filter_tooltip"));
        	includeFoldersField = createIncludeFoldersField(
        			includeFoldersLabel.getText(), 
        			listener,
        			filterHistory.getIncludeFolders(),
        			predefinedPatterns.getIncludeFolders());
        }

        JLabel excludeFilesLabel = new JLabel(messages.getString("Exclude_files") + ":");
		if(!compact) {
			excludeFilesLabel.setToolTipText(messages.getString("Directory_comparison_exclude_files_filter_tooltip"));
		}
		excludeFilesField = createExcludeFilesField(
        		excludeFilesLabel.getText(), 
        		listener,
        		filterHistory.getExcludeFiles(),
        		predefinedPatterns.getExcludeFiles());

		JLabel excludeFoldersLabel = new JLabel(messages.getString("Exclude_folders") + ":");
		if(!compact) {
			excludeFoldersLabel.setToolTipText(messages.getString("Directory_comparison_exclude_folders_filter_tooltip"));
		}
        excludeFoldersField = createExcludeFoldersField(
        		excludeFoldersLabel.getText(),
        		listener,
        		filterHistory.getExcludeFolders(), 
        		predefinedPatterns.getExcludeFolders());

		// One constraints object is reused for every add; GridBagLayout stores a copy on each add,
		// so changing gridx afterwards does not move components already placed.
		GridBagConstraints gridBagCmns = new GridBagConstraints();
		
		// gridy is left at its default RELATIVE, so all eighteen cells (columns 0 to 17) share one
		// row; the leading glue at column 0 with weightx 1 takes all extra width and pushes the
		// fields to the right edge.
		if(!compact) {// The filters are placed on the same row
			gridBagCmns.gridx = 0;
			gridBagCmns.anchor = GridBagConstraints.CENTER;
			gridBagCmns.fill = GridBagConstraints.HORIZONTAL;
			gridBagCmns.weightx = 1.0d;
			add(Box.createHorizontalGlue(), gridBagCmns);
			
			// Label and field get weightx 0 and fill NONE, so they stay at their preferred sizes
			// while the glue absorbs any resizing.
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			gridBagCmns.fill = GridBagConstraints.NONE;
			gridBagCmns.weightx = 0.0d;
			add(includeFilesLabel, gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(includeFilesField, gridBagCmns);
			
			// Two 5px rigid areas give a 10px gap between groups, the same width as the single
			// 10px spacer placed before the exclude-files group.
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(includeFoldersLabel, gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(includeFoldersField, gridBagCmns);
			
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(10, 0)), gridBagCmns);
			
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(excludeFilesLabel, gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(excludeFilesField, gridBagCmns);
			
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(excludeFoldersLabel, gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(Box.createRigidArea(new Dimension(5, 0)), gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			add(excludeFoldersField, gridBagCmns);
			
			// Installed only in the wide layout because installEditAction iterates over all four
			// fields, and includeFoldersField is null in compact mode.
			installEditAction();
		} else {
			// Compact grid: the label goes in column 0 with weight 0 and the field in column 1
			// with weightx 1 and horizontal fill, so the fields stretch while the labels keep
			// their width; each pair starts a new row by resetting gridx and incrementing gridy.
			gridBagCmns.gridx = 0;
			gridBagCmns.gridy = 0;
			gridBagCmns.insets = new Insets(0, 5, 5, 5);
			gridBagCmns.anchor = GridBagConstraints.WEST;
			add(includeFilesLabel, gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			gridBagCmns.weightx = 1.0d;
			gridBagCmns.fill = GridBagConstraints.HORIZONTAL;
			add(includeFilesField, gridBagCmns);
			
			// weightx, anchor and fill must be reset here because the shared constraints still
			// carry the stretching values set for the previous field.
			gridBagCmns.gridx = 0;
			gridBagCmns.gridy = gridBagCmns.gridy + 1;
			gridBagCmns.weightx = 0.0d;
			gridBagCmns.anchor = GridBagConstraints.WEST;
			gridBagCmns.fill = GridBagConstraints.NONE;
			add(excludeFilesLabel, gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			gridBagCmns.weightx = 1.0d;
			gridBagCmns.fill = GridBagConstraints.HORIZONTAL;
			add(excludeFilesField, gridBagCmns);
			
			gridBagCmns.gridx = 0;
			gridBagCmns.gridy = gridBagCmns.gridy + 1;
			gridBagCmns.weightx = 0.0d;
			gridBagCmns.anchor = GridBagConstraints.WEST;
			gridBagCmns.fill = GridBagConstraints.NONE;
			add(excludeFoldersLabel, gridBagCmns);
			gridBagCmns.gridx = gridBagCmns.gridx + 1;
			gridBagCmns.weightx = 1.0d;
			gridBagCmns.fill = GridBagConstraints.HORIZONTAL;
			add(excludeFoldersField, gridBagCmns);
		}
	}

	/**
	 * Install the action for editing within predefined filters.
	 */
	private void installEditAction() {
		// Requires all four fields to be non-null, which holds only for the wide layout.
		final HistoryComboBox[] combos = {
				includeFilesField,
				includeFoldersField,
				excludeFilesField,
				excludeFoldersField};
		for (int i = 0; i < combos.length; i++) {
			// Copied into an effectively final local so each anonymous action captures its own
			// combo index instead of the changing loop variable.
			final int index=i;
			Action editAction = new NamedAction("Edit", null, "Edit") {
				@Override
				protected void performAction(ActionEvent e) {
					combos[index].getUndoableEditor().getEditorComponent().requestFocus();
					// Show and hide the popup before opening the editor
					combos[index].showPopup();
					combos[index].hidePopup();
					
					// showFor reuses one dialog instance and rebinds it to this combo before it is
					// shown near the field.
					FilterEditorDialog.showFor(combos[index]).showNearOwner();
				}
			};
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcut fire while focus is inside the
			// combo's editor, not only on the combo itself; each combo has its own ActionMap, so
			// the shared "Edit" key resolves to that combo's action.
			InputMap inputMap = combos[i].getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			combos[i].getActionMap().put("Edit", editAction);
			inputMap.put(KeyStroke.getKeyStroke(editShortcut), "Edit");	
		}
	}
	
	/**
	 * Transform a given string to a quoted title case (e.g. "Title+Case")
	 * 
	 * @param s The string
	 * @return The string as title case and quoted
	 */
	private String quoteTitleCase(String s) {
		// Splits on single spaces, upper-cases the first character of each token, lower-cases the
		// rest, joins the tokens with '+' and wraps the result in double quotes; for example "meta
		// shift E" becomes "\"Meta+Shift+E\"".
		StringBuilder quotedTitleCase = new StringBuilder("\"");
		String[] tokens = s.split(" ");
		int tokenNo = 0;
		for (String token : tokens) {
			quotedTitleCase.append(token.substring(0, 1).toUpperCase() + 
					token.substring(1).toLowerCase());
			// A '+' is appended after every token except the last, so no trailing separator
			// appears.
			quotedTitleCase.append(tokenNo<tokens.length-1?'+':"");
			tokenNo++;
		}
		return quotedTitleCase.append("\"").toString();
	}
	
	/**
	 * @return The include files combo box.
	 */
	public HistoryComboBox getIncludeFilesField() {
		return includeFilesField;
	}
	
	/**
	 * @return The include folders combo box.
	 */
	public HistoryComboBox getIncludeFoldersField() {
		return includeFoldersField;
	}
	
	/**
	 * @return The exclude folders combo box.
	 */
	public HistoryComboBox getExcludeFoldersField() {
		return excludeFoldersField;
	}
	
	/**
	 * @return The exclude files combo box.
	 */
	public HistoryComboBox getExcludeFilesField() {
		return excludeFilesField;
	}

	/**
	 * The history supplies the combo's entries and the predefined pattern is passed along as the
	 * wildcard; editable so users can type new patterns.
	 */
	private HistoryComboBox createIncludeFilesField(
			String labelText,
			Action listener, 
			String[] filters, 
			String wildcard) {
		HistoryComboBox field = new HistoryComboBox(listener, wildcard, filters);
		field.setEditable(true);
		field.setDisplayText(labelText);
		// The same 100px width is used as both the minimum and the preferred size, so a long
		// history entry does not widen the field; only the height keeps the combo's natural value.
		Dimension minimumSize = new Dimension(100, field.getPreferredSize().height);
		field.setMinimumSize(minimumSize);
		field.setPreferredSize(minimumSize);
		// The tooltip puts the generic pattern help on the first line and, on the second, the
		// edit-filters hint formatted with the quoted shortcut text.
		field.setToolTipText(new StringBuilder(messages.getString("Pattern_file_filter_tooltip")).append('\n').
				append(MessageFormat.format(messages.getString("Diff_dirs_edit_file_filters_info"), quoteTitleCase(editShortcut))).toString());
		return field;
	}

	/**
	 * Built exactly like the include-files field; only the history and predefined pattern passed
	 * in differ.
	 */
	private HistoryComboBox createIncludeFoldersField(
			String labelText,
			Action listener, 
			String[] filters, 
			String wildcard) {
		HistoryComboBox field = new HistoryComboBox(listener, wildcard, filters);
		field.setEditable(true);
		field.setDisplayText(labelText);
		Dimension minimumSize = new Dimension(100, field.getPreferredSize().height);
		field.setMinimumSize(minimumSize);
		field.setPreferredSize(minimumSize);
		field.setToolTipText(new StringBuilder(messages.getString("Pattern_file_filter_tooltip")).append('\n').
				append(MessageFormat.format(messages.getString("Diff_dirs_edit_file_filters_info"), quoteTitleCase(editShortcut))).toString());
		return field;
	}
	
	/**
	 * Built exactly like the include-files field, using the exclude-files history and predefined
	 * pattern.
	 */
	private HistoryComboBox createExcludeFilesField(
			String labelText,
			Action listener, 
			String[] filters, 
			String wildcard) {
		HistoryComboBox field = new HistoryComboBox(listener, wildcard, filters);
		field.setEditable(true);
		field.setDisplayText(labelText);
		Dimension minimumSize = new Dimension(100, field.getPreferredSize().height);
		field.setMinimumSize(minimumSize);
		field.setPreferredSize(minimumSize);
		field.setToolTipText(new StringBuilder(messages.getString("Pattern_file_filter_tooltip")).append('\n').
				append(MessageFormat.format(messages.getString("Diff_dirs_edit_file_filters_info"), quoteTitleCase(editShortcut))).toString());
		return field;
	}
	
	/**
	 * Built exactly like the include-files field, using the exclude-folders history and predefined
	 * pattern.
	 */
	private HistoryComboBox createExcludeFoldersField(
			String labelText,
			Action listener, 
			String[] filters, 
			String wildcard) {
		HistoryComboBox field = new HistoryComboBox(listener, wildcard, filters);
		field.setEditable(true);
		field.setDisplayText(labelText);
		Dimension minimumSize = new Dimension(100, field.getPreferredSize().height);
		field.setMinimumSize(minimumSize);
		field.setPreferredSize(minimumSize);
		field.setToolTipText(new StringBuilder(messages.getString("Pattern_file_filter_tooltip")).append('\n').
				append(MessageFormat.format(messages.getString("Diff_dirs_edit_file_filters_info"), quoteTitleCase(editShortcut))).toString());
		return field;
	}

	/**
	 * Build a FileFilter from the texts of the filter fields.
	 * 
	 * @return The composite filter. Empty fields contribute no filter.
	 */
	public FileFilter buildFilter() {
		// Reads the raw editor text rather than the selected item, so patterns typed but not yet
		// committed to the history still take effect.
		NameFilter nameFilter = null;
		String nameFilterStr = ((JTextComponent) includeFilesField.getEditor().getEditorComponent()).getText();
		// A null, empty or whitespace-only field leaves its slot null in the array passed to the
		// composite filter.
		if (nameFilterStr != null && nameFilterStr.trim().length() > 0) {
			nameFilter = new NameFilter(nameFilterStr, false);
		}
		SubdirectoryMatchFilter pathFilter = null;
		if(includeFoldersField != null) {
			// Skipped entirely in the compact layout, where the include-folders field does not
			// exist.
			String pathFilterStr = ((JTextComponent) includeFoldersField.getEditor().getEditorComponent()).getText();
			if (pathFilterStr != null && pathFilterStr.trim().length() > 0) {
				// Folder patterns are converted to the platform separator before use; file-name
				// patterns are passed on unchanged.
				pathFilterStr = normalizePath(pathFilterStr);
				pathFilter = new SubdirectoryMatchFilter(pathFilterStr);
			}
		}
		FileExcludeFilter fileExcludeFilter = null;
		String filter = ((JTextComponent) excludeFilesField.getEditor().getEditorComponent()).getText();
		if (filter != null && filter.trim().length() > 0) {
			fileExcludeFilter = new FileExcludeFilter(filter);
		}
		DirectoryExcludeFilter dirExcludeFilter = null;
		String excludeDir = ((JTextComponent) excludeFoldersField.getEditor().getEditorComponent()).getText();
		if (excludeDir != null && excludeDir.trim().length() > 0) {
			dirExcludeFilter = new DirectoryExcludeFilter(normalizePath(excludeDir));
		}
		// Slot order is fixed: name include, folder include, file exclude, folder exclude, and any
		// slot may be null.
		return new CompositeFileFilter(new FileFilter[] {
						nameFilter
						,pathFilter
						,fileExcludeFilter
						,dirExcludeFilter});
	}
	
	/**
	 * Normalize the path according to the platform.
	 * 
	 * @param path The path.
	 * @return The normalized one.
	 */
	public static String normalizePath(String path) {
		// Converts every separator to the platform's own: on Windows "src/main/java" becomes
		// "src\main\java"; elsewhere "a\b" becomes "a/b". Mixed input is fully converted because
		// replace changes every occurrence.
		if (PlatformDetector.isWin()) {
			// Windows uses '\' as separator, but replace '/' with '\'.
			path = path.replace("/", "\\");
		} else {
			// Unix uses '/' as separator, but replace '\' with '/'
			path = path.replace("\\", "/");
		}
		return path;
	}

	/**
	 * Called to commit all histories.
	 */
	public void commitHistories() {
    	// Each field saves its own current selection into its history; the null checks matter for
    	// includeFoldersField, which is absent in the compact layout.
    	if (excludeFilesField != null) {
    		excludeFilesField.saveSelection();
		}
    	if (includeFilesField != null) {
    		includeFilesField.saveSelection();
		}
    	if (excludeFoldersField != null) {
    		excludeFoldersField.saveSelection();
    	}
    	if (includeFoldersField != null) {
    		includeFoldersField.saveSelection();
    	}
	}
}
