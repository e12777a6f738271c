/*
 * Resolves conflicts found while importing profiling conditions and styles. It shows one of two
 * shared dialogs that list the imported entries beside the existing ones, then turns the integer
 * result the dialog reports into a Resolution. Condition conflicts reach the dialog only when at
 * least one existing condition has a document type pattern containing "DITA"; otherwise the
 * imported conditions simply replace the existing ones. Style conflicts always show the dialog.
 * Each dialog is built once, and every showConflicts call puts fresh table models on the same two
 * tables before making the dialog visible; the result is read after that call returns.
 */
package ro.dalvetec.exml.options.profilingimport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfilingAttributeStylePO;
import ro.dalvetec.ecss.conditions.ui.ConditionLabels;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.ui.ExtendedTableModel;
import ro.dalvetec.ui.KeySearchTable;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.TableScrollPane;

/**
 * Special profiling import resolver.
 * 
 */
public class ProfilingImportResolver extends ProfilingConflictResolver {

	/**
	 * Only existing conditions with "DITA" in their document type pattern count as conflicting;
	 * for example, existing patterns "DITA*" and "DocBook*" leave one entry to show. An empty
	 * existing array, or one with no DITA entry, returns REPLACE without showing any dialog.
	 * Otherwise result code 1 gives MERGE, 2 gives CANCEL and 32 gives REPLACE.
	 */
	@Override
	protected ProfilingConflictResolver.Resolution resolveConditionConflict(ProfileConditionInfoPO[] existing, Map<String, ProfileConditionInfoPO> importedConditions) {
		ProfilingConflictResolver.Resolution result = null;
		if (existing.length > 0) {
			List<ProfileConditionInfoPO> existingDita = new ArrayList<ProfileConditionInfoPO>();
			for (ProfileConditionInfoPO condition : existing) {
				if (condition.getDocumentTypePattern().contains("DITA")) {
					existingDita.add(condition);
				}
			}

			if (existingDita.size() > 0) {
				List<ProfileConditionInfoPO> importedList = new ArrayList<ProfileConditionInfoPO>();
				// The imported conditions are shown in the order the map's values iterate; the map
				// keys themselves are not shown.
				for (ProfileConditionInfoPO condition : importedConditions.values()) {
					importedList.add(condition);
				}
				ImportConditionsDialog.getInstance().showConflicts(
						existingDita.toArray(new ProfileConditionInfoPO[existingDita.size()]), 
						importedList.toArray(new ProfileConditionInfoPO[importedList.size()]));
				// The result is read after showConflicts, whose last step makes the dialog
				// visible, so it reflects the user's choice only if that call returns once the
				// dialog is closed.
				int r = ImportConditionsDialog.getInstance().getResult();
				switch (r) {
				case 1:
					result = ProfilingConflictResolver.Resolution.MERGE;
					break;
				case 2: 
					result = ProfilingConflictResolver.Resolution.CANCEL;
					break;
				case 32:
					result = ProfilingConflictResolver.Resolution.REPLACE;
					break;
				// Any other code leaves result null, and null is what the caller receives.
				default:
					break;
				}
			} else {
				result = ProfilingConflictResolver.Resolution.REPLACE;
			}
		} else {
			result = ProfilingConflictResolver.Resolution.REPLACE;
		}
		return result;
	}

