package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.outline.xml.Attribute;

/**
 * XSL attribute value provider for:
 * <ul>
 *   <li>xsl:character-map/@use-character-maps -- can add the name of the character map currently edited.</li>
 *   <li>xsl:output[|xsl:result-document]/@use-character-maps -- add the names of all defined character maps.</li>
 * </ul>
 * 
 */
public class CharacterMapAttributeValues extends AbstractXsltCompleter {
	
	/**
	 * XSL character-map/@use-character-maps attribute name.
	 */
	private static final String useCharacterMapsAttr = "use-character-maps";
	
	/**
	 * Constructor.
	 * 
	 * @param completionContext The completion context providing completion parameters.
	 */
	public CharacterMapAttributeValues(XsltCompletionContext completionContext) {
	  super(completionContext);
  }

  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {

    CIValue[] toReturn = null;
    // Both the xsl:output/xsl:result-document case and the xsl:character-map case offer the names
    // of the top-level character maps. Any other attribute leaves the result null.
    if(isOutputCharacterMapsAttr(context) || isCharacterMapCharacterMapsAttr(context)) {
      // List the names of all defined character maps in the stylesheet... 
      List characterMaps = context.executeXPath("/*/xsl:character-map/@name", new String[]{"xsl", "http://www.w3.org/1999/XSL/Transform"});
      
      // Name of the character map being edited
      String editedName = null;
      // Only inside xsl:character-map, the name attribute typed before the cursor is remembered so
      // it can be added to the proposals. If name occurs more than once, the last one wins.
      if(isCharacterMapCharacterMapsAttr(context)) {
    	  Attribute[] prevAttrs = context.getPreviousAttributes();
    	  for (int i = 0; i < prevAttrs.length; i++) {
    		  if("name".equals(prevAttrs[i].getLocalName())) {
    			  editedName = prevAttrs[i].getValue();
    		  }
    	  }
      }
      // use-character-maps holds a whitespace-separated list of names, so every proposal is marked
      // as a list value.
      CIValue[] values = CIValue.getCIValues(characterMaps, 18);
      for (int i = 0; i < values.length; i++) {
        values[i].setListValue();
      }
      toReturn = XslUtil.prepareValues(values,
          options.getComponents((short) 3), 
          context.getPrefixNamespaceMapping(), true);
      
      // append the edited name for a character-map node...
      if(editedName != null && toReturn != null) {
    	  // The edited name is added only when prepareValues returned an array. If it returned
    	  // null, the name is dropped as well.
    	  toReturn = XslUtil.appendValue(toReturn, new CIValue(editedName));
      }
    }
    
    // Null when the attribute is not a use-character-maps attribute handled here.
    return toReturn;
  }
  
  /**
   * Is xsl:output[|xsl:result-document]/@use-character-maps attribute.
   * 
   * @param context The context.
   * 
   * @return true if this is a use-character-maps attribute for xsl:output or xsl:result-document.
   */
  private boolean isOutputCharacterMapsAttr(WhatPossibleValuesHasAttributeContext context) {
    // The parent is matched by local name plus the XSLT namespace, so any prefix bound to that
    // namespace is accepted.
    String parentLocalName = BasicXmlUtil.getLocalName(context.getParentElement().getQName());
    // Check if xsl:output/@use-character-maps or xsl:result-document/@use-character-maps 
    return (("output".equals(parentLocalName) || "result-document".equals(parentLocalName))
        && "http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace()) 
        && useCharacterMapsAttr.equals(context.getAttributeName()));
  }
  
  /**
   * Is xsl:character-map/@use-character-maps attribute.
   * 
   * @param context The context.
   * 
   * @return true if this is a use-character-maps attribute for xsl:character-map.
   */
  private boolean isCharacterMapCharacterMapsAttr(WhatPossibleValuesHasAttributeContext context) {
	  String parentLocalName = BasicXmlUtil.getLocalName(context.getParentElement().getQName());
	  // Check if xsl:character-map/@use-character-maps 
	  return ("character-map".equals(parentLocalName)
			  && "http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace()) 
			  && useCharacterMapsAttr.equals(context.getAttributeName()));
  }
}
