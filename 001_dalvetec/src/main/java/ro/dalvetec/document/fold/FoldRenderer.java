package ro.dalvetec.document.fold;

/**
 * Paints the collapsed regions of a folding document; the document keeps the one its view
 * registered.
 */
public interface FoldRenderer {
}
