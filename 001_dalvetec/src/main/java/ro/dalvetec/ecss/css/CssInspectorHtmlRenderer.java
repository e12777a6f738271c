package ro.dalvetec.ecss.css;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.ElementStylesDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.PropertyDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.RuleDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.RuleLocatorDescriptor;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Renderer used to generate HTML from the ResolvedModel.
 * 
 */
public class CssInspectorHtmlRenderer {
	/**
	 * The suffix added to the pseudo descriptor name to identify a marker pseudo
	 * element.
	 */
	public static final String MARKER_SUFFIX = ":marker";

	/**
	 * Monospace font style.
	 */
	private static final String MONOSPACE_STYLE = "font-family:monospace;" 
		+ (PlatformDetector.isEclipse() ? "font-size:0.8em;" : "font-size:1.1em;");

	/**
	 * The logger
	 */
	private static final Logger LOG = 
			LoggerFactory.getLogger(CssInspectorHtmlRenderer.class.getName());

	/**
	 * Max length for an attribute value.
	 */
	private static final int MAX_VALUE_LENGTH = 500;
	
	/**
	 * If empty sections and rules are included.
	 */
	private final boolean includeEmpty;
	
	//========== CSS for ANCESTOR ===========//	

	/**
	 * Style for inherited rules.
	 */
	private static final String INHERITED_HEADER_STYLE = "margin-top:10px; background-color:#F3F3F3; " +
	    "color:#333333; padding:2px; padding-left:3px; ";

	/**
	 * Style for strikethrough.
	 */
	private static final String STRIKETHROUGH_STYLE = "text-decoration:line-through;";
  
	/**
	 * The CSS style used for element and section titles.
	 */
	private static final String SELECTOR_STYLE = "color:black;font-weight:bold;" + MONOSPACE_STYLE;

	/**
	 * Section style (property color).
	 */
	private static final String SECTION_STYLE = "color:" + getColorFromOptions("CSS", (byte) 7) + ";";
	
	/**
	 * Font style for Eclipse.
	 */
	private static final String ECLIPSE_FONT_STYLE = PlatformDetector.isEclipse() ? "font-family:sans-serif;font-size:10pt;" : "";
	
  /**
   * Each property row.
   */
	private static final String PROPERTY_LINE_STYLE = "margin-left:3px; padding-bottom: 3px;";
  
  /**
   * Style for separation between selectors.
   */
	private static final String RULE_SEPARATOR_STYLE = "padding-bottom:10px; border-bottom:1px solid #EEEEEE;";

	//=========== fonts defined ===============//

	/**
	 * Style for braces and separators.
	 */
	private static final String BRACE_STYLE = "font-family:Serif; color:" + getColorFromOptions("CSS", (byte) 9);

	/**
	 * Text style for selectors text and the computed section title.
	 */
	private static final String SELECTOR_TEXT_STYLE = "color:" + getColorFromOptions("CSS", (byte) 6) + ";"
			+ MONOSPACE_STYLE;

	/**
	 * The CSS style used for property name.
	 */
	private static final String PROPERTY_NAME_STYLE = "color:" + getColorFromOptions("CSS", (byte) 5) + "; " + MONOSPACE_STYLE;

	/**
	 * The CSS style used for property value.
	 */
	private static final String PROPERTY_VALUE_STYLE = MONOSPACE_STYLE + " color: " + getColorFromOptions("CSS", (byte) 7);

	/**
	 * The CSS style used for property locator.
	 */
	private static final String LOCATOR_STYLE = "text-align:right; margin-right:2px; padding-top: 2px;";

	/**
	 * Link style.
	 */
	private static final String LOCATOR_LINK_STYLE = "text-decoration:none; color:" + toHexColor(ThemeManager.getInstance().getLinkForegroundColor(false));

	/**
	 * Style for second level CSS styles.
	 */
	private static final String NESTED_STYLE = "margin-left: 30px; margin-top:1px;";

	/**
	 * Style for important.
	 */
	private static final String IMPORTANT_STYLE = "color:" + getColorFromOptions("CSS", (byte) 10) + ";";

	/**
	 * Style for each attribute row.
	 */
	private static final String ATTRIBUTE_ROW_STYLE = "margin-left:10px; color:" + getColorFromOptions("XML", (byte) 3);

