/*
 * Base for the form control functions. It gathers the argument names a control accepts, checks
 * each CSS argument against them, builds the HTML help text, and looks up per-argument
 * descriptions. The constructor fills the instance set through the overridable addProperties,
 * where each subclass adds its own names and then calls up. The set is complete once construction
 * ends, and validateArgument and supportsEditing read it. buildHelpHtml combines getName, a
 * caller's description and examples, and a documentation link found by mapping getHelpPageId
 * through HELP_PAGE_IDS. Description texts live in the static, unmodifiable DESCRIPTIONS map,
 * keyed by argument name.
 */
package ro.dalvetec.ecss.css.functions.formcontrols;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.FunctionException;
import ro.dalvetec.ui.application.HelpTopics;

/**
 * The base implementation of all form control functions.
 */
public class FormControlFunction extends FunctionBase {
  /**
   * The logger
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(FormControlFunction.class.getName());

	/**
	 * Supported property descriptions.
	 */
  public static final String ROWS = "this property specifies the number of rows " + 
  		  "that the form control presents. In case the form control has more lines, " + 
  		  "you are able to scroll and see them all";
  /**
   * This field is separate from the literal stored under 'tooltip' in DESCRIPTIONS.
   * getPropertyDescription returns the map's copy, so rewording this field alone does not change
   * that lookup.
   */
  public static final String TOOLTIP = "specifies a tooltip for the form control itself. " + 
  		  "This tooltip is displayed when you hover the form control using your cursor";
	public static final String RESULT_SEPARATOR = "in case multiple check-boxes are used, " +
	        "this separator is used to compose the final result. " +
	        "The value of the <samp>resultSeparator</samp> property cannot exceed one character";
	/**
	 * This text is stored by reference as the 'uncheckedValues' description, just as LABELS,
	 * ENABLE_IN_READ_ONLY_CONTEXT, ACTION_CONTEXT, TRANSPARENT and SPELL_CHECK are for their own
	 * keys. Rewording any of these fields therefore changes what getPropertyDescription returns.
	 * As constant expressions, their values are fixed at compile time, so the static block can
	 * read them.
	 */
	public static final String UNCHECKED_VALUES = "specifies the values that are committed when the check-boxes " +
	        "are not selected; It represents an optional comma separated enumeration of values. " +
	        "If missing, an unchecked button will just remove it's value";
	public static final String LABELS =	"this property must have the same number of items as the values property. " +
      "Each item provides a literal description of the items listed in the <samp>values</samp> property. " +
      "In case this property is not specified, the <samp>values</samp> property is used as label";
	public static final String ENABLE_IN_READ_ONLY_CONTEXT =  "<b>true</b> to make the button active " +
  			"in a read-only context. By default a button is disabled inside a read-only context;";
	public static final String ACTION_CONTEXT =  "specifies the context in which the action " +
			"associated with the form control is executed. Its possible values are <b>element</b> " +
			"and <b>caret</b>. If you select the <b>element</b> mode, the context is the element " +
			"that holds the form control. If you select the <b>caret</b> mode, the action is " +
			"invoked at the caret location. In case the caret is not inside the element " +
			"that holds the form control, the <b>element</b> mode is selected automatically;";
public static final String TRANSPARENT =  "'true' to make the button transparent without any borders" +
			" or background colors";
public static final String SPELL_CHECK =  "'true' to allow spell-checking inside the " +
		"form control if automatic spell-checking is enabled in the application";

