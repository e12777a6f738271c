/*
 * Proposes Ant property names as attribute values, either when the caret sits inside an unclosed,
 * unescaped ${ reference or when the attribute itself names a property. getPossibleValues gathers
 * candidates in a fixed order: property, condition, available and uptodate elements found by XPath
 * in the current document, then a built-in list and a snapshot of JVM system properties (both
 * filled once by the constructor), then transformation scenario parameters. The result is merged
 * with PROPERTY components from the provider by buildCompletionValues. Each candidate is an
 * AntPropertyValue, whose insert text gets a closing brace and optionally a leading ${ according
 * to flags chosen per request, so the stored lists are copied on each call and never changed.
 */
package ro.dalvetec.contentcompletion.ant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;

public class AntPropertyCompletion  extends AbstractAntCompletion{
  
  /**
   * Filled once by the constructor; each request copies these entries into new AntPropertyValue
   * objects that carry that request's wrapping flags.
   */
  private final List<CIValue> builtInProperties = new ArrayList<CIValue>();
  /**
   * Snapshot of System.getProperties() taken at construction, so properties set later in the JVM
   * are not proposed by this instance.
   */
  private final List<CIValue> systemProperties = new ArrayList<CIValue>();
  
  public AntPropertyCompletion(ComponentProvider componentProvider) {
    super(componentProvider);
    addBuiltInProperties();
    addSystemProperties();
  }
  
  /**
   * Every entry is a list value whose insert text equals its name, except toString: and
   * ant.refid:. Those keep the trailing colon in their insert text, and their caret position is
   * the text length (9 and 10), which puts the caret after the colon, where a reference id is
   * typed next.
   */
  private void addBuiltInProperties() {
    builtInProperties.add(new AntPropertyValue(
        "basedir", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The absolute path of the project's basedir (as set\n"+
        "      with the basedir attribute of &lt;project&gt;).</p>\n"+
        "  </body>\n"+
        "</html>",
        "basedir"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.file", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The absolute path of the buildfile.</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.file"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.version", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The version of Ant.</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.version"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.project.name", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The name of the project that is currently executing; it is set in the name attribute of <project>.<p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.project.name"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.project.default-target", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The name of the currently executing project's default target;  it is set via the default attribute of <project>.</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.project.default-target"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.project.invoked-targets", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>A comma separated list of the targets that have been specified on the command line (the IDE, an <ant> task ...) when invoking the current project.</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.project.invoked-targets"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.java.version", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The JVM version Ant detected; currently it can hold the values \"1.7\", \"1.6\", \"1.5\", \"1.4\",  \"1.3\" and \"1.2\".</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.java.version"));
        
    builtInProperties.add(new AntPropertyValue(
        "ant.core.lib", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The absolute path of the ant.jar file.</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.core.lib"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.home", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The home directory of Ant.</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.home"));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.library.dir", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>The directory that has been used to load Ant's jars from. In most cases this is ANT_HOME/lib.</p>\n"+
        "  </body>\n"+
        "</html>",
        "ant.library.dir"));
    
    builtInProperties.add(new AntPropertyValue(
        "toString", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>Any Ant type which has been declared with a reference can have its string value extracted by using the ${toString:} operation, with the name of the reference listed after the toString: text.</p>"+
        "<p>The toString() method of the Java class instance that is referenced is invoked.</p>"+
        "<p>All built in types strive to produce useful and relevant output in such an instance.</p>\n"+
        "  </body>\n"+
        "</html>",
        "toString:", false, "toString:".length()));
    
    builtInProperties.add(new AntPropertyValue(
        "ant.refid", true, 
        "<html>\n"+
        "    <body>\n"+
        "    <b>Ant built-in property</b>\n"+
        "    <p>Any Ant type which has been declared with a reference can also be used as a property by using the "+
        "${ant.refid:} operation, with the name of the reference listed after the ant.refid: text.</p>" +
        "<p>The difference between this operation and ${toString:} is that ${ant.refid:} will expand to the referenced object itself. In most " +
        "circumstances the toString method will be invoked anyway, for example if the ${ant.refid:} is surrounded by other text.</p>" +
        "  </body>\n" +
        "</html>",
        "ant.refid:", false, "ant.refid:".length()));  
  }
  
