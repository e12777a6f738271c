/*
 * Defines the check-box form control function. It adds the check-box argument names to the base
 * set, supplies its registered name, and builds its help through buildHelpHtml with two titled
 * examples. Because 'edit' is among its names, supportsEditing in the base returns true for this
 * control. Every name it adds has a description in the base DESCRIPTIONS map.
 */
package ro.dalvetec.ecss.css.functions.formcontrols;

import java.util.Set;

import ro.dalvetec.ecss.css.functions.FunctionDefinition;

/**
 * Check-box function <code>oxy_checkbox()</code>.
 */
public class CheckBoxFunction extends FormControlFunction {

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FormControlFunction#addProperties(java.util.Set)
	 */
	@Override
	protected void addProperties(Set<String> propertyNames) {
		//ADD ONLY THE PROPERTIES NOT ADDED IN THE BASE CLASS YET
		propertyNames.add("edit");
		propertyNames.add("values");
		propertyNames.add("labels");
		propertyNames.add("columns");
		propertyNames.add("uncheckedValues");
		propertyNames.add("resultSeparator");
		propertyNames.add("fontInherit");
		propertyNames.add("tooltips");
		propertyNames.add("tooltip");
		propertyNames.add("color");
		// The base names are appended after the names above. A name already present, such as one a
		// base list might share, is kept only once.
		super.addProperties(propertyNames);
	}

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getName()
	 */
	@Override
	public String getName() {
		return FunctionDefinition.FunctionName.CHECKBOX_FUNCTION_NAME.getFunctionName();
	}

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getHelp()
	 */
	@Override
	public String getHelp() {
		// Two titles are paired with two codes. Because the counts match, buildHelpHtml renders
		// both examples; adding a title without a matching code would drop the whole Examples
		// section.
		return buildHelpHtml(
				"This function contributes a single check-box or multiple " + 
				"check-boxes form control to present and edit the value " + 
				"on an attribute or element.",
				new String[] {
					"A check box form control that edits a two valued attribute (On/Off). " + 
					"The values are specified in the CSS",
					"Multiple checkboxes form control that edits an attribute value. " + 
					"Depending whether the check-box is selected a different value is committed"},
				new String[] {
							"checkBox[attribute]:before {\n" + 
							"    content: \n" + 
							"        oxy_checkbox(\n" + 
							"            edit, \"@attribute\",\n" + 
							"            values, \"On\",\n" + 
							"            uncheckedValues, \"Off\",\n" + 
							"            labels, \"On/Off\"); \n" + 
							"}",
						" multipleCheckBox[attribute]:before {\n" + 
								"    content:\n" + 
								"        oxy_checkbox(\n" + 
								"        edit, \"@attribute\",\n" + 
								"        values, \"true, yes, on\",\n" + 
								"        uncheckedValues, \"false, no, off\",\n" + 
								"        resultSeparator, \",\"\n" +
								"        labels, \"Present, Working, Started\");\n" + 
								"}"});
	}

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getHelpPageId()
	 */
	@Override
	protected String getHelpPageId() {
		// 'check' resolves through HELP_PAGE_IDS to the topic 'check-box-editor', which becomes
		// the documentation link in the help.
		return "check";
	}
}
