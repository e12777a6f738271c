package ro.dalvetec.exml.workspace.references.collect;

import java.util.Set;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.workspace.api.references.Reference;

/**
 * Interface implemented by classes capable of collecting references from a node
 */
public interface NodeCollector {
    
    /**
     * Collect node references starting from document level.
     * 
     * @param document The document. 
     * @param extensionsBundle Access to utility classes.
     * 
     * @return Set of references.
     */
  Set<Reference> collectNodeReferences(AuthorDocumentImpl document, ExtensionsBundle extensionsBundle);

}
