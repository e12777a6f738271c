package ro.dalvetec.ecss.extensions.api.structure;

/**
 * The author popup menu customizer.
 */
public interface AuthorPopupMenuCustomizer {
}