	/**
	 * Attribute specified style.
	 */
	private static final String ATTRIBUTE_SPECIFIED_STYLE = "color:" + getColorFromOptions("XML", (byte) 3);

	/**
	 * Gray style.
	 */
	private static final String GRAY_STYLE = "color:gray";
	
	/**
	 * Color for the attribute name.
	 */
	private static final String ATTRIBUTE_VALUE_STYLE = "color:" + getColorFromOptions("XML", (byte) 7);
	
	/**
	 * Main element
	 */
	private static final String ANCESTOR_STYLE = "margin-left:10px; margin-top:5px;";
	
	/**
	 * Element label.
	 */
	private static final String ELEMENT_LABEL_STYLE = "font-weight:bold;color:" + 
			toHexColor(ThemeManager.getInstance().getLinkForegroundColor(false)) + ";";
	
	/**
	 * Ancestor label.
	 */
	private static final String ANCESTOR_LABEL_STYLE = "color:" + 
			toHexColor(ThemeManager.getInstance().getLinkForegroundColor(false)) + ";";

	private static final String BODY_CLOSE = "</body></html>";

	// HTML Elements without styles
	private static final String DIV_OPEN = "<div style='";
	private static final String DIV_CLOSE = "</div>";
	/**
	 * Like DIV_OPEN, this leaves the style attribute open. Callers append the style text and then
	 * "'>" to close the tag.
	 */
	private static final String SPAN_OPEN = "<span style='";
	private static final String SPAN_CLOSE = "</span>";

	protected static final Translator messages = I18nSupport.getTranslator();

	/**
	 * Opens the body. Every builder that starts with this must end with BODY_CLOSE.
	 */
	private static final String HTML_HEADER = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
		"  <head>\n" +
		"    <title>" + "Page" + "</title>\n" +
		"  </head>\n" +
		"  <body>\n";

	/**
	 * The computed model.
	 */
	private CssInspectorComputedModel computedModel;	
	/**
	 * The resolved model.
	 */
	private CssInspectorResolvedModel resolvedModel;
	/**
	 * The node associated with the model.
	 */
	private AuthorParentNode node;


	/**
	 * Constructor.
	 * 
	 * @param includeEmpty If empty sections and rules are included.
	 * @param node         The node.
	 * @param model        The model containing computed and resolved data.
	 */
	public CssInspectorHtmlRenderer(boolean includeEmpty, AuthorParentNode node, CssInspectorModel model) {
		this.includeEmpty = includeEmpty;
		this.node = node;
		// Get computed model
		computedModel = model.getComputedModel();
		// Get resolved model
		resolvedModel = model.getResolvedModel();
	}

	/**
	 * Get the HTML representation for the :before pseudo element
	 * 
	 * @param level Pseudo level
	 *
	 * @return The HTML representing the data inside the resolved inspector model.
	 */
	public String beforePseudoHtml(int level) {
		// A level missing from the map gives a null list, which buildStylesHtml renders as an
		// empty document.
		List<ElementStylesDescriptor> list = getResolvedModel().getBeforePseudoElementStyles().get(level);
		return buildStylesHtml(list);
	}

	/**
	 * Get the HTML representation for the :after pseudo element
	 * 
	 * @param level Pseudo level
	 *
	 * @return The HTML representing the data inside the resolved inspector model.
	 */
	public String afterPseudoHtml(int level) {
		List<ElementStylesDescriptor> list = getResolvedModel().getAfterPseudoElementStyles().get(level);
		return buildStylesHtml(list);
	}

	/**
	 * Get the HTML representation for the element
	 *
	 * @return The HTML representing the data inside the resolved inspector model.
	 */
	public String elementHtml() {
		List<ElementStylesDescriptor> list = getResolvedModel().getElementStyles();
		return buildStylesHtml(list);
	}

	/**
	 * Gets the HTML representation of the ancestors path (attributes only). Nodes
	 * are combined in a tree.
	 *
	 * @return The HTML representation.
	 */
	public String ancestorPathHtml() {
		// A stack is used so the root is popped first and the inspected node last. Each level then
		// nests inside its parent.
		Stack<AuthorParentNode> nodes = new Stack<>();
		AuthorParentNode ancestor = node;
		// Add the initial ancestors in a stack
		while (ancestor != null) {
			nodes.push(ancestor);
			ancestor = ancestor.getParentElement();
		}
		return buildAncestorPath(nodes);
	}

