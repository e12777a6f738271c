package ro.dalvetec.ecss.css.functions.formcontrols;

import java.util.Set;

import ro.dalvetec.ecss.css.functions.FunctionDefinition;

/**
 * Represents the {@code oxy_htmlContent} function which may be specified for the value 
 * of the content property of a pseudo-element to contribute a form control
 * that renders HTML content to the style area.
 * <p>
 * It is derived from {@code FormControlFunction}.
 * </p>
 *
 */
public class HtmlContentFunction extends FormControlFunction {

  /**
   * {@inheritDoc}
   */
  @Override
  protected void addProperties(Set<String> properties) {

    // Keys are added before the base-class call. The target is a Set, so a key the base class also
    // adds is stored once, and the order does not change which keys are accepted.
    properties.add("width");
    properties.add("fontInherit");
    properties.add("href");
    properties.add("id");
    properties.add("content");
    super.addProperties(properties);
  }

  @Override
  public String getName() {
    return FunctionDefinition.FunctionName.HTML_CONTENT_FUNCTION_NAME.getFunctionName();
  }

  @Override
  public String getDocumentation() {
    // The two examples show the two sources of markup: href with id names a resource, and content
    // embeds it inline. In the help text the inline tag starts with &lt; so it shows as text.
    return buildHelpHtml("A pane able to render HTML content is used as a form control." +
        "It allows the user to click on hyperlinks in order to open the related " +
        "resources.",
        new String[] {
          "A form control that renders HTML content",
          "The HTML content to render is embedded in the CSS"
        },
        new String[] {
          "table#thisTable:before {\n" +
              "    content: \n" +
              "        oxy_htmlContent(\n" +
              "            href, 'descriptions.html',\n" +
              "            id, 'elementID');\n" +
              "}",
          "elem:before {\n" +
              "    content: \n" +
              "        oxy_htmlContent(\n" +
              "         content, \"&lt;div id='elem'>THE DIV&lt;/div>\",\n" +
              "         width, 100%)\n" +
              "}"
        });
  }

  @Override
  protected String getFunctionKey() {
    return "htmlContent";
  }

}
