/*
 * Defines the text-field form control function. It adds its accepted names to the base set,
 * including 'edit', so supportsEditing returns true. It also reports its registered name and
 * builds help text with one titled example through buildHelpHtml.
 */
package ro.dalvetec.ecss.css.functions.formcontrols;

import java.util.Set;

import ro.dalvetec.ecss.css.functions.FunctionDefinition;

/**
 * Text field function <code>oxy_textfield()</code>.
 */
public class TextFieldFunction extends FormControlFunction {

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FormControlFunction#addProperties(java.util.Set)
	 */
	@Override
	protected void addProperties(Set<String> propertyNames) {
		//ADD ONLY THE PROPERTIES NOT ADDED IN THE BASE CLASS YET
		propertyNames.add("edit");
		propertyNames.add("width");
		propertyNames.add("columns");
		propertyNames.add("values");
		propertyNames.add("tooltips");
		propertyNames.add("tooltip");
		propertyNames.add("fontInherit");
		propertyNames.add("color");
		// 'hasMultipleValues' and 'spell-check' are also keys of the base DESCRIPTIONS map, as is
		// every other name added here, so getPropertyDescription returns text for each of them.
		propertyNames.add("hasMultipleValues");
		propertyNames.add("spell-check");
		// Called last, so 'visible' and 'hoverPseudoclassName' from the base follow these names in
		// the set.
		super.addProperties(propertyNames);
	}

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getName()
	 */
	@Override
	public String getName() {
		return FunctionDefinition.FunctionName.TEXTFIELD_FUNCTION_NAME.getFunctionName();
	}

	/**
	 * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getHelp()
	 */
	@Override
	public String getHelp() {
		// One title paired with one code passes the equal-length check, so the example is shown
		// under its title.
		return buildHelpHtml(
				"A text field with optional content completion capabilities is used " + 
				"to present and edit the value of an attribute or an element.",
				new String[] {
					"A text field form control that edits an attribute value. " + 
					"The content completion values are specified inside the CSS"},
				new String[] {
							"element {\n" + 
							"    content: \"Label: \"\n" + 
							"        oxy_textfield(\n" + 
							"            edit, \"@my_attr\",\n" + 
							"            values, \"value1, value2\",\n" + 
							"            tooltips, \"value1 tooltip, value2 tooltip\",\n" + 
							"            columns, 40);\n" + 
							"}"});
	}
	
	/**
	 * 'text' maps to 'text-field-editor' in HELP_PAGE_IDS, which supplies the documentation link
	 * in the help.
	 */
	@Override
	protected String getHelpPageId() {
		return "text";
	}
}
