package ro.dalvetec.document;

import ro.dalvetec.document.fold.FoldManager;
import ro.dalvetec.document.fold.FoldModel;
import ro.dalvetec.document.fold.FoldRenderer;

/**
 * An extended document interface, defines folding.
 */
public interface FoldingDocument extends EditorDocument {

    /**
     * @return The fold view used by this document.
     * @see ro.dalvetec.document.fold.FoldManager
     */
    FoldManager getFoldView();

    /**
     * @return The folding policy used by this document.
     * @see ro.dalvetec.document.fold.FoldModel
     */
    FoldModel getFoldPolicy();

    /**
     * Set a new fold policy object.
     * @param policy the new fold policy.
     */
    void setFoldPolicy(FoldModel policy);

    /**
     * @return The fold registry used by this document.
     */
    FoldRenderer getFoldRegistry();

    /**
     * @param policy Fold Registry
     */
    void setFoldRegistry(FoldRenderer policy);

}