	/**
	 * Override this method to resolve the style conflict by showing a dialog.
	 * 
	 * @param existing The existing styles.
	 * @param importedStyles The styles from the imported options.
	 * 
	 * @return one of the resolution statuses.
	 */
	@Override
	protected ProfilingConflictResolver.Resolution resolveStyleConflict(List<ProfilingAttributeStylePO> existing, List<ProfilingAttributeStylePO> importedStyles) {
		ImportStylesDialog.getInstance().showConflicts(
				existing.toArray(new ProfilingAttributeStylePO[existing.size()]), 
				importedStyles.toArray(new ProfilingAttributeStylePO[importedStyles.size()]));
		// Code 1 maps to REPLACE and 2 maps to KEEP; any other code returns null. Unlike the
		// condition path there is no shortcut: the dialog is shown even when either list is empty.
		int res  = ImportStylesDialog.getInstance().getResult();
		Resolution result = null;
		switch (res) {
		case 1:
			result = Resolution.REPLACE;
			break;
		case 2:
			result = Resolution.KEEP;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Special JLabel that paints the decorations for strikethrough, underline, overline etc.
	 */
	private static class ConditionLabel extends JLabel {
		
		/** The condition we represent */
		private ConditionStyle condition;
		/** The default foreground color for the label. */
		private Color defaultForeground;

		/**
		 * @see javax.swing.JComponent#paint(java.awt.Graphics)
		 */
		@Override
		public void paint(Graphics g) {
			// One label is shared by every example cell, so a style without a foreground must
			// restore the default set through setDefaultForeground, or the colour of the
			// previously painted row would stay.
			if (condition != null) {
				if (condition.getForeground() != null) {
					// Copies the red, green, blue and alpha channels into an AWT Color, so any
					// transparency in the style's colour is kept.
					setForeground(new Color(condition.getForeground().getRed(), condition.getForeground().getGreen(), condition.getForeground().getBlue(), condition.getForeground().getAlpha()));
				} else {
					setForeground(defaultForeground);
				}
			}
			super.paint(g);
			// Decorations are drawn after the normal painting so the text and background do not
			// cover them; a null condition is passed on unchanged.
			ConditionLabels.paintDecorations(this, g, condition);
		}

		public void setCondition(ConditionStyle condition) {
			this.condition = condition;
		}

		public void setDefaultForeground(Color foreground) {
			this.defaultForeground = foreground;
		}
	}

	/**
	 * Table model used to display profiling styles.
	 */
	private static class StyleTableModel extends AbstractTableModel implements ExtendedTableModel {

		protected final List<ProfilingAttributeStylePO> styles = new ArrayList<ProfilingAttributeStylePO>();

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public int getRowCount() {
			return styles.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Every column returns the whole style object; the renderer registered for
			// ProfilingAttributeStylePO picks which field to show from the model column.
			return styles.get(rowIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		@Override
		public String getColumnName(int columnIndex) {
			String columnName = null;
			if (columnIndex == 0) {
				columnName = ProfilingConflictResolver.resources.getString("Document_type");
			} else if (columnIndex == 1) {
				columnName = ProfilingConflictResolver.resources.getString("Attribute");
			} else if (columnIndex == 2) {
				columnName = ProfilingConflictResolver.resources.getString("Value");
			} else if (columnIndex == 3) {
				columnName = ProfilingConflictResolver.resources.getString("Example");
			}

			return columnName;
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnClass(int)
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			// Reporting one class for all four columns makes the table use that single renderer
			// for every cell.
			return ProfilingAttributeStylePO.class;
		}

		/**
		 * Set the styles that will be displayed in the table.
		 * 
		 * @param newStyles The styles.
		 */
		public void setStyles(PersistentObject[] newStyles) {
			styles.clear();
			// Every element must be a ProfilingAttributeStylePO, otherwise the cast throws
			// ClassCastException after the list has already been cleared.
			for (PersistentObject pers : newStyles) {
				styles.add((ProfilingAttributeStylePO)pers);
			}
			fireTableDataChanged();
		}

		@Override
		public int convertRowIndexToModel(int index) {
			// View rows map one to one onto model rows, so view row 3 is the fourth style in the
			// list.
			return index;
		}
	}
	
	/**
	 * Dialog that is displayed when we have a conflict between profiling 
	 * attribute names location color etc.
	 */
	public static class ImportConditionsDialog extends BaseDialog {

		/**
		 * The shared instance of the dialog.
		 */
		private static ImportConditionsDialog instance;
		/**
		 * Both tables are created once in the constructor; showConflicts swaps their models
		 * instead of building new tables.
		 */
		private ApplicationTable importedTable;
		private ApplicationTable existingTable;

		private ImportConditionsDialog() {
			// Lays out five rows in one GridBagLayout column: the explanation, the label for
			// imported attributes, the imported table, the label for existing attributes and the
			// existing table. Only the two table rows get weight 1, so extra height is split
			// between the tables while the labels keep their size.
			super(true, 35);
			setTitle(messages.getString("Import_from_ditaval"), "Import_from_ditaval");
			setOkButtonText(messages.getString("Merge"));
			setOk2ButtonText(messages.getString("Replace"));

			JPanel mainPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			JLabel textArea = new JLabel(messages.getString("Merge_or_replace_imported_attrs"));
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weighty = 0;
			gbc.weightx = 0;
			gbc.insets = getDefaultInsets();
			mainPanel.add(textArea, gbc);

			gbc.gridx = 0;
			gbc.gridy ++;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			// The insets object is changed in place: the extra 5 pixels of top gap apply to this
			// label and are taken back for the table below. GridBagLayout copies the constraints
			// on add, so these later changes do not move components already added.
			gbc.insets.top += 5;
			mainPanel.add(new JLabel(messages.getString("Attrs_values_extracted_ditaval_files") + ":"), gbc);

			importedTable = createTable(new ProfileConditionInfoPO[0]);
			// Adapt the view to the tbale
			TableScrollPane tableScrollPane = new TableScrollPane(importedTable);
			tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setPreferredSize(new Dimension(150, 100));

			gbc.gridy ++;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			gbc.weightx = 1;
			gbc.insets.top -= 5;
			mainPanel.add(tableScrollPane, gbc);

			JLabel text2 = new JLabel(messages.getString("Attrs_already_defined") + ":");
			gbc.gridy ++;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weighty = 0;
			gbc.weightx = 0;
			// Adds 7 pixels above the second label; the following table row resets the insets from
			// getDefaultInsets.
			gbc.insets.top += 7;
			mainPanel.add(text2, gbc);

			existingTable = createTable(new ProfileConditionInfoPO[0]);

			// Adapt the view to the tbale
			tableScrollPane = new TableScrollPane(existingTable);
			tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setPreferredSize(new Dimension(150, 100));

			gbc.gridy ++;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			gbc.weightx = 1;
			gbc.insets = getDefaultInsets();
			mainPanel.add(tableScrollPane, gbc);
			getContentPane().add(mainPanel);
			pack();
		}

		/**
		 * Get the instance of the dialog.
		 * 
		 * @return The instance of the dialog.
		 */
		public static ImportConditionsDialog getInstance() {
			// Created on the first call; every later call returns the same dialog with its two
			// tables and their last models.
			if (instance == null) {
				instance = new ImportConditionsDialog();
			}
			return instance;
		}

		private ApplicationTable createTable(ProfileConditionInfoPO[] conditions) {
			ProfilingConditionsPanel.ConditionTableModel model = new ProfilingConditionsPanel.ConditionTableModel(new ConditionTableSettings());
			model.setConditions(conditions);
			// The empty model built here stays on the table only until showConflicts installs a
			// new one.
			ApplicationTable table = ProfilingConditionsPanel.createConditionsTable(model);
			return table;
		}



		@Override
		public String getHelpPageID() {
			return null;
		}

		/**
		 * Replaces both models with new ones built from the given arrays, so earlier contents are
		 * dropped, then shows the dialog. The imported list goes in the upper table and the
		 * existing list in the lower one.
		 */
		public void showConflicts(ProfileConditionInfoPO[] existingProfileConditions, ProfileConditionInfoPO[] importedProfileConditions) {
			ProfilingConditionsPanel.ConditionTableModel importedModel = new ProfilingConditionsPanel.ConditionTableModel(new ConditionTableSettings());
			importedModel.setConditions(importedProfileConditions);
			importedTable.setModel(importedModel);

			ProfilingConditionsPanel.ConditionTableModel existingModel = new ProfilingConditionsPanel.ConditionTableModel(new ConditionTableSettings());
			existingModel.setConditions(existingProfileConditions);
			existingTable.setModel(existingModel);
			
			setVisible(true);
		}
	}
	
	/**
	 * Dialog that is displayed when we have a conflict between profiling 
	 * attribute names location color etc.
	 */
	public static class ImportStylesDialog extends BaseDialog {

		/**
		 * The shared instance of the dialog.
		 */
		private static ImportStylesDialog instance;
		/**
		 * As in the conditions dialog, these tables are built once and only their models change
		 * between calls.
		 */
		private ApplicationTable importedTable;
		private ApplicationTable existingTable;

		private ImportStylesDialog() {
			// Uses the same five-row layout as the conditions dialog, but with style tables and
			// its own texts.
			super(true, 3);
			setTitle(messages.getString("Import_from_ditaval"), "Import_from_ditaval");
			setOkButtonText(messages.getString("Replace"));
			setCancelButtonText(messages.getString("Keep_existing"));

			JPanel mainPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			JLabel textArea = new JLabel(messages.getString("Profiling_styles_in_conflict"));
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weighty = 0;
			gbc.weightx = 0;
			gbc.insets = getDefaultInsets();
			mainPanel.add(textArea, gbc);

			gbc.gridx = 0;
			gbc.gridy ++;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets.top += 5;
			mainPanel.add(new JLabel(messages.getString("Profiling_styles_extracted_ditaval_files") + ":"), gbc);

			importedTable = createStyleTable(new ProfilingAttributeStylePO[0]);
			// Adapt the view to the tbale
			TableScrollPane tableScrollPane = new TableScrollPane(importedTable);
			tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setPreferredSize(new Dimension(150, 100));

			gbc.gridy ++;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			gbc.weightx = 1;
			gbc.insets.top -= 5;
			mainPanel.add(tableScrollPane, gbc);

			JLabel text2 = new JLabel(messages.getString("Profiling_styles_already_defined") + ":");
			gbc.gridy ++;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weighty = 0;
			gbc.weightx = 0;
			gbc.insets.top += 7;
			mainPanel.add(text2, gbc);

			existingTable = createStyleTable(new ProfilingAttributeStylePO[0]);

			// Adapt the view to the tbale
			tableScrollPane = new TableScrollPane(existingTable);
			tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setPreferredSize(new Dimension(150, 100));

			gbc.gridy ++;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			gbc.weightx = 1;
			gbc.insets = getDefaultInsets();
			mainPanel.add(tableScrollPane, gbc);
			getContentPane().add(mainPanel);
			setMinimumWidthForPack(400);
			pack();
		}

		/**
		 * Get the instance of the dialog.
		 * 
		 * @return The instance of the dialog.
		 */
		public static ImportStylesDialog getInstance() {
			// Created on the first call and reused afterwards, so both tables and their shared
			// renderer persist between imports.
			if (instance == null) {
				instance = new ImportStylesDialog();
			}
			return instance;
		}

		/**
		 * Build a style table usin the given model.
		 * 
		 * @param styleModel The given model.
		 * @return The table.
		 */
		public static ApplicationTable buildStyleTable(StyleTableModel styleModel) {
			// Builds a single-selection KeySearchTable whose one renderer shows the document type,
			// attribute name, displayed value or a styled sample, depending on the model column,
			// and fixes width limits for the four columns.
			ApplicationTable styleTable = new KeySearchTable(styleModel);

			styleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Value and style rendering
			styleTable.setDefaultRenderer(ProfilingAttributeStylePO.class, new DefaultTableCellRenderer() {
				/**
				 * Label reused for the example column to avoid allocations.
				 */
				private ConditionLabel conditionLabel = new ConditionLabel();
				/**
				 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
				 */
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
					// The superclass call sets the default text, colours and selection highlight;
					// the branches below then replace the text for the chosen column.
					JLabel label = (JLabel) super.getTableCellRendererComponent(
							table, value, isSelected, hasFocus, row, col);
					if (value instanceof ProfilingAttributeStylePO) {
						ProfilingAttributeStylePO style = (ProfilingAttributeStylePO) value;

						// Converts the view column to the model column, so the right field is
						// shown even after the user drags the columns into another order.
						col = table.convertColumnIndexToModel(col);
						if (col == 0) {
							label.setText(style.getDocumentTypePattern());
						} else if (col == 1) {
							label.setText(style.getAttributeName());
						} else if (col == 2) {
							label.setText(style.getDisplayedValue());
						} else if (col == 3) {
							// The 4-th column
							ConditionStyle condition = 
								new ConditionStyle(
										style.getBackgroundColor() != 0 ? new ro.dalvetec.exml.view.graphics.Color(style.getBackgroundColor()) : null, 
												style.getForegroundColor() != 0 ? new ro.dalvetec.exml.view.graphics.Color(style.getForegroundColor()) : null,
														"Underline".equals(style.getTextDecoration()),
														"Double-underline".equals(style.getTextDecoration()),
														"Overline".equals(style.getTextDecoration()),
														style.isBold(),
														style.isItalic());

							// We use the special label that is cached too
							conditionLabel.setDefaultForeground(styleTable.getForeground());
							// A colour value of 0 is treated as unset and becomes null. The
							// decoration flags come from exact, case-sensitive matches of the text
							// decoration against "Underline", "Double-underline" and "Overline".
							// The default foreground is set before the condition so paint can fall
							// back to it.
							conditionLabel.setCondition(condition);
							// Use the special label
							label = conditionLabel;
							// The cached label is returned instead of the configured one, so it
							// gets no selection colours: its background is the table's background
							// on every row, selected or not.
							label.setBackground(table.getBackground());
							ConditionLabels.applyStyle(label, condition, true);
							// Every style shows the same localized sample text; only its colours,
							// font style and decorations differ.
							label.setText(messages.getString("Sample_profiling_text_sample"));
						}
					}
					return label;
				}
			});

			// Width limits in pixels: the first three columns start at 100, 150 and 150 and stay
			// between 80 and 200, while the example column starts at 200 and can grow to 300.
			TableColumn col = styleTable.getColumnModel().getColumn(0);
			col.setMinWidth(80);
			col.setPreferredWidth(100);
			col.setMaxWidth(200);
			col = styleTable.getColumnModel().getColumn(1);
			col.setMinWidth(80);
			col.setPreferredWidth(150);
			col.setMaxWidth(200);
			col = styleTable.getColumnModel().getColumn(2);
			col.setMinWidth(80);
			col.setPreferredWidth(150);
			col.setMaxWidth(200);
			col = styleTable.getColumnModel().getColumn(3);
			col.setMinWidth(80);
			col.setPreferredWidth(200);
			col.setMaxWidth(300);
			return styleTable;
		}

		private ApplicationTable createStyleTable(ProfilingAttributeStylePO[] styles) {
			StyleTableModel styleModel = new StyleTableModel();
			styleModel.setStyles(styles);
			// The empty model given here is replaced by showConflicts before the dialog is first
			// shown with data.
			ApplicationTable table = buildStyleTable(styleModel);
			return table;
		}



		@Override
		public String getHelpPageID() {
			return null;
		}

		/**
		 * Each call builds two new StyleTableModel instances from the arrays and then shows the
		 * dialog; the tables, renderer and cached example label are reused.
		 */
		public void showConflicts(ProfilingAttributeStylePO[] existingStyles, ProfilingAttributeStylePO[] importedStyles) {
			StyleTableModel importedStyleModel = new StyleTableModel();
			importedStyleModel.setStyles(importedStyles);
			importedTable.setModel(importedStyleModel);

			StyleTableModel existingStyleModel = new StyleTableModel();
			existingStyleModel.setStyles(existingStyles);
			existingTable.setModel(existingStyleModel);
			
			setVisible(true);
		}
	}
}