	/**
	 * COLOR, FONT_INHERIT, TOOLTIPS, EDIT, VALUES and COLUMNS each have a separate literal copy in
	 * DESCRIPTIONS, under 'color', 'fontInherit', 'tooltips', 'edit', 'values' and 'columns'. A
	 * wording change must be made in the map for getPropertyDescription to show it.
	 */
	protected static final String COLOR =  "specifies the foreground color of the form control. " +
			"In case the value of the <samp>color</samp> property is <b>inherit</b>, " +
			"the form control has the same color as the element in which it is inserted.";
  /**
   * Unlike the protected texts around it, VISIBLE is stored by reference under 'visible'. Its
   * wording is therefore what every function reports for this base argument.
   */
  protected static final String VISIBLE = "specifies whether the form control is visible or not. " 
    + "The values of this property can be <b>true</b>, or <b>false</b>. Its value is intended to be given by evaluating"
    + " an XPath expression because through an XPath expression you can test conditions unavailable through a CSS selector. " 
    + "For example if you want to present the control only when the element it is added on has a 'title' child: <span style='font-family:monospace'>oxy_editor(..., visibility, oxy_xpath('exists(./title)'))</span>";
	protected static final String FONT_INHERIT = "this value specifies whether the " +
			"form control inherits its font from its parent element. The values " +
			"of this property can be <b>true</b>, or <b>false</b>." ;
	protected static final String TOOLTIPS = "associates tooltips to each value in the <samp>values</samp> " +
			"property. The value of this property are a list of tooltips separated by commas. In case " +
			"you want the tooltip to display a comma, use the <b>${comma}</b> variable. The property will be ignored if the " +
			"number of tooltips and the number of <samp>values</samp> don't match.;\n";
  protected static final String EDIT = "lets you edit the value of an attribute or the text content of an element"
      + " or Processing Instructions (PIs). This property can have the following values:" + "<ul>" 
      + "<li><b>@attribute_name</b> - The name of the attribute who's value is being edited. If the attribute is in a namespace "
      + "the value of the property must be a QName and the CSS must have a namespace declaration for the prefix:"
      + "<pre>@namespace fc \"http://www.formsample.example/ns/samples/form-controls\";\n"
      + "myElement {\n"
      + "    content: oxy_editor(\n"
      + "        type, combo,\n"
      + "        edit,  \"@fc:my_attr\"\n"
      + "    )\n"
      + "}</pre></li>" + "<li><b>#text</b> - specifies that the presented/edited value is the simple text value of"
      + " an element." + "<p><b>Note:</b> You can set the value of the CSS <samp>visibility</samp> property to "
      + "<b>-oxy-collapse-text</b> to render the text only in the form control</p>" + "</li>" + "</ul>";
  protected static final String VALUES = "specifies the values that populate the content completion list of proposals. In case these values are not specified, they are collected from the associated schema";
  protected static final String COLUMNS = "controls the width of the form control. The unit size is the width of the <b>w</b> character";
  /**
   * Stored by reference under 'fileFilter' in DESCRIPTIONS, so this field is the text returned for
   * that key.
   */
  protected static final String FILE_FILTER = "specifies the file types that are displayed by a URL chooser. The file types are given by the corresponding comma-separated file extensions, provided by the user as a single string";
	private static final String RENDERER_SEPARATOR = "in case multiple check-boxes are used, " +
			"the separator is used to compose the final result";
	private static final String SELECTION_MODE = "specifies whether the form control allows the selection of a single " +
	        "value or of multiple values. The predefined values of this property are <b>single</b> " +
	        "and <b>multiple</b>";
    private static final String SORT = "allows you to sort the values rendered on the pop-up form control. The " +
            "possible values of this property are <b>ascending</b> and <b>descending</b>";
    private static final String RENDERER_SORT = "allows you to sort the values rendered on the pop-up form " +
            "control label. The possible values of this property are <b>ascending</b> and <b>descending</b>";
    private static final String EDITOR_SORT = "allows you to sort the values rendered on the pop-up " +
            "window. The possible values of this property are <b>ascending</b> and <b>descending</b>";
    private static final String FORMAT = "this property specifies the format of the inserted date. " +
    	"The pattern value must be a valid <a href='http://docs.oracle.com/javase/7/docs/api/java/text/SimpleDateFormat.html'>" +
                                    "Java date (or date-time) format</a>.";
    
	/**
	 * A set of property names.
	 */
	protected final Set<String> properties = new LinkedHashSet<String>();

	/**
	 * Creates all function properties.
	 */
	public FormControlFunction() {
		//Fill in supported properties
		addProperties(properties);
	}
	