	/**
	 * Creates the representation of the ancestor path as plain html.
	 * 
	 * @param nodes The list of ancestors.
	 * @return The HTML representation.
	 */
	public String buildAncestorPath(Stack<AuthorParentNode> nodes) {
		StringBuilder htmlBuilder = new StringBuilder();
		if (!nodes.isEmpty()) {
			AuthorParentNode node = nodes.pop();
			htmlBuilder.append(DIV_OPEN).append(ECLIPSE_FONT_STYLE).append(ANCESTOR_STYLE).append("'>");
			// Tag name
			htmlBuilder.append(SPAN_OPEN)
				.append(nodes.isEmpty() ? ELEMENT_LABEL_STYLE : ANCESTOR_LABEL_STYLE)
				.append("'>").append(escapeHtml(node.getDisplayName())).append(SPAN_CLOSE);
			// Attributes
			if (node instanceof ElementNode) {
				ElementNode elementNode = (ElementNode) node;
				int count = elementNode.getAttributesCount();
				for (int i = 0; i < count; i++) {
					htmlBuilder.append(DIV_OPEN).append(ATTRIBUTE_ROW_STYLE).append("'>");
					String name = elementNode.getAttributeAtIndex(i);
					htmlBuilder.append(SPAN_OPEN).append(BRACE_STYLE).append("'> [ ").append(SPAN_CLOSE)
					.append(SPAN_OPEN).append(ATTRIBUTE_VALUE_STYLE)
					.append("'>").append(escapeHtml(name)).append(SPAN_CLOSE)
					.append(SPAN_OPEN).append(BRACE_STYLE).append("'> = ").append(SPAN_CLOSE);
					AttrValue attribute = elementNode.getAttribute(name);
					String displayValue = attribute.getValue();
					htmlBuilder.append(SPAN_OPEN).append(attribute.isSpecified() 
							? ATTRIBUTE_SPECIFIED_STYLE : GRAY_STYLE).append("'>'");
					// Truncates before escaping so an entity is never cut in half. A 600-character
					// value is shown as its first 500 characters plus "...".
					if (displayValue.length() > MAX_VALUE_LENGTH) {
						displayValue = displayValue.substring(0, MAX_VALUE_LENGTH) + "...";
					}
					htmlBuilder
						.append(escapeHtml(displayValue))
						.append('\'')
					.append(SPAN_CLOSE)
					.append(SPAN_OPEN).append(BRACE_STYLE).append("'> ] ").append(SPAN_CLOSE);
					htmlBuilder.append(DIV_CLOSE);
				}
				// The recursive call takes the remaining stack, so the child's div ends up inside
				// this node's div.
				htmlBuilder.append(buildAncestorPath(nodes));
			}
			htmlBuilder.append(DIV_CLOSE);
		}
		return htmlBuilder.toString();
	}

	/**
	 * Create the HTML representation of a list of element descriptors.
	 * 
	 * @param elementDescriptors The list of element descriptors.
	 * @return The HTML representation.
	 */
	private String buildStylesHtml(List<ElementStylesDescriptor> elementDescriptors) {
		StringBuilder htmlBuilder = new StringBuilder(32);
		htmlBuilder.append(HTML_HEADER).append(DIV_OPEN).append(ECLIPSE_FONT_STYLE).append("'>\n");
		// A null list produces only the empty wrapper and closing tags.
		if (elementDescriptors != null && (!elementDescriptors.isEmpty() || includeEmpty)) {
			int count = 0;
			for (ElementStylesDescriptor elementDescriptor : elementDescriptors) {
				StringBuilder sectionBuilder = new StringBuilder();
				for (Iterator<RuleDescriptor> iterator = elementDescriptor.getRulesDescriptors().iterator(); iterator
						.hasNext();) {
					RuleDescriptor ruleDescriptor = iterator.next();
					// Computed over all rules, including empty ones skipped below. Only the last
					// rule of a section gets the bottom separator.
					boolean last = !iterator.hasNext();
					if (includeEmpty || !ruleDescriptor.getProperties().isEmpty()) {
						String ruleHtml = buildRuleHtml(ruleDescriptor, last);
						sectionBuilder.append(ruleHtml);
					}
				}
				if (sectionBuilder.length() > 0) {
					htmlBuilder.append(DIV_OPEN).append(SECTION_STYLE).append("'>\n");
					// Title
					if (count != 0) {
						htmlBuilder.append(DIV_OPEN).append(INHERITED_HEADER_STYLE).append("'>")
						// Title (with label)
						// Text and selector
						.append(messages.getString("Inherited_from")).append(' ').append(SPAN_OPEN)
						.append(SELECTOR_STYLE).append("'>").append(escapeHtml(elementDescriptor.getDisplayName()))
						.append(SPAN_CLOSE).append('\n').append(DIV_CLOSE).append('\n');
					}
					htmlBuilder.append(sectionBuilder);
					htmlBuilder.append(DIV_CLOSE).append('\n');
				}
				// Counted per descriptor, not per rendered section.
				count++;
			}
		}
		htmlBuilder.append(DIV_CLOSE).append('\n').append(BODY_CLOSE);
		return htmlBuilder.toString();
	}

