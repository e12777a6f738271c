/*
 * Offers completion values for the port attribute of an XProc input element, picking them from a
 * fixed table keyed by the local name of the enclosing step. getPossibleValues asks the shared
 * XProcParentContextProvider for the step's context and checks that the attribute sits on an input
 * element in the XProc namespace. It then hands the step's local name to inputPortValues, which
 * looks it up in STEP_INPUT_PORTS and wraps each port name in a new CIValue, so each call gets a
 * fresh array. A failed check or an unknown step gives null rather than an empty array.
 */
package ro.dalvetec.contentcompletion.xproc;

import com.google.common.collect.ImmutableMap;

import ro.dalvetec.basic.util.concurrent.LazyImmutable;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Provide values for attributes on input elements.
 */
public class InputPortValueProvider extends XProcCompletionBase {
    /**
     * Info about the parent element context in which we need to look for the completions.
     */
    private final XProcParentContextProvider contextProvider;

    /** The names of the input ports, by type of step. */
    private static final LazyImmutable<ImmutableMap<String, String[]>> STEP_INPUT_PORTS = new LazyImmutable<ImmutableMap<String, String[]>>() {
        @Override
        public ImmutableMap<String, String[]> init() {
            // Keys are step local names with no prefix. Step names absent from the table, such as
            // directory-list or load, get no input suggestions.
            return ImmutableMap.<String, String[]>builder()
                    .put("add-attribute", new String[]{ "source" }  )
                    .put("add-xml-base", new String[]{ "source" }  )
                    .put("compare", new String[]{ "source", "alternate" }  )
                    .put("count", new String[]{ "source" }  )
                    .put("delete", new String[]{ "source" }  )
                    .put("error", new String[]{ "source" }  )
                    .put("escape-markup", new String[]{ "source" }  )
                    .put("exec", new String[]{ "source" }  )
                    .put("filter", new String[]{ "source" }  )
                    .put("hash", new String[]{ "source", "parameters" }  )
                    .put("http-request", new String[]{ "source" }  )
                    .put("identity", new String[]{ "source" }  )
                    .put("insert", new String[]{ "source", "insertion" }  )
                    .put("label-elements", new String[]{ "source" }  )
                    .put("make-absolute-uris", new String[]{ "source" }  )
                    .put("namespace-rename", new String[]{ "source" }  )
                    .put("pack", new String[]{ "source", "alternate" }  )
                    .put("parameters", new String[]{ "parameters" }  )
                    .put("rename", new String[]{ "source" }  )
                    .put("replace", new String[]{ "source", "replacement" }  )
                    .put("set-attributes", new String[]{ "source", "attributes" }  )
                    .put("sink", new String[]{ "source" }  )
                    .put("split-sequence", new String[]{ "source" }  )
                    .put("store", new String[]{ "source" }  )
                    .put("string-replace", new String[]{ "source" }  )
                    .put("unescape-markup", new String[]{ "source" }  )
                    .put("unwrap", new String[]{ "source" }  )
                    .put("uuid", new String[]{ "source" }  )
                    .put("validate-with-relax-ng", new String[]{ "source", "schema" }  )
                    .put("validate-with-schematron", new String[]{ "source", "schema", "parameters" }  )
                    .put("validate-with-xml-schema", new String[]{ "source", "schema" }  )
                    .put("wrap", new String[]{ "source" }  )
                    .put("wrap-sequence", new String[]{ "source" }  )
                    .put("www-form-urlencode", new String[]{ "source", "parameters" }  )
                    .put("xinclude", new String[]{ "source" }  )
                    .put("xquery", new String[]{ "source", "query", "parameters" }  )
                    .put("xsl-formatter", new String[]{ "source", "parameters" }  )
                    .put("xslt", new String[]{ "source", "stylesheet", "parameters" }  )
                    .build();
        }
    };

    /**
     * Create an instance of this input port value provider.
     * 
     * @param contextProvider Context provider.
     */
    public InputPortValueProvider(final XProcParentContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }
    
    @Override
    public CIValue[] getPossibleValues(final WhatPossibleValuesHasAttributeContext context) {
        // The parent element of this context names the step. Without it there is nothing to look
        // up, so the null check below stops the method.
        final WhatAttributesCanGoHereContext parentContext = contextProvider.getParentElementContext();

        // All three conditions must hold: a parent context exists, and the element carrying the
        // attribute has local name input and the XProc namespace URI. Its prefix is never
        // compared.
        if (parentContext == null ||
            !"input".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) ||
            !"http://www.w3.org/ns/xproc".equals(context.getParentElement().getNamespace())) {
            return null;
        }

        // Only the port attribute is completed; any other attribute on the input element yields
        // null.
        if ("port".equals(context.getAttributeName())) {
            // Only the step element's local name is used, not its namespace, so a p:xslt parent
            // looks up xslt and gets source, stylesheet and parameters.
            return inputPortValues(BasicXmlUtil.getLocalName(parentContext.getParentElement().getQName()));
        }

        return null;
    }

    /**
     * Get the input port values for a given type of step.
     * 
     * @param stepName Name of the step.
     * @return Values.
     */
    private CIValue[] inputPortValues(final String stepName) {
        // get() on the lazy holder returns the table that init builds; a step name missing from it
        // gives null here.
        final String[] inputPortValues = STEP_INPUT_PORTS.get().get(stepName);
        if (inputPortValues != null) {
            // Values keep the table's order, so compare yields source then alternate.
            final CIValue[] result = new CIValue[inputPortValues.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = new CIValue(inputPortValues[i]);
            }

            return result;
        }
        
        // Null, not an empty array, tells the caller this provider has nothing for the step.
        return null;
    }
}
