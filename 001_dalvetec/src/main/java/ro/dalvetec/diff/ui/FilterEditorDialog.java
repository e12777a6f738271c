/*
 * A single shared dialog edits the history of one HistoryComboBox at a time, with a table of
 * existing entries above a text area holding the pattern to apply. Selecting table rows copies
 * them, joined by newlines, into the text area; pressing Delete removes the selected rows from the
 * owner's history; OK turns the text into a comma-separated pattern, adds it to the front of the
 * history if it is new, and selects it in the owner. Callers get the instance through showFor,
 * which binds the owner, and then display it with showNearOwner. filterItems mirrors the owner's
 * history and is the source of the table rows.
 */
package ro.dalvetec.diff.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ro.dalvetec.exml.editor.completion.ToolDialogBase;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.HistoryComboBox;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.text.MultiLineTextField;

/**
 * Dialog for editing file filters
 */
public class FilterEditorDialog extends ToolDialogBase {

	/**
	 * singleton instance
	 */
	private static FilterEditorDialog instance;
	
	/**
	 * Table of existing filters
	 */
	private ApplicationTable filterTable;
	
	/**
	 * Text area of current filter
	 */
	private SignatureModel expressionArea;
	
	/**
	 * The ComboBox owner for which patterns can be edited
	 */
	private HistoryComboBox ownerField;
		
	/**
	 * Filter items
	 */
	private String[] filterItems;
	
	/**
	 * Width of filter editor
	 */
	private static final int DIALOG_WIDTH = 475;
	
	/**
	 * Height of filter editor
	 */
	private static final int DIALOG_HEIGHT = 415;
	
	/**
	 * Constructor
	 * 
	 * @param ownerField The combo box whose filters are edited.
	 */
	private FilterEditorDialog(HistoryComboBox ownerField) {
		// Equal minimum and maximum pack sizes fix the packed dialog at 475x415.
		super(true, 3);
		setTitleTag("Edit");
		setMinimumWidthForPack(DIALOG_WIDTH);
		setMaximumWidthForPack(DIALOG_WIDTH);
		setMinimumHeightForPack(DIALOG_HEIGHT);
		setMaximumHeightForPack(DIALOG_HEIGHT);
		getButtonsPanel().setBorder(
		        PanelBorders.createBorder(4, 0, 4, 0));
		pack();
		// Order matters: the owner and filterItems must be set before the table model is built,
		// and the content panel must exist before refreshTableModel and syncSelection use
		// filterTable and expressionArea.
		setOwnerField(ownerField);
	    this.getContentPane().add(createContentPanel(), BorderLayout.CENTER);
	    refreshTableModel();
	    installRemoveAction();
	    syncSelection();
	    // Focus is requested through ClipboardUtil.invokeLater instead of directly inside the open
	    // event, so typing can start in the text area once the window is open.
	    addWindowListener(new WindowAdapter() {
	      @Override
	      public void windowOpened(WindowEvent e) {
	        ClipboardUtil.invokeLater (new Runnable() {
	          public void run() {
	            expressionArea.requestFocusInWindow();
	          }
	        } );
	      }
	    });
	}
	
	/**
	 * Create the content panel containing the filter items table and the expression
	 * area where patterns can be typed
	 * 
	 * @return The content panel
	 */
	private JPanel createContentPanel() {
		// gridy starts at GridBagConstraints.RELATIVE (-1), so the first increment puts the table
		// in row 0 and the second puts the text area in row 1.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setLayout(new GridBagLayout());
		panel.setBorder(PanelBorders.createBorder(5, 2, 0, 2));
	
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1d;
		// Vertical weights 0.45 and 0.55 divide extra height between the table and the text area,
		// giving the text area slightly more.
		gridBagConstraints.weighty = 0.45d;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		filterTable = createFilterTable();
		panel.add(new TableScrollPane(filterTable), gridBagConstraints);
	    
		gridBagConstraints.gridy++;
	    gridBagConstraints.weighty = 0.55d;
	    gridBagConstraints.insets = new Insets(7, 0, 0, 0);
	    expressionArea = createTextArea();
	    panel.add(new TableScrollPane(expressionArea), gridBagConstraints);
		return panel;
	}
	
