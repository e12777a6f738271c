/*
 * Defines the button-group form control function: the argument names it accepts, the name it is
 * registered under, and the HTML help shown for it. The base constructor calls addProperties once.
 * The names listed here, plus the two base names, form the fixed set that validateArgument checks
 * each CSS argument against. No 'edit' name is added, so supportsEditing in the base returns false
 * for this control. getHelp passes a description and three titled examples to buildHelpHtml, which
 * also adds a documentation link found through the ID that getHelpPageId returns.
 */
package ro.dalvetec.ecss.css.functions.formcontrols;

import java.util.Set;

import ro.dalvetec.ecss.css.functions.FunctionDefinition;
import ro.dalvetec.ecss.extensions.commons.operations.InsertFragmentOperation;

/**
 * Button function <code>oxy_buttonGroup()</code>.
 */
public class ButtonGroupFunction extends FormControlFunction {

  /**
   * @see ro.dalvetec.ecss.css.functions.formcontrols.FormControlFunction#addProperties(java.util.Set)
   */
  @Override
  protected void addProperties(Set<String> propertyNames) {
    // ADD ONLY THE PROPERTIES NOT ADDED IN THE BASE CLASS YET
    propertyNames.add("actionIDs");
    // Each name must be spelled exactly as it is written in the CSS call. validateArgument tests
    // membership with a plain, case-sensitive string match, so 'actionIds' would be reported as
    // invalid.
    propertyNames.add("actions");
    propertyNames.add("transparent");
    propertyNames.add("fontInherit");
    propertyNames.add("color");
    propertyNames.add("icon");
    propertyNames.add("label");
    propertyNames.add("actionStyle");
    propertyNames.add("tooltip");
    propertyNames.add("actionContext");
    propertyNames.add("enableInReadOnlyContext");
    // Called last, so the two base names, 'visible' and 'hoverPseudoclassName', follow the names
    // above in the insertion-ordered set. A name added both here and in the base is stored once,
    // because the set ignores repeats. Every name in the resulting set also has an entry in the
    // base DESCRIPTIONS map.
    super.addProperties(propertyNames);
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getName()
   */
  @Override
  public String getName() {
    // This name heads the generated help page. It also appears in the message that
    // validateArgument reports for an unknown argument.
    return FunctionDefinition.FunctionName.BUTTON_GROUP_FUNCTION_NAME.getFunctionName();
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.formcontrols.FunctionBase#getHelp()
   */
  @Override
  public String getHelp() {
    // Three titles pair with three codes by index; a count mismatch in either array would drop all
    // three examples. The operation text is built by concatenating InsertFragmentOperation.class.getName(),
    // the fully qualified class name.
    return buildHelpHtml("This function contributes a button form control that shows a pop-up menu which can invoke one of the several "
        + "custom Author actions (defined in the associated Document Type) specified by their ID, or use a set of actions defined in-place",
        new String[] { "A button group form control that invokes actions defined inside the framework",
            "A button group form control that invokes actions defined directly in the CSS",
            "A button group form control that invokes sequencial actions using oxy_compound_action function" },
        new String[] {
            "button:before {\n" + "    content: \"Label:\"\n" + "        oxy_buttonGroup(\n" + "            icon, \"icon.gif\",\n"
                + "            text, \"my.text\",\n" + "            actionIDs, \"insert.elem, delete.elem\","
                + "            actionDisplayStyle, \"text\");\n" + "}",
            "button:before {\n" + "    content: \"Label:\"\n" + "        oxy_buttonGroup(\n"
                + "            text, \"my.text\",\n" + "            actions, oxy_action_list("
                + "                        oxy_action(\n"
                + "                            name,        \"Section\", \n"
                + "                            description, \"Inserts a new 'section' element\", \n"
                + "                            operation,   \"" + InsertFragmentOperation.class.getName()
                + "\", \n"
                + "                            arg-fragment, \"<section></section>\"\n                        ),\n"
                + "                        oxy_action(\n"
                + "                            name,        \"Chapter\", \n"
                + "                            description, \"Inserts a new 'chapter' element\", \n"
                + "                            operation,   \"" + InsertFragmentOperation.class.getName()
                + "\", \n"
                + "                            arg-fragment, \"<chapter></chapter>\"\n                        ),\n"
                + "                     )," + "            actionDisplayStyle, \"text\");\n" + "}",
            "button:before{\n"
                + "    content:oxy_buttonGroup(\n"
                + "    icon, url('http://www.formsample.example/img/icon20.png'),\n"
                + "    label, 'A group of actions',\n"
                + "    tooltip, 'These actions do this and that..',    \n"
                + "    actions, oxy_action_list(\n"
                + "                oxy_compound_action(\n"
                + "                   name, 'Compound Action',\n"
                + "                   oxy_action(id, 'bold'),\n"
                + "                   oxy_action(id, 'italic')\n"
                + "               ),\n"
                + "                oxy_action(id, 'underline')\n"
                + "        )\n"
                + "    )\n"
                + "}" });
  }

  /**
   * 'buttonGroup' is a key of the base HELP_PAGE_IDS map and resolves to 'button-group-editor'. An
   * ID missing from that map makes buildHelpHtml log a warning and leave out the documentation
   * link, though the rest of the help is still built.
   */
  @Override
  protected String getHelpPageId() {
    return "buttonGroup";
  }
}
