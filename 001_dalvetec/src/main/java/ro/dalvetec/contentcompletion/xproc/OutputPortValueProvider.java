/*
 * Offers completion values for the port attribute of an XProc output element, taken from a table
 * of output port names keyed by the local name of the enclosing step. getPossibleValues gets the
 * step's context from the shared XProcParentContextProvider and checks that the attribute is port
 * on an output element in the XProc namespace. It then passes the step's local name to
 * outputPortValues. That method fills the static STEP_OUTPUT_PORTS map when it finds the field
 * null and reuses the map for later lookups across instances. A new CIValue array is built per
 * call; unknown steps and other attributes give null.
 */
package ro.dalvetec.contentcompletion.xproc;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Provide values for attributes on output elements.
 */
public class OutputPortValueProvider extends XProcCompletionBase {
    /**
     * Info about the parent element context in which we need to look for the completions.
     */
    private final XProcParentContextProvider contextProvider;
    /** The names of the output ports, by type of step. */
    private static Map<String, String[]> STEP_OUTPUT_PORTS = null;
    
    /**
     * Create an instance of this output port value provider.
     * 
     * @param contextProvider Context provider.
     */
    public OutputPortValueProvider(final XProcParentContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }
    
    @Override
    public CIValue[] getPossibleValues(final WhatPossibleValuesHasAttributeContext context) {
        final WhatAttributesCanGoHereContext parentContext = contextProvider.getParentElementContext();
        
        // Only the local name and namespace URI are compared, so any prefix bound to the XProc
        // namespace qualifies.
        if (parentContext == null ||
            !"output".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) ||
            !"http://www.w3.org/ns/xproc".equals(context.getParentElement().getNamespace())) {
            return null;
        }

        if ("port".equals(context.getAttributeName())) {
            // For a p:exec parent this looks up exec and returns result, errors and exit-status in
            // that order.
            return outputPortValues(BasicXmlUtil.getLocalName(parentContext.getParentElement().getQName()));
        }
        
        return null;
    }
    
    /**
     * Get the output port values for a given type of step.
     * 
     * @param stepName Name of the step.
     * @return Values.
     */
    private CIValue[] outputPortValues(final String stepName) {
        // The field is assigned only once the map is fully filled, at the end of this block.
        if (STEP_OUTPUT_PORTS == null) {
            final HashMap<String, String[]> map = new HashMap<String, String[]>();
            map.put("add-attribute", new String[]{ "result" });  
            map.put("add-xml-base", new String[]{ "result" });  
            map.put("compare", new String[]{ "result" });  
            map.put("count", new String[]{ "result" });  
            map.put("delete", new String[]{ "result" });  
            map.put("directory-list", new String[]{ "result" });
            map.put("error", new String[]{ "result" });  
            map.put("escape-markup", new String[]{ "result" });  
            map.put("exec", new String[]{ "result", "errors", "exit-status" });
            map.put("filter", new String[]{ "result" });  
            map.put("hash", new String[]{ "result" });
            map.put("http-request", new String[]{ "result" });  
            map.put("identity", new String[]{ "result" });  
            map.put("insert", new String[]{ "result" });  
            map.put("label-elements", new String[]{ "result" });
            map.put("load", new String[]{ "result" });
            map.put("make-absolute-uris", new String[]{ "result" });
            map.put("namespace-rename", new String[]{ "result" });
            map.put("pack", new String[]{ "result" });  
            map.put("parameters", new String[]{ "result" });
            map.put("rename", new String[]{ "result" });  
            map.put("replace", new String[]{ "result" });  
            map.put("set-attributes", new String[]{ "result" }); 
            // split-sequence has no result port; its two ports are matched and not-matched, in
            // that order.
            map.put("split-sequence", new String[]{ "matched", "not-matched" });
            map.put("store", new String[]{ "result" });
            map.put("string-replace", new String[]{ "result" });
            map.put("unescape-markup", new String[]{ "result" });
            map.put("unwrap", new String[]{ "result" });  
            map.put("uuid", new String[]{ "result" });  
            map.put("validate-with-relax-ng", new String[]{ "result" });  
            map.put("validate-with-schematron", new String[]{ "result", "report" });
            map.put("validate-with-xml-schema", new String[]{ "result" });
            map.put("wrap", new String[]{ "result" });  
            map.put("wrap-sequence", new String[]{ "result" });  
            map.put("www-form-urldecode", new String[]{ "result" });
            map.put("www-form-urlencode", new String[]{ "result" });
            map.put("xinclude", new String[]{ "result" });  
            map.put("xquery", new String[]{ "result" });  
            map.put("xsl-formatter", new String[]{ "result" });
            map.put("xslt", new String[]{ "result", "secondary" });
            STEP_OUTPUT_PORTS = map;
        }
        
        // Lookup is by exact string, so a step name cased differently from the table finds
        // nothing.
        final String[] outputPortValues = STEP_OUTPUT_PORTS.get(stepName);
        if (outputPortValues != null) {
            final CIValue[] result = new CIValue[outputPortValues.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = new CIValue(outputPortValues[i]);
            }

            return result;
        }

        // Null rather than an empty array tells the caller this provider has no values for the
        // step.
        return null;
    }
}