  /**
   * String.valueOf turns any non-string key or value held in Properties into text instead of
   * failing a cast. Iteration follows the key set, so the order is unspecified.
   */
  private void addSystemProperties() {
    Properties allSystemProperties = System.getProperties();
    Set<Object> allKeys = allSystemProperties.keySet();
    for (Object objectKey : allKeys) {
      String key = String.valueOf(objectKey);
      String value = String.valueOf(allSystemProperties.get(objectKey));
      systemProperties.add(createSystemPropertyValue(
          key,
          value));
    }
  }
  
  /**
   * Builds a list value that is named and inserted by the key. The value paragraph is left out
   * when the value is blank, so an empty property shows only the heading.
   */
  private CIValue createSystemPropertyValue(String key, String value) {
    StringBuilder annotationBuilder = new StringBuilder();
    annotationBuilder.append("<html>\n");
    annotationBuilder.append("    <body>\n");
    annotationBuilder.append("    <b>System property</b>\n");
    if (!value.trim().isEmpty()) {
      annotationBuilder.append("    <p>");
      annotationBuilder.append(value);
      annotationBuilder.append("</p>\n");
    }
    annotationBuilder.append("  </body>\n");
    annotationBuilder.append("</html>");
    return new AntPropertyValue(
        key,
        true, annotationBuilder.toString(), key);
  }
  
