package ro.dalvetec.ecss.extensions.api;

/**
 * The author table column width provider.
 */
public interface AuthorTableColumnWidthProvider {
}