	/**
	 * Builds the representation of the element computed styles.
	 * 
	 * @return The HTML representation for the element computed styles.
	 */
	private String buildElementComputedHtml() {
		return buildComputedHtml(node.getDisplayName(), computedModel.getElementComputedStyles());
	}

	/**
	 * Builds the representation of the :before computed styles.
	 * 
	 * @param level The pseudo level
	 * 
	 * @return The HTML representation for the :before computed styles.
	 */
	private String buildBeforeHtml(int level) {
		StringBuilder pseudoNameBuilder = new StringBuilder(":before");
		// Level 1 has no suffix, for example "p:before". Level 3 becomes "p:before(3)", matching
		// the names built by the model factory.
		if (level > 1) {
			pseudoNameBuilder.append('(').append(level).append(')');
		}
		pseudoNameBuilder.insert(0, node.getDisplayName());
		return buildComputedHtml(pseudoNameBuilder.toString(), computedModel.getBeforeComputedStyles().get(level));
	}

	/**
	 * Builds the representation of the :after computed styles.
	 * 
	 * @param level The pseudo level
	 * 
	 * @return The HTML representation for the :after computed styles.
	 */
	private String buildAfterHtml(int level) {
		StringBuilder pseudoNameBuilder = new StringBuilder(":after");
		if (level > 1) {
			pseudoNameBuilder.append('(').append(level).append(')');
		}
		pseudoNameBuilder.insert(0, node.getDisplayName());
		return buildComputedHtml(pseudoNameBuilder.toString(), computedModel.getAfterComputedStyles().get(level));
	}

	/**
	 * Builds an HTML representation of the computed styles.
	 * 
	 * @param name Name of the title.
	 * @param map  Map of computed styles (property name -> property value)
	 * @return The HTML representation.
	 */
	private String buildComputedHtml(String name, Map<String, String> map) {
		StringBuilder htmlBuilder = new StringBuilder();
		// A null map renders nothing. An empty map renders only the braces when includeEmpty is
		// set.
		if (map != null && (!map.isEmpty() || includeEmpty)) {
			htmlBuilder
				.append(DIV_OPEN).append(PROPERTY_LINE_STYLE).append("'>\n")
				.append(SPAN_OPEN).append(SELECTOR_TEXT_STYLE).append("'>").append(escapeHtml(name)).append(SPAN_CLOSE)
				.append(SPAN_OPEN).append(BRACE_STYLE).append("'> {").append(SPAN_CLOSE);
			for (String propertyName : map.keySet()) {
				// text-decoration is never listed in the computed section.
				if ("text-decoration".equals(propertyName)) {
					continue;
				}
				String propertyValue = map.get(propertyName);
				// lines
				htmlBuilder
					.append(DIV_OPEN).append(NESTED_STYLE).append("'>")
					.append(SPAN_OPEN).append(PROPERTY_NAME_STYLE).append("'>").append(escapeHtml(propertyName)).append(SPAN_CLOSE)
					.append(SPAN_OPEN).append(BRACE_STYLE).append("'> :  ").append(SPAN_CLOSE)
					.append(SPAN_OPEN).append(PROPERTY_VALUE_STYLE).append("'>").append(escapeHtml(propertyValue)).append(SPAN_CLOSE)
					.append(SPAN_OPEN).append(BRACE_STYLE).append("'> ;  ").append(SPAN_CLOSE)
					.append(DIV_CLOSE);	
			}
			htmlBuilder
				.append(DIV_OPEN).append(BRACE_STYLE).append("'>").append("}").append(DIV_CLOSE)
				.append(DIV_CLOSE)
				.append('\n');
		}
		return htmlBuilder.toString();
	}

