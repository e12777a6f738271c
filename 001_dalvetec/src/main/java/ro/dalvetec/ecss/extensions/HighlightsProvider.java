package ro.dalvetec.ecss.extensions;

/**
 * The highlights provider.
 */
public interface HighlightsProvider {
}