	/**
	 * Create the filter items table
	 * 
	 * @return The filter items table
	 */
	private ApplicationTable createFilterTable() {
		ApplicationTable filterTable = new ApplicationTable();
		DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) filterTable.getTableHeader().getDefaultRenderer();
		headerRenderer.setHorizontalAlignment(JLabel.LEFT);
		
		filterTable.setDefaultRenderer(String.class,
		        new DefaultTableCellRenderer() {
	              @Override
	              public Component getTableCellRendererComponent(JTable table, Object value,
	              boolean isSelected, boolean hasFocus, int row,int column) {
	                // DefaultTableCellRenderer returns itself, so the setBackground and
	                // setForeground calls below style the same label that is returned.
	                JLabel viewLabel = (JLabel)super.getTableCellRendererComponent(table,
	                    value, isSelected, hasFocus, row, column);
	                viewLabel.setHorizontalAlignment(JLabel.LEFT);
	                // An empty-string history entry is shown as a readable placeholder instead of
	                // a blank row.
	                if (((String) table.getValueAt(row, column)).isEmpty()) {
	                	viewLabel.setText("- " + messages.getString("Empty_filter").toLowerCase() + " -");
	                }
	                if (isSelected) {
	                  if (hasFocus) {
	                    setBackground(table.getSelectionBackground());
	                    setForeground(table.getSelectionForeground());
	                  } else {
	                    // When selected but the table lacks focus, the selection color's alpha is
	                    // lowered by 100 to give a dimmer highlight; for example an opaque alpha
	                    // of 255 becomes 155.
	                    setBackground(new Color(
	                    		table.getSelectionBackground().getRed(),
	                            table.getSelectionBackground().getGreen(),
	                            table.getSelectionBackground().getBlue(),
	                            table.getSelectionBackground().getAlpha() - 100));
	                    setForeground(table.getSelectionForeground());
	                  }
	                } else {
	                  setBackground(table.getBackground());
	                  setForeground(table.getForeground());
	                }
	                return viewLabel;
	              }
		});
		filterTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		filterTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Intermediate events during a drag are ignored, so the text area is
						// rewritten once per finished selection change.
						if (e.getValueIsAdjusting()) {
							return;
						}
						updateTextFromSelection();
					}
				});
		return filterTable;
	}
	
	/**
	 * Create the text area where patterns can be typed
	 * 
	 * @return The text area
	 */
	private SignatureModel createTextArea() {
		// Wraps at character boundaries (wrapStyleWord false) and uses the configured editor font
		// so patterns look as they do in the editor.
		MultiLineTextField textArea = new MultiLineTextField();
		textArea.setEnabledDefaultUndoShortcuts();
		
		textArea.setWrapStyleWord(false);
		textArea.setLineWrap(true);
		textArea.setFont(OptionsWrapper.getFont("editor.font", Options.getInstance()));
		return textArea;
	}
	
	/**
	 * Set the owner combo box field the filters will originate from
	 * 
	 * @param ownerField The owner
	 */
	private void setOwnerField(HistoryComboBox ownerField) {
		this.ownerField = ownerField;
		// filterItems is replaced by the new owner's history, so table rows, deletions and OK all
		// act on that owner.
		filterItems = ownerField.getHistory();
	}
	
	/**
	 * Refresh the table model
	 */
	private void refreshTableModel() {
		// The backing array always has at least one row, but getRowCount below reports
		// filterItems.length, so an empty history shows zero rows.
		String[][] rows = new String[filterItems.length>0?filterItems.length:1][1];
		if (filterItems.length > 0) {
			int ctr = 0;
			for (String item : filterItems) {
				rows[ctr][0] = item;
				ctr++;
			}
		} else {
			rows[0][0] = null;
		}
		// Rows are read-only; the text area is the only place where patterns are edited.
		filterTable.setModel(new DefaultTableModel(rows, new String[] {""}) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			  
		    @Override
		    public Class<?> getColumnClass(int columnIndex) {
		        return String.class;
		    }
		    
		    @Override
		    public int getRowCount() {
		    	return filterItems.length;
		    }
		    
		    @Override
		    public String getColumnName(int column) {
		    	// Uses the owner's label text without a trailing colon, so "Include files:"
		    	// becomes a bold "Include files" heading.
		    	String currentTitle = ownerField.getDisplayText();
		    	if (currentTitle.endsWith(":"))
		    		currentTitle = currentTitle.substring(0, currentTitle.length()-1);	
		    	StringBuilder fullTitleBuffer = new StringBuilder("<html><b>");
		    	fullTitleBuffer.append(currentTitle)
		    		.append("</b>")
		    		.append(" - ");
		    	
		    	// Shows the combine hint when the history has more than one entry or a single
		    	// non-empty entry; an empty history, or one holding only "", shows the create hint
		    	// instead.
		    	if ((filterItems.length == 1 && !filterItems[0].isEmpty()) || 
		    			filterItems.length>1) {
		    		fullTitleBuffer.append(messages.getString("Edit_combine_previous_filters_to_get_new_one").toLowerCase());
		    	} else {
		    		fullTitleBuffer.append(messages.getString("Create_filter").toLowerCase());
		    	}
		    	fullTitleBuffer.append("</html>");
		    	// Recomputed every time the header asks for the column name, and also set as the
		    	// header tooltip so a truncated title can still be read in full.
		    	filterTable.getTableHeader().setToolTipText(fullTitleBuffer.toString());
		    	return fullTitleBuffer.toString();
		    }
		});
	}

	/**
	 * Selects and scrolls to the owner's selected item in the table and presets
	 * the expression to the owner's selected text
	 */
	private void syncSelection() {
		// Uses the owner's selected index directly as a table row; -1 means nothing is selected
		// and no row is highlighted.
		int selectedIndex = ownerField.getSelectedIndex();
		if (selectedIndex != -1) {
			filterTable.setRowSelectionInterval(selectedIndex, selectedIndex);
			filterTable.scrollRectToVisible(new Rectangle(
					filterTable.getCellRect(selectedIndex, 0, true)));
		}
		// Assigned after the row selection, whose listener has already filled the text area, so
		// the owner's current text takes precedence; a null selection gives an empty text area.
		String selectedObject = (String) ownerField.getSelectedItem();
		expressionArea.setText(selectedObject != null ? selectedObject : "");
	}
	
	/**
	 * Update displayed selection based on selection in table
	 */
	private void updateTextFromSelection() {
		String formedText = "";
		
		int[] selectedIndices = filterTable.getSelectedRows();
		for (int i = 0; i < selectedIndices.length; i++) {
			String item = (String)filterTable.getValueAt(selectedIndices[i], 0);
			// Rows are joined with newlines, for example "*.xml" and "*.txt" become
			// "*.xml\n*.txt"; doOk later turns the newlines into commas.
			formedText += (i != 0 ? "\n" : "") + (item != null ? item : "");
		}
		expressionArea.setText(formedText);
	}
	
	/**
	 * Installs the remove selected items action
	 */
	private void installRemoveAction() {
		NamedAction removeAction = new NamedAction("Remove", null, "Remove") {
			@Override
			protected void performAction(ActionEvent e) {
				removeSelectedItems();
			}
		};
		// Bound on the table's own maps, so Delete removes rows only while focus is inside the
		// table and leaves the text area's Delete key alone.
		InputMap inputMap = filterTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		filterTable.getActionMap().put("Remove", removeAction);
		inputMap.put(KeyStroke.getKeyStroke(DiffFilterPanel.DELETE_KEY), "Remove");
	}
	
	/**
	 * Remove the items that are currently selected in the table
	 */
	private void removeSelectedItems() {
		List<String> filterItemsList = Arrays.stream(filterItems)
				.collect(Collectors.toList());
		
		int removedItemsCounter = 0;
		int[] selectedIndices = filterTable.getSelectedRows();
		// getSelectedRows returns ascending indices, and each removal shifts later items left by
		// one, hence the running offset; for [a,b,c,d] with rows 1 and 3 selected, index 1 (b) is
		// removed, then 3-1=2 (d), leaving [a,c].
		for (int itemIndex : selectedIndices) {
			filterItemsList.remove(itemIndex-removedItemsCounter++);
		}
		filterItems = filterItemsList.toArray(new String[0]);
		// The owner's selection is captured before its history is replaced, so it can be restored
		// if that entry survived the removal.
		Object selectedItem = ownerField.getSelectedItem();
		ownerField.setHistory(filterItems);
		if (filterItemsList.contains(selectedItem)) {
			ownerField.setSelectedItem(selectedItem);
		}
		refreshTableModel();
		syncSelection();
	}
	
	/**
	 * Position the dialog near the associated owner field and display it
	 */
	public void showNearOwner() {
		Point comboBoxPos = ownerField.getLocationOnScreen();
		// Right-aligns the dialog with the combo's right edge and places it just below the combo;
		// for a combo at x=600 with width 300, x = 600 + 300 - 475 + 2 = 427.
		int x = comboBoxPos.x + ownerField.getWidth() - DIALOG_WIDTH + 2;
		int y = comboBoxPos.y + ownerField.getHeight() - 2;
		super.showAt(
				ownerField, 
				x, 
				y, 
				0);
	}
	
	/**
     * This will return the associated singleton instance
     * @param ownerField Owner field
     * 
     * @return The singleton filter editor
     */
    public static FilterEditorDialog showFor(HistoryComboBox ownerField) {
		// The first call creates the instance, whose constructor already loads the table and
		// selection; later calls only rebind it to the new owner and refresh both.
		if (instance == null) {
			instance = new FilterEditorDialog(ownerField);
		} else {
			instance.setOwnerField(ownerField);
			instance.refreshTableModel();
			instance.syncSelection();
		}
		return instance;
	}
	
	@Override
	protected void resetState() {
	}
	
	@Override
	public void doOk() {
		// Normalizes the text into one comma-separated pattern: "*.xml\n\n*.txt\n" is trimmed,
		// newlines become commas, runs of commas collapse, and one leading or trailing comma is
		// removed, giving "*.xml,*.txt".
		String enteredText = expressionArea.getText().trim();
		enteredText = enteredText
				.replaceAll("\n",",")
				.replaceAll(",+", ",");
		if (enteredText.startsWith(",")) {
			enteredText = enteredText.substring(1);
		}
		if (enteredText.endsWith(",")) {
			enteredText = enteredText.substring(0, enteredText.length()-1);
		}
		boolean isNewFilter = true;
		ComboBoxModel comboBoxModel = ownerField.getModel();
		// The text counts as new only if no entry in the owner's combo model equals it exactly.
		for (int index = 0; index < comboBoxModel.getSize(); index++) {
			if (enteredText.equals( comboBoxModel.getElementAt(index))) {
				isNewFilter = false;
				break;
			}
		}
		if (isNewFilter) {
			List<String> newItemsList = new ArrayList<String>(
					Arrays.asList(filterItems));
			// A new pattern is placed at the front of the history, ahead of the existing entries
			// in filterItems.
			newItemsList.add(0, enteredText);
	    	ownerField.setHistory(newItemsList.toArray(new String[0]));
		}
		// The pattern is selected in the owner whether it is new or already present, before the
		// base OK handling runs.
		comboBoxModel.setSelectedItem(enteredText);
		super.doOk();
	}
	
	@Override
	public String getHelpPageID() {
		return "dir-compare-toolbar";
	}
}