  /**
   * Returns null, meaning no proposals from this processor, unless one of two cases holds. Either
   * the caret is in a property reference and the text before the activation char does not end with
   * ${toString: or ${ant.refid:, or isPropertyAttribute accepts the attribute. Example: prefix
   * "${ba" passes in any attribute. "$${ba" is escaped and "${a}" is closed, so both fail.
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    CIValue[] ciValues = null;
    
    String currentValuePrefix = context.getCurrentValuePrefix();
    String currentValueBeforeActivationChar = context.getCurrentValueBeforeActivationChar();
    String attributeName = context.getAttributeName();
    
    // True for the name attribute of the local element, or for any attribute whose local name is
    // set. When true, values are built with noWrap set, so the bare name is inserted with no
    // braces.
    boolean wrapInCurlyBraces = isPropertyAttribute(attributeName, context.getParentElement());
    
    if ((isPropertyReference(currentValuePrefix,  attributeName)
        && !isRefOperationPrefix(currentValuePrefix, currentValueBeforeActivationChar, attributeName))
        || wrapInCurlyBraces) {
      
      // Set only for attributes that AntNameUtil.isPropertyNameAttribute accepts and whose text
      // has no ${ yet. Then choosing basedir inserts ${basedir}, while with ${ already typed it
      // inserts basedir}. It has no effect when the previous flag makes values unwrapped.
      boolean wrapInDollar = AntNameUtil.isPropertyNameAttribute(attributeName) && !currentValueBeforeActivationChar.contains("${");
      
      // The order of additions here is the order of the proposals. buildCompletionValues checks
      // only platform items against this list: it removes the first equal entry and appends the
      // platform value at the end. Entries collected here are not compared with each other.
      List<CIValue> allValues = new ArrayList<CIValue>();
      
      // Collect property elements declared outside <ant> and <subant>.
      allValues.addAll(
          collectXPathValues(context,
              "//*[not(self::ant) and not(self::subant)]/property[not (preceding-sibling::local/@name = @name)]",
              true,
              wrapInCurlyBraces,
              wrapInDollar
          )
      );
      
      // Add built-in properties.
      for (CIValue builtIn : builtInProperties) {
        // Copying through the CIValue constructor rebuilds each stored entry with this request's
        // flags and leaves the shared list unchanged.
        allValues.add(new AntPropertyValue(builtIn, wrapInCurlyBraces, wrapInDollar));
      }
      
      // Add properties from the system.
      for (CIValue sysProps : systemProperties) {
        // Same per-request copy for the system property snapshot.
        allValues.add(new AntPropertyValue(sysProps, wrapInCurlyBraces, wrapInDollar));
      }
      
      // Scenario parameters
      Set<CIValue> scenarioParamValues = createScenarioParameterValues(wrapInCurlyBraces, wrapInDollar);
      // Scenario parameters come from a HashSet, so their relative order is unspecified.
      allValues.addAll(scenarioParamValues);
 
      // Collect properties from <condition> elements.
      allValues.addAll(
          collectXPathValues(context,
              "//condition[not (preceding-sibling::local/@name = @property)]",
              false, 
              wrapInCurlyBraces,
              wrapInDollar
          )
      );
      
      // Collect properties from <available> elements.
      allValues.addAll(
          collectXPathValues(context,
              "//*[not(self::condition)]/available[not (preceding-sibling::local/@name = @property)]",
              false, 
              wrapInCurlyBraces,
              wrapInDollar
          )
      );
      
      // Collect properties from <uptodate> elements not nested in <condition>.
      allValues.addAll(
          collectXPathValues(context,
              "//*[not(self::condition)]/uptodate[not (preceding-sibling::local/@name = @property)]",
              false,
              wrapInCurlyBraces,
              wrapInDollar
          )
      );
     
      // Platform PROPERTY items that are unnamed, or are not AntPropertyItem instances, are
      // dropped there. When the provider returns null or an empty list, allValues comes back as it
      // is. The trailing arguments become addSlash, insertString and wrapInDollar.
      ciValues = buildCompletionValues(
          allValues, 
          components.getComponents(ComponentKind.PROPERTY), 
          true,
          wrapInCurlyBraces, wrapInDollar);
    }
    
    return ciValues;
  }
  /**
   * Create scenario parameter values.
   * 
   * @return - set of values
   */
  private Set<CIValue> createScenarioParameterValues(boolean insertString, boolean wrapInDollar) {
    // Returns an empty set when the provider has no scenario or the scenario has no parameters.
    // Otherwise each parameter becomes a list value named and inserted by its name, with its
    // description shown only when it is not blank.
    TransformationScenario transformationScenario = components.getTransformationScenario();
    Set<CIValue> ciValues = new HashSet<CIValue>(0);
    if (transformationScenario != null){
      
      Set<ANTParameter> scenarioParameters = transformationScenario.getScenarioParameters();
      if (scenarioParameters != null) {
        ANTParameter antParameter;
        String antParameterName;
        String antParameterDesc;
        StringBuilder sb = null;
        for (Iterator iterator = scenarioParameters.iterator(); iterator.hasNext();) {
          antParameter = (ANTParameter) iterator.next();
          antParameterName = antParameter.getName();
          antParameterDesc = antParameter.getDescription();
          sb = new StringBuilder();
          sb.append("<html>\n");
          sb.append("    <body>\n");
          sb.append("    <b>Transformation scenario parameter</b>\n");
          if(antParameterDesc != null && !antParameterDesc.trim().isEmpty()) {
            sb.append("    <p>");
            sb.append(antParameterDesc);
            sb.append("</p>\n");
          }
          sb.append("  </body>\n");
          sb.append("</html>");
          
          CIValue ciValue = new AntPropertyValue(
              antParameterName, true, sb.toString(), antParameterName, insertString, wrapInDollar);
          ciValues.add(ciValue);
        }
      }
    }
    return ciValues;
  }
  
  /**
   * The first test compares getQName with local directly, while the second ignores the element and
   * accepts any attribute whose name, as BasicXmlUtil.getLocalName returns it, is set.
   */
  private static boolean isPropertyAttribute(String attributeName, ContextElement currentElement) {
    return ("local".equals(currentElement.getQName()) && "name".equals(attributeName))
        || "set".equals(BasicXmlUtil.getLocalName(attributeName));
  }
  
