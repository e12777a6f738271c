package ro.dalvetec.contentcompletion.xsl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.model.TemplateComponent;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.outline.xml.Attribute;

/**
 * CC for the with-param/@name attribute.
 * 
 * 
 */
public class WithParamNameCompletion extends AbstractXsltCompleter {

  /**
   * Constructor.
   * 
   * @param completionContext The completion context.
   */
  public WithParamNameCompletion(XsltCompletionContext completionContext) {
    super(completionContext);
  }

  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    // Only the name attribute of a with-param element in the XSLT namespace qualifies. Every other
    // attribute context returns null.
    if(!"with-param".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))
        || !"http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace())
        || !"name".equals(context.getAttributeName())){
      return null;
    }
    /* We need first find the called template name. Track with-param element ancestor.*/
    Stack elementStack = context.getElementStack();
    if(elementStack == null || elementStack.empty()) {
      return null;
    }
    // The top of the element stack is read as the element holding the called template's name. Only
    // the first attribute whose local name is "name" is used. When there is none, the method
    // returns null.
    Attribute[] attributes = ((ContextElement)elementStack.peek()).getAttributes();
    String templateName = null;
    for(int i = 0; i < attributes.length; i++) {
      if(attributes[i].getLocalName().equals("name")) {
        templateName = attributes[i].getValue();
        break;
      }
    }

    // we have the template name then get the available param names for that template
    if(templateName != null) {
      CIValue[] ciValues = null;
      String lNamespaceForPrefix = "http://www.w3.org/1999/XSL/Transform";
      // Expose the XSLT NS
      String prefix = "xsl";
      String[] namespaces = new String[]{prefix, lNamespaceForPrefix};
      // Select the name attr of parameters declared for the template
      String xpathExpression = "//xsl:template[@name='" + templateName + "']/xsl:param/@name";
      List executeXPath = context.executeXPath(xpathExpression, namespaces);
      ciValues = CIValue.getCIValues(executeXPath, 12);
      /*
       * We need to get the template declaration from components to create the sibling param list. This is because the
       * template could be declared in some other file than the current loaded one.
       */
      List componentList = this.options.getComponents((short) 2);
      // This stays null when no template component matches by qualified name. It becomes an empty
      // list when the match declares no params. Only the first matching component is used.
      List templatesParamList = null;
      Iterator iterator = componentList.iterator();
      while (iterator.hasNext()) {
        TemplateComponent templateDecl = (TemplateComponent) iterator.next();
        if (Equaler.verifyEquals(templateName, templateDecl.getQualifiedName())) {
          templatesParamList = new ArrayList();
          if (templateDecl.getParams() != null) {
            templatesParamList.addAll(templateDecl.getParams());
          }
          break;
        }
      }

      // merge the param names found in the document with the ones of the template declaration
      return XslUtil.mergeValues(ciValues, templatesParamList, context.getPrefixNamespaceMapping());
    }
    
    return null;
  }
}