	/**
	 * Called by the constructor to actually create the properties. Override this method
	 * in sub-classes to add more properties and to call the super method at the end
	 * to add the properties from the super class too.
	 * 
	 * @param propertyNames Collection to be filled with the supported property names.
	 */
	protected void addProperties(Set<String> propertyNames) {
		//Supported property names
		propertyNames.add("visible");
		// This line runs after the subclass names, because each override shown calls this method
		// last. Since it runs inside the base constructor, an override executes before the
		// subclass's own field initializers and should only add names to the given set.
		propertyNames.add("hoverPseudoclassName");
	}

	/**
	 * Validate argument name, reporting unsupported ones. 
	 */
	@Override
	protected final void validateArgument(
			FunctionContext context,
			String name)
			throws FunctionException {
		// The test is exact and case-sensitive, so 'Edit' or 'edit ' is reported. An unknown name
		// only produces a report: the method returns normally and does not throw itself.
		if (!properties.contains(name)) {
			// Example: passing 'labels' to the button-group function, whose set lacks that name,
			// reports the message "'labels' is not a valid argument for function '…'" with the
			// name from getName, against the context's systemId.
			context.styleSheet.reportProblem(
					0,
					1,
					"'" + name + "' is not a valid argument for function '"
							+ getName() + "'",
					context.systemId);
		}
	}
	
	/**
	 * Build the help of the function.
	 * 
	 * @param description The description of the function.
	 * @param exampleTitles The titles of the examples.
	 * @param exampleCodes The codes of the examples.
	 * 
	 * @return The built Help.
	 */
	protected final String buildHelpHtml(String description, String[] exampleTitles, String[] exampleCodes) {
		// 65 is only the starting capacity. The builder grows as the description and examples are
		// appended, so it puts no limit on the size of the help text.
		StringBuilder descriptionBuilder = new StringBuilder(65);
		// getName is placed in the heading without escaping, the same way the other texts are
		// appended.
		descriptionBuilder.append("<html><body>")
			.append("<h5><b>").append(getName()).append("</b></h5>")
			.append("<p>").append(description).append("</p>");
		
		// Any ID that is not a key of HELP_PAGE_IDS gives a null url here and takes the warning
		// branch.
		String helpPageId = getHelpPageId();
		String url = HELP_PAGE_IDS.get(helpPageId);
		// Example: ComboBoxFunction supplies 'combo', which maps to 'combo-box-editor'. That topic
		// name, not the ID itself, is handed to HelpTopics.getTopicUrl.
		if (url != null) {
			descriptionBuilder.append("<p>More details:</p>");
			// url is reused: it first holds the topic name from the map, then the address string
			// built from that name.
			url = HelpTopics.getTopicUrl(url).toString();
			descriptionBuilder.append("<p><a href=\"").append(url).append("\">Oxygen Documentation</a></p>");
		} else {
			// Without a match, the help still builds, just without the More details paragraph. The
			// warning names the ID that had no entry.
			LOGGER.warn("Add a Help Page ID for {} form control.", helpPageId);
		}
		
		descriptionBuilder.append("<br />");
			
		// All three conditions must hold for any example to appear. A null array, or two titles
		// with three codes, omits the whole Examples heading and logs nothing.
		if (exampleTitles != null 
				&& exampleCodes != null 
				&& exampleTitles.length == exampleCodes.length) {
			descriptionBuilder.append("<p>Examples:</p>");
			// The loop bound is exampleCodes.length, which the check above makes equal to the
			// title count, so indexing the titles stays in range. Each title must be non-null,
			// since isEmpty is called on it.
			for (int i = 0; i < exampleCodes.length; i++) {
				// An empty title leaves out its paragraph, but the code block is still written.
				// Passing "" as a title therefore shows that example untitled.
				if (!exampleTitles[i].isEmpty()) {
					descriptionBuilder.append("<p>").append(exampleTitles[i]).append(":</p>");
				}
				// Description, titles and codes are appended verbatim into the HTML. A '<' that is
				// meant to appear as text must already be written as &lt;.
				descriptionBuilder.append("<pre>").append(exampleCodes[i]).append("</pre>");
			}
		}
		// The document is closed whether or not the link and examples were added, so the result is
		// always a complete html/body pair.
		descriptionBuilder.append("</body></html>");
		return descriptionBuilder.toString();
	}

    /**
     * A map having function property descriptions as values and property names as keys
     */
	private static final Map<String, String> DESCRIPTIONS;
	