  /**
   * Runs the XPath through the completion context and keeps only DOM Element results. The proposed
   * name is read from name when usePropertyName is set, and from property otherwise. DOM
   * getAttribute returns an empty string for a missing attribute, so such elements are skipped.
   * Example: <property name="src" value="java"/> gives the proposal src with an annotation showing
   * java.
   */
  private static List<CIValue> collectXPathValues(WhatPossibleValuesHasAttributeContext context, 
      String xpath,
      boolean usePropertyName,
      boolean insertString,
      boolean wrapInDollar) {
    List<CIValue> values = new ArrayList<CIValue>();
    // The result of executeXPath is taken as a list of objects; the warning for that unchecked
    // conversion is silenced here.
    @SuppressWarnings("unchecked")
    List<Object> results = context.executeXPath(xpath, null, false);
    if (results != null) {
      for (Object result : results) {
        if (result instanceof Element) {
          Element element = (Element) result;
          String attributeValue = usePropertyName ? element.getAttribute("name") : element.getAttribute("property");
          String valueValue = element.getAttribute("value");
          if (!attributeValue.isEmpty()) {
            String annotation = null;
            if (!valueValue.trim().isEmpty()) {
              StringBuilder sb = new StringBuilder();
              sb.append("<html><body>\n"); 
              sb.append("<b>Ant property</b>\n");
              sb.append("<p>").append(valueValue).append("</p>\n");
              sb.append("</body></html>");
              annotation = sb.toString();
            }
            values.add(
                new AntPropertyValue(attributeValue, true, annotation, attributeValue, insertString, wrapInDollar));
          }
        }
      }
    }
    return values;
  }
  
  /**
   * Every constructor passes type code 8, the same code buildCompletionValues gives PROPERTY
   * items. Insertion depends on two flags. With noWrap the stored text is inserted as is.
   * Otherwise a closing brace is appended and, if wrapInDollar is set, ${ is prepended, so basedir
   * becomes basedir} or ${basedir}.
   */
  public static class AntPropertyValue extends CIValue {

    private boolean wrapInDollar = false;
    private boolean noWrap;

    public AntPropertyValue(String value, boolean listValue, String annotation,
        String insertTextString) {
      // Both flags are false, so the inserted text gets only the closing brace.
      this(value, listValue, annotation, insertTextString, false, false);
    }

    public AntPropertyValue(String value, boolean listValue, String annotation,
        String insertTextString, boolean noWrap, boolean wrapInDollar) {
      super(value, listValue, annotation, insertTextString,   8
      );
      this.noWrap = noWrap;
      this.wrapInDollar = wrapInDollar;
    }
    
    /**
     * Copy used per request. For an AntPropertyValue it takes the raw stored insert text instead
     * of getInsertString, which would already carry braces and would get them added a second time.
     */
    public AntPropertyValue(CIValue value, boolean noWrap, boolean wrapInDollar){
      super(value.getValue(), value.isListValue(), value.getAnnotation(),
          value instanceof AntPropertyValue
              ? ((AntPropertyValue) value).getRawInsertString() : value.getInsertString(), 8);
      this.noWrap = noWrap;
      this.wrapInDollar = wrapInDollar;
    }
    
    /**
     * Leaves both flags false while passing the caret settings on to CIValue.
     */
    public AntPropertyValue(String value, boolean listValue, String annotation,
        String insertTextString, boolean insertAfterCompletionCaretPosition, int afterInsertCaretPosition) {
      super(value, listValue, annotation, insertTextString, 8,
          insertAfterCompletionCaretPosition, afterInsertCaretPosition);
    }

    /**
     * Needed because getInsertString is overridden; this reaches the unwrapped text stored in
     * CIValue.
     */
    private String getRawInsertString() {
      return super.getInsertString();
    }

    @Override
    public String getInsertString() {
      StringBuilder toInsert = new StringBuilder();
      String insertString = super.getInsertString();
      if (noWrap) {
        return insertString;
      } else {
        if (wrapInDollar) {
          toInsert.append("${");
        }
        toInsert.append(insertString).append("}");
        return toInsert.toString();
      }
    }
    
    /**
     * Adds 2 only when ${ is prepended, which keeps the caret at the same spot in the longer text:
     * a stored position of 9 becomes 11.
     */
    @Override
    public int getAfterInsertCaretPosition() {
      int afterInsertCaretPosition = super.getAfterInsertCaretPosition();
      if (!noWrap && wrapInDollar) {
        // Account for the prepended "${".
        afterInsertCaretPosition += 2;
      }
      return afterInsertCaretPosition;
    }

  }
}