	/**
	 * Transforms a RuleDescriptor into HTML.
	 * 
	 * @param rule The rule descriptor.
	 * @param last If this is the last rule of its section.
	 * @return The HTML representation.
	 */
	private String buildRuleHtml(RuleDescriptor rule, boolean last) {
		StringBuilder htmlBuilder = new StringBuilder();
		String selector = rule.getSelector();
		// A null selector comes from a non-localizable rule and renders as an empty string.
		if (selector != null) {
			appendLocator(rule.getLocator(), htmlBuilder);
			htmlBuilder
				.append(DIV_OPEN).append(PROPERTY_LINE_STYLE)
				.append(last ? RULE_SEPARATOR_STYLE : "").append("'>\n")
				.append(SPAN_OPEN).append(SELECTOR_TEXT_STYLE).append("'>").append(escapeHtml(rule.getSelector())).append(SPAN_CLOSE)
				.append(SPAN_OPEN).append(BRACE_STYLE).append("'> {").append(SPAN_CLOSE)
				.append('\n');
			for (PropertyDescriptor prop : rule.getProperties()) {
				htmlBuilder
					.append(DIV_OPEN).append(NESTED_STYLE).append("'>");
				// Strikethrough if overridden
				boolean overridden = prop.isOverridden();
				// This opener and the closer after the semicolon must stay paired, or the
				// strikethrough spreads into later rows.
				if (overridden) {
					htmlBuilder.append(SPAN_OPEN).append(STRIKETHROUGH_STYLE).append("'>");
				}
				htmlBuilder
				.append(SPAN_OPEN).append(PROPERTY_NAME_STYLE).append("'>").append(escapeHtml(prop.getName())).append(SPAN_CLOSE)
				.append(SPAN_OPEN).append(BRACE_STYLE).append("'> :  ").append(SPAN_CLOSE)
				.append(SPAN_OPEN).append(PROPERTY_VALUE_STYLE).append("'>");
				// Value, with important span
				htmlBuilder.append(escapeHtml(prop.getValue()));
				// The !important marker goes inside the value span so it takes the value's styling
				// plus its own color.
				if (prop.isImportant()) {
					htmlBuilder.append(SPAN_OPEN).append(IMPORTANT_STYLE).append("'>")
					.append(" !important")
					.append(SPAN_CLOSE);
				}
				htmlBuilder
					.append(SPAN_CLOSE)
					.append(SPAN_OPEN)
					.append(BRACE_STYLE).append("'> ;").append(SPAN_CLOSE);
				if (overridden) {
					// Strikethrough 
					htmlBuilder.append(SPAN_CLOSE);
				}
				// Close property div
				htmlBuilder.append(DIV_CLOSE).append('\n');
			}
			htmlBuilder
			.append(DIV_OPEN).append(BRACE_STYLE).append("'>").append("}").append(DIV_CLOSE)
			.append(DIV_CLOSE).append('\n');
		} else {
			LOG.info("Selector {} is not localizable", selector);
		}
		return htmlBuilder.toString();
	}

