/*
 * Acts as the options object for matchers and builds an ID reference search for a matched
 * component. createSearch reads the component's ID identifier and passes its value through the
 * name resolver. It then searches for the resolved name alone.
 */
package ro.dalvetec.exml.editor.component;

import ro.dalvetec.ecss.extensions.api.link.IDTypeIdentifier;
import ro.dalvetec.ecss.extensions.api.link.IDTypeRecognizer;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.finders.IdReferenceSearch;
import ro.dalvetec.exml.editor.finders.SearchContext;
import ro.dalvetec.exml.editor.finders.SearchReferencesScopePO;
import ro.dalvetec.exml.editor.xmleditor.component.XmlComponentContext;

/**
 * Default reference search provider.
 *
 */
public class ReferenceSearchProvider implements Options2 {

    private final NameResolver resolver;
    
    /**
     * Fixed scope with no working set names, backup disabled and backup extension ".bak".
     */
    private SearchReferencesScopePO searchScope = new SearchReferencesScopePO() {
        @Override
        public String[] getSelectedWorkingSetNames() {
          return null;
        }
        @Override
        public boolean isBackupEnabled() {
          return false;
        }
        @Override
        public String getBackupExtension() {
          return ".bak";
        }
    };

    private final IDTypeRecognizer idTypeRecognizer;
    
    /**
     * Constructor.
     * 
     * @param idTypeRecognizer Used if reference search is supported to recognize different reference types.
     * @param resolver Name resolver.
     */
    public ReferenceSearchProvider(IDTypeRecognizer idTypeRecognizer, NameResolver resolver) {
        this.idTypeRecognizer = idTypeRecognizer;
        this.resolver = resolver;
    }

    public IDTypeRecognizer getIdTypeRecognizer() {
        return idTypeRecognizer;
    }

    public ReferenceSearch createSearch(Component2 component, SearchContext context, String baseSystemID) {
        IdReferenceSearch refSearch = null;
        // Returns null, meaning no search, when there is no resolver, no ID identifier, or the
        // resolver yields null.
        if (resolver != null) {
            // The component must be an XmlComponentContext; any other type fails here with
            // ClassCastException.
            IDTypeIdentifier ri = ((XmlComponentContext) component).getIdTypeIdentifier();
            if (ri != null) {
                String id = resolver.resolveName(ri.getValue());
                if (id != null) {
                    // The search is built for exactly one name, the resolved ID, and is switched
                    // to ID mode on the next line.
                    refSearch = new IdReferenceSearch(new String[] {id}, context, searchScope, true, baseSystemID);
                    refSearch.setIdSearch(true);
                }
            }
        }
        return refSearch;
    }
}
