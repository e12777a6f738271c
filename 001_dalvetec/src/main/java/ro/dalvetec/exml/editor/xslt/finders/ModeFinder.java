package ro.dalvetec.exml.editor.xslt.finders;

import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.AttributeMatch;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * Mode finder. Searches for the <code>template/@mode</code> 
 * attribute but also for the <code>apply-templates/@mode</code> attribute.
 * 
 * <p>Also, it will produce a declaration match if the mode of the <code>template</code> element
 * has the default value (<code>#default</code>) or a <code>#unnamed</code> value (<code>xsl:mode</code>
 * element was not declared, or the name-token was missing).
 * 
 */
public class ModeFinder extends XsltFinder {
	
	/**
	 * Depth of the current template. 
	 */
	private int templateDepth = -1;
	/**
	 * Flag indicating if the current element in the source declaration.
	 */
	private boolean matchesCurrentTemplate = false;
	/**
	 * Default mode value.
	 */
	protected String defaultMode = "#default";
	/**
	 * Type specifying the version of the XSLT stylesheet.
	 */
	protected String xsltVersion = "1.0";

  /**
   * Constructor.
   * 
   * @param component Component used for the reference/declaration match.
   * @param _settings The following XML finder settings:
   * <ul>
   *  <li>find references/declarations search mode (or both).</li>
   *  <li>the search context (files,folder, etc).</li>
   *  <li>ignore case in search</li>
   * </ul>
   * @param progress Object used for noticing the user stopping the search.
   */
  public ModeFinder(DeclarationComponent component, FinderSettings _settings, ProgressListener progress) {
    super(component, _settings, progress);
  }

  /**
   * The version must be exactly "3.0". Other versions, 4.0 included, have no xsl:mode declarations
   * here.
   */
  @Override
  protected boolean isDeclarationElement(String elementName) {
    // "mode" element is the root of this finder and it
    // will be searched only for XSLT 3.0 stylesheets.
    return xsltVersion.equals("3.0") && "mode".equals(elementName);
  }

  @Override
  protected AttributeMatch[] findDeclarations(
      String elementName,
      String namespaceURI, 
      Attribute[] attributes, 
      boolean isLiteralResultAttr) {
    // xsl:mode elements with missing @name attribute
    // have the implicit name #unnamed. They get a declaration
    // match at the current location.
    if(isDeclarationElement(elementName) && xsltVersion.equals("3.0") && "mode".equals(elementName)) {
      Attribute nameVal = null;
      if(attributes != null) {
        nameVal = AttributeUtil.findAttribute("name", attributes);
      }
      
      // An xsl:mode without a name declares #unnamed. It is reported at the element's own
      // position.
      if(nameVal == null && "#unnamed".equals(component.getName())) {
        DocumentPositionedInfo dPosInfo =
            createPositionInfo(
                "",
                locator.getLineNumber(),
                locator.getColumnNumber() + 1,
                locator.getEndLineNumber(),
                locator.getEndColumnNumber() + 1,
                null,
                true, false);
        collector.addResult(dPosInfo, targets, null, true);
        // The result was added directly. Returning null keeps the base class from adding it again.
        return null;
      }
    }
    return super.findDeclarations(elementName, namespaceURI, attributes, isLiteralResultAttr);
  }
  
  @Override
  protected AttributeMatch[] findReferences(
      String elementName,
      String namespaceURI, 
      Attribute[] attributes, 
      boolean isLiteralResultAttr) {
    AttributeMatch[] matches = null;
    boolean isTemplateElement = "template".equals(elementName);
    boolean isApplyTemplateElement = "apply-templates".equals(elementName); 
    if(!isLiteralResultAttr && (isTemplateElement || isApplyTemplateElement)) {
      Attribute mode = null;
      Attribute match = null;
      if(attributes != null) {
        mode = AttributeUtil.findAttribute("mode", attributes);
        if(isTemplateElement) {
          match = AttributeUtil.findAttribute("match", attributes);
        }
      }
      
      // Without a mode attribute, a matching template or an apply-templates uses the default mode.
      // A template with only a name is in no mode.
      if(mode == null) {
        if((match != null || isApplyTemplateElement) && 
            BasicXmlUtil.isEqual(
                component.getName(), 
                component.getNamespace(),
                defaultMode, 
                ignoreCase,
                false)) {
          DocumentPositionedInfo dPosInfo =
              createPositionInfo(
                  "",
                  locator.getLineNumber(),
                  locator.getColumnNumber() + 1, locator.getEndLineNumber(),
                  locator.getEndColumnNumber() + 1, null,
                  true, true);          
          if(isTemplateElement) {
            // Lets a later #current inside this template resolve to the searched mode.
            matchesCurrentTemplate = true;
          }
          collector.addResult(dPosInfo, targets, null, true);
          return matches;
        }
      } else {
        // A template's mode value goes through toMatches. The apply-templates value is one match
        // at offset 0.
        if (isTemplateElement) {
          matches = toMatches(mode);
        } else {
          matches = new AttributeMatch[] {
            new AttributeMatch(mode, mode.getValue(), 0)
          };
        }
      }
    }
    // The stylesheet's default-mode value is itself a reference to a mode.
    if (xsltVersion.equals("3.0") && ("stylesheet".equals(elementName) || "transform".equals(elementName)) && attributes != null) {
      Attribute defaultMode = AttributeUtil.findAttribute("default-mode", attributes);
      if(defaultMode != null) {
        matches = new AttributeMatch[] {
          new AttributeMatch(defaultMode, defaultMode.getValue(), 0)
        };
      }
    }
    
    return matches;
  }