	/**
	 * Appends to the given builder the HTML representation of the given rule
	 * locator.
	 * 
	 * @param locator The rule locator (hyperlink to the file).
	 * @param htmlBuilder The string builder.
	 */
	private static void appendLocator(RuleLocatorDescriptor locator, StringBuilder htmlBuilder) {
		if (locator == null) {
			// no locator - no link
			return;
		}
		// Locator
		htmlBuilder
			.append(DIV_OPEN).append(LOCATOR_STYLE).append("'>\n");
		String location = locator.getLocation();
		// Links to less files get neither a line fragment nor a ":line" suffix in the link text.
		boolean isLess = "less".equals(URLUtil.getExtension(location));
		// The URL
		StringBuilder uri = new StringBuilder(location);
		// Attach the line reference
		if (locator.getLine() != -1 && !isLess) {
			try {
				URL url = new URL(location);
				// If the URL already has a fragment, no '#' is added and "line=" is appended
				// straight after it.
				if (url.getRef() == null) {
					uri.append('#');
				}
				uri.append("line=").append(locator.getLine());
			} catch (MalformedURLException e) {
				// On a malformed URL the link is still written, just without the line fragment.
				LOG.error(e.getMessage(), e);
			}
		}
		htmlBuilder
		.append("<a href='").append(escapeHtml(uri)).append("' style='")
		.append(LOCATOR_LINK_STYLE).append("'>").append(escapeHtml(URLUtil.extractFileName(location)));
		if (!isLess) {
			htmlBuilder.append(":").append(locator.getLine());
		}
		htmlBuilder
		.append("</a>")
		.append(DIV_CLOSE).append('\n');
	}

	/**
	 * Get the HTML representation of the object.
	 * 
	 * @return The HTML representing the data inside the resolved inspector model.
	 */
	public String toHtml() {
		StringBuilder html = new StringBuilder();
		html
			.append(HTML_HEADER).append(DIV_OPEN).append(ECLIPSE_FONT_STYLE).append("'>")
			.append(buildElementComputedHtml());
		// Levels come from the resolved model, but styles come from the computed model. A level
		// missing there yields a null map and no output.
		for(Integer level : getResolvedModel().getBeforeLevels()) {
			html.append(buildBeforeHtml(level));
		}
		for(Integer level : getResolvedModel().getAfterLevels()) {
			html.append(buildAfterHtml(level));
		}
		html.append(markerComputedHtml());
		html.append(DIV_CLOSE).append(BODY_CLOSE);
		return html.toString();
	}

	/**
	 * Get a color from the options.
	 * 
	 * @param prefix the color prefix.
	 * @param colorIndex the index of the color.
	 * 
	 * @return the color in hexa format.
	 */
	private static String getColorFromOptions(String prefix, byte colorIndex) {
		// Called from static initializers, so the colors are read from the options once, when the
		// class loads.
		StringBuilder colorOption = new StringBuilder();
		colorOption.append("color.").append(prefix).append('.').append(colorIndex);
		return Color.getHexColor(Color.decodeColor(
				Options.getInstance().getStringProperty(colorOption.toString())));
	}

	/**
	 * Construct the color as hex values from the given color components.
	 * 
	 * @param colorLCH The color components.
	 * 
	 * @return The hex value of the color.
	 */
	private static String toHexColor( int [] colorLCH) {
		// Only the first three entries are used, in order. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		ro.dalvetec.exml.view.graphics.Color clr = new ro.dalvetec.exml.view.graphics.Color(colorLCH[0], colorLCH[1], colorLCH[2]);
		return ro.dalvetec.exml.view.graphics.Color.getHexColor(clr);
	}

	/**
	 * Encodes the markup characters of the given value so that it is shown as text.
	 * 
	 * @param value The value to encode.
	 * 
	 * @return The encoded text.
	 */
	private static String escapeHtml(Object value) {
		// A null value becomes the text "null" through String.valueOf.
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				// Escaping the single quote is required because every attribute in this renderer
				// is single-quoted.
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Get the HTML representation for the marker pseudo element.
	 *
	 * @return The HTML representation for the marker pseudo element.
	 */
	public String markerHtml() {
		List<ElementStylesDescriptor> markerModel = getResolvedModel().getMarkerPseudoElementStyles();
		// Returns null rather than an empty document, unlike the other HTML getters, so callers
		// must check for null.
		return markerModel.isEmpty() ? null : buildStylesHtml(markerModel);
	}

	/**
	 * Get the HTML representation of the computed styles for the marker pseudo
	 * element.
	 * 
	 * @return The computed styles for the marker pseudo element.
	 */
	public String markerComputedHtml() {
		return buildComputedHtml(node.getDisplayName() + MARKER_SUFFIX, computedModel.getMarkerComputedStyle());
	}

	/**
	 * Get the resolved model.
	 * 
	 * @return The resolved model.
	 */
	public CssInspectorResolvedModel getResolvedModel() {
		return resolvedModel;
	}



}