	static {
	  // The initial capacity of 45 matches the 45 entries below. HashMap rounds it to 64 buckets
	  // with a resize threshold of 48 at the default load factor, so filling the map causes no
	  // rehash. LinkedHashMap keeps insertion order for any iteration.
	  Map<String, String> map = new LinkedHashMap<>(45);
	  // Keys are the exact argument names used by addProperties. Every name added by the
	  // addProperties methods shown here has an entry, so getPropertyDescription finds text for
	  // each of them. Values are HTML fragments, not plain text.
	  map.put("edit", 
	      "lets you edit the value of an attribute or the text content of an element"
	          + " or Processing Instructions (PIs). This property can have the following values:" + "<ul>" 
	          + "<li><b>@attribute_name</b> - The name of the attribute who's value is being edited. If the attribute is in a namespace "
	          + "the value of the property must be a QName and the CSS must have a namespace declaration for the prefix:"
	          + "<pre>@namespace fc \"http://www.formsample.example/ns/samples/form-controls\";\n"
	          + "myElement {\n"
	          + "    content: oxy_editor(\n"
	          + "        type, combo,\n"
	          + "        edit,  \"@fc:my_attr\"\n"
	          + "    )\n"
	          + "}</pre></li>" + "<li><b>#text</b> - specifies that the presented/edited value is the simple text value of"
	          + " an element." + "<p><b>Note:</b> You can set the value of the CSS <samp>visibility</samp> property to "
	          + "<b>-oxy-collapse-text</b> to render the text only in the form control</p>" + "</li>" + "</ul>");
	  map.put("columns", 
	      "controls the width of the form control. The unit size is the width of the <b>w</b> character");
	  map.put("fontInherit", 
	      "this value specifies whether the " +
          "form control inherits its font from its parent element. The values " +
          "of this property can be <b>true</b>, or <b>false</b>." );
	  map.put("color", 
	      "specifies the foreground color of the form control. " +
          "In case the value of the <samp>color</samp> property is <b>inherit</b>, " +
          "the form control has the same color as the element in which it is inserted.");
	  
	  map.put("rows", 
      "this property specifies the number of rows " + 
      "that the form control presents. In case the form control has more lines, " + 
      "you are able to scroll and see them all");
	  map.put("contentType", 
	      "specifies the type of content for which the form control offers syntax highlight. The following values are supported: <span style='font-family:monospace'>text/css; text/shell; text/cc; text/xquery; text/xml; text/python; text/xsd; text/c; text/xpath; text/javascript; text/xsl; text/wsdl; text/html; text/xproc; text/properties; text/sql; text/rng; text/sch; text/json; text/perl; text/php; text/java; text/batch; text/rnc; text/dtd; text/nvdl; text/plain</span>");
	  map.put("indentOnTab", "specifies the behaviour of the <b>Tab</b> key. If the value of this property is set to <b>true</b>, the <b>Tab</b> key inserts characters. If it is set to <b>false</b>, <b>Tab</b> is used for navigation, jumping to the next editable position in the document.");
	  map.put("values", 
      "specifies the values that populate the content completion list of proposals. In case these values are not specified, they are collected from the associated schema");
	  map.put("tooltips", 
      "associates tooltips to each value in the <samp>values</samp> " +
      "property. The value of this property are a list of tooltips separated by commas. In case " +
      "you want the tooltip to display a comma, use the <b>${comma}</b> variable. The property will be ignored if the " +
      "number of tooltips and the number of <samp>values</samp> don't match.;\n");
	  map.put("tooltip", "specifies a tooltip for the form control itself. This tooltip is displayed when you hover the form control using your cursor");
    // LABELS is shared by reference, so this entry and the public field always hold the same text.
    map.put("labels", LABELS);
    map.put("resultSeparator", 
        "in case multiple check-boxes are used, " +
        "this separator is used to compose the final result. " +
        "The value of the <samp>resultSeparator</samp> property cannot exceed one character");
    map.put("rendererSeparator", "in case multiple check-boxes are used, the separator is used to compose the final result");
    map.put("selectionMode", 
            "specifies whether the form control allows the selection of a single " +
            "value or of multiple values. The predefined values of this property are <b>single</b> " +
            "and <b>multiple</b>");
    map.put("sort", 
            "allows you to sort the values rendered on the pop-up form control. The " +
            "possible values of this property are <b>ascending</b> and <b>descending</b>");
    map.put("rendererSort", 
            "allows you to sort the values rendered on the pop-up form " +
            "control label. The possible values of this property are <b>ascending</b> and <b>descending</b>");
    map.put("editorSort", 
            "allows you to sort the values rendered on the pop-up " +
            "window. The possible values of this property are <b>ascending</b> and <b>descending</b>");
    map.put("format", 
    	    "this property specifies the format of the inserted date. " +
    	    	"The pattern value must be a valid <a href='http://docs.oracle.com/javase/7/docs/api/java/text/SimpleDateFormat.html'>" +
    	                                    "Java date (or date-time) format</a>.");
    map.put("validateInput", "specifies if the form control is validated. In case you introduce a date that does not respect the format, the <samp>datePicker</samp> form control is rendered with red foreground. By default, the input is validated. To disable the validation, set this property to <b>false</b>.");
    map.put("editable", "this property accepts the <b>true</b> and <b>false</b> values. The <b>true</b> value generates an editable combo-box" +
            " that allows you to insert other values than the proposed ones. The <b>false</b> value generates a combo-box that only accepts " +
            "the proposed values");
    map.put("uncheckedValues", UNCHECKED_VALUES);
    map.put("actionIDs", "comma separated IDs of the actions to be displayed in a pop-up menu");
    map.put("actions", "a list created with the 'oxy_action_list()' function with comma separated " +
            "actions (the 'oxy_action()' function)");
    map.put("transparent", TRANSPARENT);
    map.put("spell-check", SPELL_CHECK);
    map.put("icon", "the path to the icon to be displayed on the button");
    map.put("label", "specifies the label to be displayed on the button");
    map.put("actionStyle", "specifies what to display for an action in the pop-up menu. The values of this property can be <b>text</b>, <b>icon</b>, or <b>both</b>");
    map.put("actionContext",ACTION_CONTEXT);
    map.put("enableInReadOnlyContext",ENABLE_IN_READ_ONLY_CONTEXT);
    map.put("actionID", "the ID of the action specified in Author actions, that is invoked when you click the button");
    map.put("action", "the action that is invoked when you click the button, constructed using oxy_action or oxy_compound_action");
    map.put("showText", "specifies if the action text should be displayed on the button form control. If this property is missing then the button displays only the icon if it is available, or the text if the icon is not available. The values of this property can be <b>true</b> or <b>false</b>.");
    map.put("showIcon", " specifies if the action icon should be displayed on the button form control. If this property is missing then the button displays only the icon if it is available, or the text if the icon is not available. The values of this property can be <b>true</b> or <b>false</b>.");
    map.put("visible", VISIBLE);
    map.put("width", "specifies the width of the content area using relative (<i>em</i>, <i>ex</i>), absolute (<i>in</i>, <i>cm</i>, <i>mm</i>, <i>pt</i>, <i>pc</i>, <i>px</i>) and percentage (followed by the % character) length units. "
            + "The <i>width</i> property takes precedence over the <i>columns</i> property, if the two are used together.");
    map.put("fileFilter", FILE_FILTER);
    // Inside these HTML fragments, a '<' meant as visible text is written as &lt;, as in
    // '&lt;div>' here, so the renderer does not read it as a tag.
    map.put("id", "specifies the ID of a &lt;div> element from the file specified by the \"href\" argument. It identifies the element whose content is to be rendered.");
    map.put("content", "The HTML content to be rendered.");
    map.put("canRemoveValue", "should be used for a non-editable combo box form control. If it is set to <b>true</b>, then the combo box will have an <Empty> label inside, which will clear/remove the last combo box value.");
    map.put("hasMultipleValues", "Property that can be set on a text field form control. If <code>true</code>, then the form control can have multiple values, separated by spaces. If <code>false</code>, it can have a single value. The default is <code>true</code>.");
    map.put("href", "Used by \"oxy_htmlContent()\" to specify where the content to be inserted is loaded from. Also used by \"oxy_audio()\" and \"oxy_video()\" to specify the location of the media file to load.");
    map.put("height", "It imposes a height for \"oxy_video()\" and \"oxy_browser()\". The values are the same as the CSS \"height\" property, with one exception: '%' defines the height in percent of the entire viewport.");
    map.put("hoverPseudoclassName", "Property common to all form controls. If such a class is given, when the cursor is hovering over a form control, this class will be set on the element on which the form control is added. When the cursor leaves the form control, this class is removed. As a result you can have CSS rules that change the rendering of the element when it is hovered.");
    // The sample XML and XQuery in this entry escape each '<' as &lt; for the same reason. The pre
    // and code tags around them stay real markup.
    map.put("onChange", "can be used to invoke an action when the value of the combo box changes. The action can be created in the CSS using the "
            + "\"oxy_action()\" or referred from framework by its ID. After the action is executed, the caret remains in the combo box. "
            + "For example, if your combobox looks like this<pre>&lt;products> \n"
            + "&lt;model type=\"p1\"/> \n"
            + "&lt;/products>\n</pre> the CSS can define an action like<code><pre>"
            + "combo{\n"
            + "    content:\n"
            + "    oxy_label(text, \"Combobox:\", width, 120px, text-align, left)\n"
            + "    oxy_combobox(\n"
            + "    edit, \"@type\",\n"
            + "    values, \"p1, p2, p3\"\n"
            + "    onChange, oxy_action(\n"
            + "          name, 'XQueryUpdate', \n"
            + "          description, 'Insert a new product every time the combo box changes its value.', \n"
            + "          operation, 'ro.dalvetec.ecss.extensions.commons.operations.XQueryUpdateOperation', \n"
            + "          arg-script, oxy_url('insert-products.xquery'),\n"
            + "          arg-externalParams, 'attributeName=type,quantity=1'\n"
            + "          ));\n"
            + "}</pre></code>"
            + "The xquery script can be<code><pre>"
            + "declare variable $attributeName as xs:string external;\n"
            + "declare variable $quantity as xs:string external;\n"
            + "(: Insert a node in the XML document. \n"
            + "Node's name is the new value of the combo box and the quantity is just a static value:)\n"
            + "insert node\n"
            + "&lt;product>\n"
            + "  &lt;name>{xs:string(./@*[local-name() = $attributeName])}&lt;/name>\n"
            + "  &lt;quantity>{$quantity}&lt;/quantity>\n"
            + "&lt;/product>\n"
            + "as last into /products</pre></code>");
    
    // Wrapping the map in an unmodifiable view makes any put on DESCRIPTIONS throw
    // UnsupportedOperationException. The local map is not reachable after this block, so the
    // content is fixed once the class is initialized.
    DESCRIPTIONS = Collections.unmodifiableMap(map);
	}
	
