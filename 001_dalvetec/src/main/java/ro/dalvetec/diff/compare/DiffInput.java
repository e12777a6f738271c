package ro.dalvetec.diff.compare;

import ro.dalvetec.diff.factory.DiffAlgorithm;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.svn.operation.ContextPersistable;

/**
 * must be implemented by diff engine input classes
 *
 */
public interface DiffInput extends DiffAlgorithm {
    
    /**
     * Set document source.
     * @param doc document source
     * @param systemID the system ID of source document
     */
    void setDocument(SyntaxDocumentBase doc, String systemID);
    
    /**
     * Set document source.
     * @param source document source
     */
    void setSource(ContextPersistable source);
    
}
