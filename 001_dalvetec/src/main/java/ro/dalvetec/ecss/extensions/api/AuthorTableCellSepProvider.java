package ro.dalvetec.ecss.extensions.api;

/**
 * The author table cell sep provider.
 */
public interface AuthorTableCellSepProvider {
}
