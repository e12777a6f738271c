/*
 * Completes the step and port attributes of an XProc pipe element by querying the current document
 * with XPath through collectXPathValues. For step it collects the name attributes of XProc
 * elements other than with-option. For port it collects the port attributes of output children,
 * either of the step named in the pipe's step attribute or of every XProc element when that
 * attribute is missing or blank. The class keeps no state and needs no context provider.
 */
package ro.dalvetec.contentcompletion.xproc;

import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Provide values for attributes on the pipe element.
 */
public class PipeValueProvider extends XProcCompletionBase {    
    @Override
    public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
        // Both checks use the local name and namespace URI, so the prefix on the pipe element does
        // not matter.
        if ("pipe".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) &&
            "http://www.w3.org/ns/xproc".equals(context.getParentElement().getNamespace())) {

            if ("step".equals(context.getAttributeName())) {
                // with-option elements are excluded from the query, so option names are not
                // offered as step names. The third argument is what getPreviousAttributeValue
                // returns for name.
                return 
                    collectXPathValues(
                        context, 
                        "//*[namespace-uri()='http://www.w3.org/ns/xproc' and local-name()!='with-option']/@name",
                        getPreviousAttributeValue(context, "name"));
            } else if ("port".equals(context.getAttributeName())) {
                // The first value found for step is trimmed, and a blank one counts as no step, so
                // the broader query below runs instead.
                List steps = getPreviousAttributeValue(context, "step");
                String step = null;
                if (steps.isEmpty() == false) {
                    step = ((String) steps.get(0)).trim();
                    if (step.length() == 0) {
                        step = null;
                    }
                }
                
                if (step != null) {
                    String prefix  = context.getPrefixNamespaceMapping().getPrefixForNamespace("http://www.w3.org/ns/xproc");
                    // An empty prefix means XProc is the default namespace, so no prefix is added.
                    // With prefix p and step x, the query ends in @name='x']/p:output/@port.
                    if ("".equals(prefix)) {
                        prefix = null;
                    }
                    return collectXPathValues(
                            context, 
                            "//*[namespace-uri()='http://www.w3.org/ns/xproc' and @name='" + step + "']/" +
                            (prefix == null ? "" : (prefix + ":")) +  "output/@port",
                            getPreviousAttributeValue(context, "port"));

                } else {
                    // No step given, offer the output ports of all steps
                    String prefix  = context.getPrefixNamespaceMapping().getPrefixForNamespace("http://www.w3.org/ns/xproc");
                    if ("".equals(prefix)) {
                        prefix = null;
                    }

                    // Without a step the query matches output children of any XProc element,
                    // offering the ports of every step in the document.
                    return collectXPathValues(
                            context, 
                            "//*[namespace-uri()='http://www.w3.org/ns/xproc']/" +
                            (prefix == null ? "" : (prefix + ":")) +  "output/@port",
                            getPreviousAttributeValue(context, "port"));
                    
                }
            }
        }
        
        return null;
    }
}