  /**
   * Overrides to return null if the name attribute cannot be found. If the find action
   * is used, the search word does not have an initial value.
   */
  @Override
  protected String getNameAttribute(String elementName, 
      String namespaceURI) {
    // Returning null disables declaration name lookup for every other element.
    if(xsltVersion.equals("3.0") && "mode".equals(elementName)) {
      // Collect declaration modes only from xsl:mode elements
      // from XSLT 3.0 stylesheets.
      return "name";
    }
    return null;
  }

  @Override
  protected boolean isMatch(DeclarationComponent component, 
      AttributeMatch match, 
      boolean isDeclaration) {
    boolean equals = false;
    // #current matches only when the enclosing template has already matched.
    if("#current".equals(match.getText())) {
      //if current template
      equals = matchesCurrentTemplate;
      return equals;
    }
    equals = "#all".equals(match.getText());
    // #default resolves to the stylesheet's default mode, which is #unnamed for 3.0 stylesheets
    // without default-mode.
    if(!equals && "#default".equals(match.getText())) {
      if ("#unnamed".equals(defaultMode) && "#unnamed".equals(component.getName())) {
        equals = true;
      } else {
        equals = BasicXmlUtil.isEqual(
                  component.getName(), 
                  component.getNamespace(),
                  defaultMode, 
                  ignoreCase,
                  false);
      }
    }
    if(!equals) {
      equals = super.isMatch(component, match, isDeclaration);
    }
    // Depth 0 means the template element's own mode matched. Nested #current values rely on this
    // flag.
    if(templateDepth == 0 && equals) {
      matchesCurrentTemplate = true;
    }
    return equals;
  }
  
  /**
   * Records the match, flagging the special mode names 
   * (#all, #unnamed, #current, #default).
   */
  @Override
  protected void recordMatch(
      String elementName, 
      AttributeMatch match,
      boolean isLiteralResultAttribute) {
    // The last argument flags the special tokens.
    addMatchIfAllowed(
        elementName, 
        match,
        isLiteralResultAttribute,
        "#all".equals(match.getText()) 
        || "#unnamed".equals(match.getText()) 
        || "#current".equals(match.getText()) 
        || "#default".equals(match.getText()));
  }
  
  @Override
  public void startElement(String nsuri, String lName, String qName,
      int pseudoAttrCount, Attribute[] atts) throws SAXException {
    
    if("http://www.w3.org/1999/XSL/Transform".equals(nsuri) && "template".equals(lName)) { 
      templateDepth = 0;
    } else {
      if("http://www.w3.org/1999/XSL/Transform".equals(nsuri) && ("stylesheet".equals(lName) || "transform".equals(lName))) {
        // Without a version attribute the version stays at its initial "1.0".
        Attribute versionAttr = AttributeUtil.findAttribute("version", atts);
        if (versionAttr != null) {
          xsltVersion = versionAttr.getValue();
        }
        if ("3.0".equals(xsltVersion)) {
          Attribute defaultModeAttr = AttributeUtil.findAttribute("default-mode", atts);
          if(defaultModeAttr != null) {
            defaultMode = defaultModeAttr.getValue();
          } else {
            // For 3.0, an absent default-mode means #unnamed. Other versions keep #default.
            defaultMode = "#unnamed";
          }
        }
      }
      // Depth is updated before super.startElement, so isMatch sees it while this element's
      // attributes are matched.
      if(templateDepth >= 0) {
        templateDepth++;
      }
    }
    super.startElement(nsuri, lName, qName, pseudoAttrCount, atts);
  }
  
  @Override
  public void endElement(String nsuri, String lName, String qName) {
    // Leaving a template ends the #current context.
    if("http://www.w3.org/1999/XSL/Transform".equals(nsuri) && "template".equals(lName)) {
      templateDepth = -1;
      matchesCurrentTemplate = false;
    } else if(templateDepth >= 0) {
      templateDepth--;
    }
    super.endElement(nsuri, lName, qName);
  }
  
}
