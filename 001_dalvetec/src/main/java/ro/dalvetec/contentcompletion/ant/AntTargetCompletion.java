package ro.dalvetec.contentcompletion.ant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Ant target completion.
 * 
 */
public class AntTargetCompletion extends AbstractAntCompletion {
  
  /**
   * Constructor.
   * 
   * @param componentProvider Component provider.
   */
  public AntTargetCompletion(ComponentProvider componentProvider) {
    super(componentProvider);
  }

  /**
   * Get the possible values.
   * 
   * @param context Attribute value context.
   * @return attribute values or <code>null</code>.
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    // Inside an open "${" reference nothing is proposed here and null is returned.
    if (!isPropertyReference(context.getCurrentValuePrefix(), context.getAttributeName())) {      
      final String elementLocalName = BasicXmlUtil.getLocalName(context.getParentElement().getQName());
      String attributeName = context.getAttributeName();
      
      boolean isProject = "project".equals(elementLocalName);
      boolean isTarget = "target".equals(elementLocalName);
      boolean isExtensionPoint = "extension-point".equals(elementLocalName);
      
      Attribute[] attributes = context.getParentElement().getAttributes();
      
      boolean isAntcallTargetAttribute = isAntcallTargetAttribute(context);
      // Covers project default, depends of target and extension-point, and antcall targets. &&
      // binds tighter than ||, so each pair is grouped as read.
      if ((isProject && "default".equals(attributeName)) 
          || (isTarget || isExtensionPoint) && "depends".equals(attributeName)
          || isAntcallTargetAttribute) {
        // Ant target value.
        List<String> schemaValues = context.executeXPath("//project/target/@name", null);
        // Ant extension point value.
        List<String> schemaExtensionPointValues = context.executeXPath("//project/extension-point/@name", null);
        // Complete target values from plug-in.
        List<AntTreeItem> allValues = components.getComponents(ComponentKind.TARGET, ComponentKind.EXTENSION_POINT);
        
        // Remove the duplicate name from the list.
        boolean addSlash;
        // In a target's own depends its name is removed so it is not proposed as its own
        // dependency. addSlash marks list values since depends can hold several names.
        if(isTarget && !isAntcallTargetAttribute){
          removeDeclaredName(attributes,
              schemaValues, allValues); 
          
          addSlash = true;
        } else if (isExtensionPoint) {
          removeDeclaredName(attributes,
              schemaExtensionPointValues, allValues); 
          
          addSlash = true;
        } else {
          // Project default and antcall target take a single target name.
          addSlash = false;
        }

        // Represent targets
        List<CIValue> allCIValues = new ArrayList<CIValue>();
        // Types 9 and 10 match the codes buildCompletionValues gives TARGET and EXTENSION_POINT
        // items.
        for (String targetName : schemaValues) {
          allCIValues.add(new CIValue(
              targetName, 
              addSlash, null, 
              null,
              9));
        }
        
        // Represent extension point values.
        for (String extensionPointName : schemaExtensionPointValues) {
          allCIValues.add(new CIValue(
              extensionPointName, 
              addSlash, null, 
              null,
              10));
        }
        
        
        CIValue[] ciValues = buildCompletionValues(
            allCIValues, 
            allValues, 
            addSlash,
            false, false);
        return ciValues;
        
      } else if ((isTarget || isExtensionPoint) && "extensionOf".equals(context.getAttributeName())) {
        // Complete target values from current project.
        // Ant target value.
        List<String> schemaValues = context.executeXPath("//project/extension-point/@name", null);
        
        // Complete target values from plug-in.
        List<AntTreeItem> allValuesFromPlataform = components.getComponents(ComponentKind.EXTENSION_POINT);
        
        // Remove the duplicate name from the list.
        if (isExtensionPoint) {
          // Only an extension-point removes its own name, since the proposals here are
          // extension-point names.
          removeDeclaredName(attributes,
              schemaValues, allValuesFromPlataform);
        }
          
        // Represent extension point values.
        List<CIValue> allCIValues = new ArrayList<CIValue>();
        for (String extensionPointName : schemaValues) {
          allCIValues.add(new CIValue(
              extensionPointName, 
              false, null, 
              null,
              10));
        }
        
        CIValue[] ciValues = buildCompletionValues(
                allCIValues, 
                allValuesFromPlataform, 
                false,
                false, false);
        return ciValues;
      }
    }
    
    // Any other attribute gets null.
    return null;
  }
  
  /**
   * Check if is antcall target attribute.
   * <br/>
   * antcall target="..."
   *
   * @param context Attribute value context.
   * @return <code>true</code> if the attribute names a target called by antcall.
   */
  private boolean isAntcallTargetAttribute(WhatPossibleValuesHasAttributeContext context) {
    // True for the target attribute of antcall, and for the name of a <target> when the top of the
    // element stack is an antcall.
    boolean isAntcallTargetAttribute = false;
    String elementLocalName = BasicXmlUtil.getLocalName(context.getParentElement().getQName());
    String attributeName = context.getAttributeName();
    
    isAntcallTargetAttribute = "antcall".equals(elementLocalName) && "target".equals(attributeName);
    if (!isAntcallTargetAttribute) {
      // Check for the name attribute of a target element nested in antcall.
      Stack<ContextElement> elementStack = context.getElementStack();
      if (!elementStack.isEmpty()) {
        isAntcallTargetAttribute = 
            "antcall".equals(BasicXmlUtil.getLocalName(elementStack.peek().getQName())) 
            && "target".equals(elementLocalName)
            && "name".equals(attributeName);
      }
    }
    return isAntcallTargetAttribute;
  }
  
  /**
   * Remove element with name attribute declared.
   * First occurrence from schema list and from platform if exists.
   * 
   * @param attributes Context element attributes.
   * @param valuesFromSchema Values from schema or plug-in system.
   * @param allValueFromPlataform Values from the plug-in system.
   */
  private void removeDeclaredName(
      Attribute[] attributes,
      List<String> valuesFromSchema,
      List<AntTreeItem> allValueFromPlataform) {
    // Only the first name attribute is used. List.remove drops the first equal document value
    // only, and the loop below drops the first platform item with that name. The caller's lists
    // are changed in place.
    for(Attribute attribute: attributes){
      if("name".equals(attribute.getLocalName())){
        String declaredName = attribute.getValue();
        valuesFromSchema.remove(declaredName);
        
        // Should delete from list only the first occurrence
        if (allValueFromPlataform != null) {
          Iterator<AntTreeItem> antItemIterator = allValueFromPlataform.iterator();
          AntTreeItem item;
          while(antItemIterator.hasNext()) {
            item = antItemIterator.next();
            if (declaredName.equals(item.getName())) {
              antItemIterator.remove();
              break;
            }
          }
        }
        break;
      }
    }
  }
}
