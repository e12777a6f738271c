/*
 * Defines the combo-box form control function: its accepted argument names, its registered name,
 * and help text with one example. Because 'edit' is in its set, supportsEditing in the base
 * returns true for this control.
 */
package ro.dalvetec.ecss.css.functions.formcontrols;

import java.util.Set;

import ro.dalvetec.ecss.css.functions.FunctionDefinition;

/**
 * Combobox function <code>oxy_combobox()</code>.
 */
public class ComboBoxFunction extends FormControlFunction {

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FormControlFunction#addProperties(java.util.Set)
	 */
	@Override
	protected void addProperties(Set<String> propertyNames) {
		//ADD ONLY THE PROPERTIES NOT ADDED IN THE BASE CLASS YET
		propertyNames.add("edit");
		propertyNames.add("editable");
		propertyNames.add("values");
		propertyNames.add("fontInherit");
		propertyNames.add("width");
		propertyNames.add("columns");
		propertyNames.add("labels");
		propertyNames.add("tooltips");
		propertyNames.add("color");
		// The base addProperties adds 'visible' too. The LinkedHashSet keeps a single entry, at
		// this earlier position in the order.
		propertyNames.add("visible");
		propertyNames.add("canRemoveValue");
		propertyNames.add("onChange");
		propertyNames.add("spell-check");
		super.addProperties(propertyNames);
	}

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getName()
	 */
	@Override
	public String getName() {
		return FunctionDefinition.FunctionName.COMBOBOX_FUNCTION_NAME.getFunctionName();
	}

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getHelp()
	 */
	@Override
	public String getHelp() {
		// One title paired with one code passes the equal-length check in buildHelpHtml, so the
		// single example is shown.
		return buildHelpHtml(
				"This function contributes a combo box form control to present " + 
				"and edit the value of an attribute or an element.",
				new String[] {
					"A combo box that edits an attribute value. The possible values are provided from CSS"},
				new String[] {
				"comboBox:before {\n" + 
				"    content: \n" + 
				"        oxy_combobox(\n" + 
				"            edit, \"@attribute\",\n" + 
				"            editable, true,\n" + 
				"            values, \"value1, value2, value3\",\n" + 
				"            labels, \"Value no1, Value no2, Value no3\",\n" + 
				"            columns, 20);\n" + 
				"}"});
	}

	/**
	 * 'combo' maps to 'combo-box-editor' in HELP_PAGE_IDS, so the help includes the documentation
	 * link.
	 */
	@Override
	protected String getHelpPageId() {
		return "combo";
	}
}
