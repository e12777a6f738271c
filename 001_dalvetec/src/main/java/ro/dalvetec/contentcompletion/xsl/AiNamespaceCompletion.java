/*
 * Supplies XSLT content-completion entries for the AI function namespace. A single, lazily created
 * instance adds the AI function proposals, suggests an xmlns:ai declaration, and offers the
 * namespace URI as the value of that attribute. The declaration and the attribute value are
 * offered only when AiFunctions reports the AI plugin as installed.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.ai.AiFunctions;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * AI Namespace completions.
 */
public class AiNamespaceCompletion implements XslContext{

  /**
   * Singleton instance.
   */
  private static AiNamespaceCompletion instance = null;
  
  /**
   * @return AI namespace completion instance.
   */
  public static AiNamespaceCompletion getInstance() {
    // The instance is created on the first call, and every later call returns that same object.
    if (instance == null) {
      instance = new AiNamespaceCompletion();
    }
    return instance;
  }
  
  /**
   * Constructor.
   */
  private AiNamespaceCompletion() {
    // Single call
  }
  
  @Override
  public void addValues(List<CIValue> proposals) {
    AiFunctions.addFunctions(proposals);
  }
  
  @Override
  public List<CIAttribute> getNamespaceAttributes(ProxyNamespaceMapping prefixNamespaceMapping) {
    List<CIAttribute> namespaceProposals = new ArrayList<CIAttribute>();
    if (AiFunctions.isAiPluginInstalled()) {
      // The declaration is proposed only when no prefix is bound to the AI namespace and the
      // prefix ai is still free, so an existing binding of either is never duplicated or clashed
      // with.
      if (prefixNamespaceMapping.getPrefixForNamespace("http://www.valtevik.com/ai/function") == null
          && prefixNamespaceMapping.getNamespaceForPrefix("ai") == null) {
        List<String> namespaceValues = new ArrayList<String>();
        String anAINamespace = "http://www.valtevik.com/ai/function";
        namespaceValues.add(anAINamespace);
        namespaceProposals.add(new CIAttribute("xmlns:ai",
            false, false, anAINamespace, namespaceValues));
      }
    }
    return namespaceProposals;
  }
  
  @Override
  public CIValue[] getValues(Context context) {
    if (AiFunctions.isAiPluginInstalled() && context instanceof WhatPossibleValuesHasAttributeContext) {
      WhatPossibleValuesHasAttributeContext attrContext = (WhatPossibleValuesHasAttributeContext) context;
      if (("xmlns:ai").equals(attrContext.getAttributeName())) {
        CIValue value =
            new CIValue("http://www.valtevik.com/ai/function", false, "http://www.valtevik.com/ai/function",
                "http://www.valtevik.com/ai/function", 3);
        return new CIValue[] {value};
      }
    }
    // Null tells the caller this context has nothing to offer: either the attribute is not
    // xmlns:ai or the plugin is absent.
    return null;
  }
  
}
