package ro.dalvetec.exml.xmlrefactory.ui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;

import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.command.IXRParameter;
import ro.dalvetec.exml.xmlrefactory.command.PossibleValue;
import ro.dalvetec.ecss.dita.reference.keyref.ActionCallback;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Editor for a parameter, shown as a group of radio buttons.
 */
public class RadioGroupEditor extends JPanel implements ParameterEditor {

	/**
	 * <code>IXRParameter</code> to be edited.
	 */
	private IXRParameter parameter;
	/**
	 * <code>ButtonGroup</code> for radio buttons.
	 */
	private ButtonGroup buttonGroup;

    /**
     * Constructor.
     * 
     * @param parameter <code>IXRParameter</code> to be edited.
     */
    public RadioGroupEditor(IXRParameter parameter) {
    	// The label takes row 0 and each radio button gets its own row below it, all left-aligned
    	// and not stretched.
    	this.parameter = parameter;
  
    	setLayout(new GridBagLayout());
    	
    	GridBagConstraints con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = 0;
        con.gridwidth = 1;
        con.gridheight = 1;
        con.weightx = 0.0d;
        con.weighty = 0.0d;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        // Three pixels of space separate the label from the first button.
        con.insets = new Insets(0, 0, 3, 0);
    	add(new JLabel(parameter.getLabel() + ":"), con);

    	// The layout copies the constraints, insets included, when a component is added, so
    	// changing them here only affects the buttons.
    	con.insets.bottom = 0;
    	
    	// add radio buttons
    	buttonGroup = new ButtonGroup();
    	// Every possible value must be a PossibleValue, and its value text becomes the button
    	// text. A null array leaves only the label.
    	Object[] posibleValues = parameter.getPossibleValues();
    	Object defaultValue = parameter.getDefaultValue();
		if (posibleValues != null) {
			int index = 0;
    		for (Object value : posibleValues) {
    			// Rows start at 1, right below the label.
    			index++;
    			con.gridy = index;
    			JRadioButton b = new JRadioButton(((PossibleValue) value).getValue());
    			buttonGroup.add(b);
    			
    			add(b, con);
    			
    			// set the default value
    			if (value.equals(defaultValue)) {
    				b.setSelected(true);
    			}
    		}
    	}
    }

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public EditorType getEditorType() {
		return EditorType.RADIO_GROUP_EDITOR;
	}

	@Override
	public void requestInitialFocus() {
		// Focuses the first button; an empty group has nothing to focus.
		Enumeration<AbstractButton> buttons = buttonGroup.getElements();
		if (buttons.hasMoreElements()) {
			AbstractButton initialButton = buttons.nextElement();
			initialButton.requestFocusInWindow();
		}
	}

	@Override
	public IXRParameter getParameter() {
		return parameter;
	}
	
	/**
	 * @see ParameterEditor#setDescription(String)
	 */
	@Override
	public void setDescription(String description) {
		// Do nothing
	}

	/**
	 * @see ParameterEditor#setUiState(ActionCallback)
	 */
	@Override
	public void setUiState(ActionCallback callback) {
		// Do nothing
	}
	
	/**
	 * @see ParameterEditor#initContext(Context, RefactoringScope)
	 */
	@Override
	public void initContext(Context context, RefactoringScope scope) {
		// Do nothing
	}
	
	/**
	 * @see ParameterEditor#addUpdateListener(UpdateListener)
	 */
	@Override
	public void addUpdateListener(UpdateListener listener) {
		// Do nothing
	}

	/**
	 * Get the selected value in radio group.
	 * 
	 * @return <code>PossibleValue</code>.
	 */
	public PossibleValue getSelectedValue() {
		// Falls back to the default value when no button is selected. The button is matched by its
		// text, so if two possible values share a text the first one wins.
		PossibleValue value = (PossibleValue) parameter.getDefaultValue();
		Enumeration<AbstractButton> buttons = buttonGroup.getElements();
		while(buttons.hasMoreElements()) {
			AbstractButton b = buttons.nextElement();
			if (b.isSelected()) {
				for (Object pos : parameter.getPossibleValues()) {
					// Now look for the PossibleValue that has the same text as the selected JRadioButton
					if (b.getText().equals(((PossibleValue)pos).getValue())) {
						value = (PossibleValue)pos;
						break;
					}
				}
				break;
			}
		}
		return value;
	}
	
	/**
	 * Get radio buttons as {@link Enumeration}.
	 * 
	 * @return The radio buttons.
	 */
	Enumeration<AbstractButton> getButtonElements(){
		return buttonGroup.getElements();
	}

	@Override
	public JToolTip createToolTip() {
		return ToolTipFactory.createToolTip(this);
	}
}
