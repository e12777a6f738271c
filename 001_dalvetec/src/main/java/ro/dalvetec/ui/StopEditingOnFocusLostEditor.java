package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * A cell editor which automatically stops editing as soon as
 * its component loses the focus.
 *
 */
public class StopEditingOnFocusLostEditor extends DefaultCellEditor {
	/**
	 * A flag controlling the adding of the focus listener 
	 */
	private boolean needsFocusListener = true;

	public StopEditingOnFocusLostEditor(JComboBox comboBox) {
		super(comboBox);
	}

	public StopEditingOnFocusLostEditor(UndoableTextField textField) {
		super(textField);
	}

	public StopEditingOnFocusLostEditor() {
		this(new UndoableTextField());
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The editor component is reused for every cell, so the focus listener is added only once,
		// on the first edit.
		if (needsFocusListener) {
			getComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Don't stop editing when there is no opposite component
					// (i.e. the focus went outside of the application).
					if (e.getOppositeComponent() != null) {
						stopCellEditing();
					}
				}
			});
			needsFocusListener  = false;
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
