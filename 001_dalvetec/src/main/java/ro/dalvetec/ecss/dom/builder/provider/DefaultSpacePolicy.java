/*
 * Answers content type and space mode for an element from a schema-derived state map, with a
 * special rule for XHTML block elements and a per-instance cache keyed by element name. When the
 * map says the element needs its full context, the schema is queried with a content-completion
 * context built around the element in its document, and that answer is not cached. A null schema
 * yields unknown for everything.
 */
package ro.dalvetec.ecss.dom.builder.provider;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.contentcompletion.WhatElementsContextFactory;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.ElementKey;
import ro.dalvetec.exml.serialize.state.ElementState;
import ro.dalvetec.exml.serialize.state.ReaderNormalizer;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.exml.serialize.state.SpaceMode;
import ro.dalvetec.exml.serialize.state.StateMap;

public class DefaultSpacePolicy implements SpacePolicy {
    private StateMap schemaContent;
    private final SerializerState schema;
    /**
     * Keyed by getName() with no namespace, so elements with the same name share one entry.
     */
    private final Map<String, ElementState> cache = new HashMap<String, ElementState>(); 
    
    public DefaultSpacePolicy(SerializerState schema) {
    	this.schema = schema;
        schemaContent = schema != null ? schema.getStateMap() : null;
    }
    
    @Override
    public ContentType getContentType(AuthorElement refs) {
    	return getCachedProvider(refs).getContentType();
    }

    @Override
    public SpaceMode getSpaceMode(AuthorElement refs) {
    	return getCachedProvider(refs).getSpaceState();
    }
    
    /**
     * Looks in the cache first; on a miss it resolves through the state map. A context-dependent
     * result is replaced by the schema's context answer, or by unknown/unknown when there is no
     * schema or no answer. That result is kept out of the cache, so such elements are resolved
     * again on every call.
     */
    private ElementState getCachedProvider(AuthorElement ref) {
        ElementState state = cache.get(ref.getName());
        if(state == null) {
        	state = resolveProvider(ref);
        	if(ContentType.CONTENT_TYPE_NEEDS_FULL_CONTEXT == state.getContentType() ||
        			SpaceMode.SPACE_NEEDS_FULL_CONTEXT == state.getSpaceState()) {
        		state = new ElementState(ContentType.CONTENT_TYPE_UNKNOWN, SpaceMode.SPACE_UNKNOWN);
        		if(schema != null) {
	        		WhatElementsContextFactory ce = new WhatElementsContextFactory(
	        		ref.getOwnerDocument(), null);
	        		WhatElementsCanGoHereContext resolverCtx = ce.createContext(null, ref, true, false);
	        		ElementState cState = schema.getContentState(resolverCtx);
	        		if(cState != null) {
	        			state = cState;
	        		}
        		}
        	} else {
        		cache.put(ref.getName(), state);
        	}
        }
        return state;
    }
    
    /**
     * Builds the lookup key from the local name plus namespace when the map is cacheable, or from
     * the full name with a null namespace otherwise. A name in the block-element set whose
     * namespace is the XHTML one gets element-only content with default spacing without consulting
     * the map. Any other element falls back to the map, and a missing entry gives unknown/unknown.
     */
    protected ElementState resolveProvider(AuthorElement ref) {
        ElementState state = new ElementState(ContentType.CONTENT_TYPE_UNKNOWN, SpaceMode.SPACE_UNKNOWN);
        if(schemaContent != null) {
            String name = null;
            String namespace = null;
            boolean cachable = schemaContent.isCacheable();
            if(cachable) {
                name = ref.getLocalName();
                namespace = ref.getNamespace();
            } else {
            	name = ref.getName();
            }
            ElementKey searchKey = new ElementKey(name, namespace);
            ElementState schemaSpaceMode = null;
            if(ReaderNormalizer.BLOCK_ELEMENTS.contains(name)) {
            	// In the non-cacheable case the namespace is fetched here only for the XHTML test;
            	// the search key already built keeps its null namespace.
            	if(!cachable) {
            		namespace = ref.getNamespace();
            	}
				// XHTML block elements are treated as element-only content with default space handling
				if("http://www.w3.org/1999/xhtml".equals(namespace)) {
					schemaSpaceMode = new ElementState(
							ContentType.CONTENT_TYPE_ELEMENT_ONLY, SpaceMode.SPACE_DEFAULT);
				}
            }
            if(schemaSpaceMode == null) {
            	schemaSpaceMode = schemaContent.get(searchKey);
            }
            if(schemaSpaceMode != null) {
                state = schemaSpaceMode;
            }
        }
        
        return state;
    }
    
	@Override
	public String toString() {
		return "Schema content provider " + schema;
	}
}
