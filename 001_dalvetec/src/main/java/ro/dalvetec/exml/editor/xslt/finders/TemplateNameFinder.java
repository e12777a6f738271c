/*
 * Searches a streamed XSLT document for a variable or parameter, binding param and with-param
 * matches to the template name they sit under. startElement records the name of the latest
 * template or call-template element and reports matches through findReferences and
 * findDeclarations. It also detects nested declarations that shadow the searched name, using a
 * stack of depth counters; endElement pops one counter per element and adds its count to
 * skipDepth. isDeclarationElement and getContextElementNames both read currentTemplateName, so
 * their answers depend on where startElement is in the stream.
 */
package ro.dalvetec.exml.editor.xslt.finders;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.AttributeMatch;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.xslt.components.LocalVariableDeclaration;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * Finder for parameters with link to templates.
 * 
 *
 */
public class TemplateNameFinder extends VariableFinder {

  private static final Logger LOG = LoggerFactory.getLogger(TemplateNameFinder.class.getName());
  
  private static final String[] NAME_ATTRIBUTE = { "name" };  
  
  private static final List<String> TEMPLATE_ELEMENTS = List.of("template", "call-template");
  
  private static final List<String> PARAM_ELEMENTS = List.of("param", "with-param");
  
  /**
   * Name of the latest template or call-template element. It is null when that element had no name
   * attribute or when another kind of element has started since.
   */
  private String currentTemplateName = null;
  
  /**
   * @param component The edited declaration component.
   * @param _settings The following XML finder settings:
   * <ul>
   *  <li>find references/declarations search mode (or both).</li>
   *  <li>the search context (files,folder, etc).</li>
   *  <li>ignore case in search</li>
   * </ul>
   * @param progress Object used for noticing the user stopping the search.
   */
  public TemplateNameFinder(DeclarationComponent component, FinderSettings _settings, ProgressListener progress) {
    super(component, _settings, progress);
  }
  
  @Override
  public void startElement(String nsuri, String lName, String qName,
      int pseudoAttrCount, Attribute[] atts) throws SAXException {
    enterElement(qName, nsuri, lName, atts);
    
    elementDepth++;
    
    DepthCounter counter = new DepthCounter();

    // Once the listener reports a cancel, the else path below throws a SAXException, which stops
    // the parse.
    canceled = progress.getCanceled();
    if(!progress.getCanceled()) {        
      if(LOG.isDebugEnabled()) {
        LOG.debug("Start element " + lName + " from NS " + nsuri);
      }
      
      boolean isLiteralResultElement = !isXsltNamespace(nsuri);
      
      boolean searchReferences = 
        searchMode == FinderSettings.SearchMode.MODE_FIND_REFERENCES;
      
      boolean searchDeclarations = 
        searchMode == FinderSettings.SearchMode.MODE_FIND_DECLARATIONS;

      if(searchMode == FinderSettings.SearchMode.MODE_FIND_REFERENCES_AND_DECLARATIONS) { 
        searchReferences = searchDeclarations = true;
      }
      
      
      Attribute nameAtt = AttributeUtil.findAttribute("name", atts);
      if (!isLiteralResultElement && TEMPLATE_ELEMENTS.contains(lName)) {
        currentTemplateName = nameAtt != null ? nameAtt.getValue() : null;
      }
      
      boolean isCandidate = false;
      if (!isLiteralResultElement && isDeclarationElement(lName) && nameAtt != null) {
        isCandidate = BasicXmlUtil.isEqual(component.getName(), component.getNamespace(),
            nameAtt.getValue(), ignoreCase, false);
      }
      
      // Declarations directly under the stylesheet are at depth 2, so only deeper ones can shadow.
      // A local component counts here only when it has no enclosing template name.
      boolean isDuplicateDeclaration =
          // a nested declaration with the searched name shadows the searched component
          isCandidate && elementDepth > 2
          && ((component instanceof LocalVariableDeclaration
              && ((LocalVariableDeclaration) component).getEnclosingTemplateName() == null)
          || !(component instanceof LocalVariableDeclaration));
      if (isDuplicateDeclaration) {
        // skip the following siblings, which are in the scope of the shadowing declaration
        counter.count++;
        // elementDepth above 2 guarantees the stack holds the counters of at least two ancestors.
        // Example: a parent counter at 0 becomes -1 and this element's counter becomes 1. On this
        // element's end tag, skipDepth goes from 0 to 1, so the following siblings are skipped; on
        // the parent's end tag it returns to 0.
        counterStack.peek().count--;
      }
      // Pushed only on the non-canceled path, so each element that gets here has exactly one
      // counter for endElement to pop.
      counterStack.push(counter);
      
      if (skipDepth == 0) {
        if(searchReferences) {
          AttributeMatch[] matches = findReferences(lName, nsuri, atts, isLiteralResultElement);
          if(matches != null) {
            for (AttributeMatch m : matches) {
              addMatch(qName, pseudoAttrCount, m, true);
            }
          }
        }
        // The shadowing declaration is not reported as a declaration, but its own references are
        // still searched. Its children are searched too, because skipDepth only rises after its
        // end tag.
        if (searchDeclarations && !isDuplicateDeclaration) {
          AttributeMatch[] matches = findDeclarations(lName, nsuri, atts, isLiteralResultElement);
          if(matches != null) {
            for (AttributeMatch m : matches) {
              addMatch(qName, pseudoAttrCount, m, false);
            }
          }
        }
      }
      
      // Any other element clears the name. For example, template, param, param keeps the name for
      // both params, but template, variable, param gives the param a null name.
      if (!TEMPLATE_ELEMENTS.contains(lName) && !PARAM_ELEMENTS.contains(lName)) {
        currentTemplateName = null;
      }
      return;
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Process canceled");
    }
    throw new SAXException("User stopped parse");
  }
  
  @Override
  public void endElement(String nsuri, String lName, String qName) {
    super.endElement(nsuri, lName, qName);
    elementDepth--;
    // Adds the popped element's count, either +1 after a shadowing declaration or -1 after its
    // parent, so skipping ends when the parent closes.
    skipDepth += counterStack.pop().count;
  }
  
  @Override
  protected String[] getNameAttributes(String elementName) {
    return NAME_ATTRIBUTE;
  }
  
  @Override
  protected List<String> getContextElementNames() {
    // with-param names become reference candidates only for a local component whose enclosing
    // template name matches the call-template or template currently recorded.
    if (component instanceof LocalVariableDeclaration
        && Equaler.verifyEquals(
            ((LocalVariableDeclaration) component).getEnclosingTemplateName(), currentTemplateName)) {
      return List.of("with-param");
    }
    return Collections.EMPTY_LIST;
  }
  
  @Override
  protected boolean isDeclarationElement(String elementName) {
    String templateName = null;
    if (component instanceof LocalVariableDeclaration) {
      templateName = ((LocalVariableDeclaration) component).getEnclosingTemplateName();
    }
    // A non-local component compares the current template name with null. Variables are always
    // declaration elements, whatever the template context.
    return (PARAM_ELEMENT.equals(elementName) && Equaler.verifyEquals(currentTemplateName, templateName))
        || VARIABLE_ELEMENT.equals(elementName);
  }

}