	/**
     * The ID under which a HELP PAGE is reachable.
     */
    private static final ImmutableMap<String, String> HELP_PAGE_IDS = new ImmutableMap.Builder<String, String>()
            .put("audio", "oxy-audio-form-control")
            .put("browser", "oxy-browser-form-control")
            .put("button", "button-editor")
            .put("buttonGroup", "button-group-editor")
            .put("check", "check-box-editor")
            .put("combo", "combo-box-editor")
            .put("datePicker", "date-picker-editor")
            .put("htmlContent", "html-content-form-control")
            .put("popupSelection", "pop-up-editor")
            .put("textArea", "dg-text-area-form-control")
            .put("text", "text-field-editor")
            .put("urlChooser", "url-chooser-editor")
            .put("video", "oxy-video-form-control")
            .build();
	
	/**
	 * This method gets a property description for the specified property name
	 * @param propertyName The property name
	 * @return The property description
	 */
	protected String getPropertyDescription(String propertyName) {
	  // Returns null for any name without an entry, for example a misspelled argument. Otherwise
	  // it returns the HTML description put in the static block.
	  return DESCRIPTIONS.get(propertyName);
	}

	/**
	 * Editing support depends only on whether 'edit' is in this instance's set. It is true for the
	 * check-box, combo-box and text-field functions, and false for the button group.
	 */
	@Override
	public boolean supportsEditing() {
		return properties.contains("edit");
	}
}
