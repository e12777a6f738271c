/*
 * Completes the name attribute of an XProc with-option element with option names drawn from the
 * attributes the schema allows on the enclosing step. getPossibleValues checks the element and
 * attribute and asks the XProcParentContextProvider for the step's context. It passes that context
 * to the owning XProcContentCompletion through whatAttributesCanGoHere. The returned attributes
 * are filtered and turned into CIValue items that keep each attribute's annotation.
 */
package ro.dalvetec.contentcompletion.xproc;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Provide values for with-option names.
 */
public class WithOptionNameProvider extends XProcCompletionBase {
    
    /**
     * Info about the parent element context in which we need to look for the completions.
     */
    private final XProcParentContextProvider contextProvider;
    /**
     * The content completion asked for the attributes of the parent step.
     */
    private XProcContentCompletion owner = null;
    
    /**
     * Create an instance of this with-option name provider.
     * 
     * @param owner         Owner.
     * @param contextProvider Context provider.
     */
    public WithOptionNameProvider(final XProcContentCompletion owner,
                                  final XProcParentContextProvider contextProvider) {
        this.owner = owner;
        this.contextProvider = contextProvider;
    }
    
    @Override
    public CIValue[] getPossibleValues(final WhatPossibleValuesHasAttributeContext context) {
        // All three checks must pass: local name with-option, the XProc namespace URI, and
        // attribute name; otherwise the result is null.
        if (!"with-option".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) ||
            !"http://www.w3.org/ns/xproc".equals(context.getParentElement().getNamespace()) ||
            !"name".equals(context.getAttributeName())) {
            return null;
        }

        final WhatAttributesCanGoHereContext parentContext = contextProvider.getParentElementContext();
        if (parentContext != null) {
            // The owner answers as if attributes were being typed on the step itself, so its
            // schema-driven attribute list stands in for the step's options.
            final List<CIAttribute> optionAttributes = owner.whatAttributesCanGoHere(parentContext);
            
            // Filter out already used attributes.
            final ContextElement parentElement = context.getParentElement();
            List<String> presentAttributes = new ArrayList<String>();
            
            // These are the names of attributes already on the with-option element being edited,
            // by local name only. Null or an empty array leaves the list empty.
            final Attribute[] attributes = parentElement.getAttributes();
            if (attributes != null && attributes.length > 0) {
                for (Attribute attribute : attributes) {
                    presentAttributes.add(attribute.getLocalName());
                }
            }
            
            final List<CIValue> result = new ArrayList<CIValue>();
            for (final CIAttribute attribute : optionAttributes) {
                // Only consider non-namespace attributes.
                if (attribute.getNamespace() == null &&
                    !"name".equals(attribute.getName()) &&
                    !presentAttributes.contains(attribute.getName())) {
                    // Example: if the step allows name, match and version and the with-option
                    // element already has match, only version is offered; name is always dropped.
                    result.add(new CIValue(attribute.getName(), attribute.getAnnotation()));
                }
            }
            
            // Returns an empty array when every attribute was filtered out, unlike the null
            // returned when no parent context exists.
            return result.toArray(new CIValue[0]);
        }
        
        return null;
    }
}
