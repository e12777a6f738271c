package ro.dalvetec.ecss.strictediting.solution;

/**
 * The paste context.
 */
public interface PasteContext {
}
