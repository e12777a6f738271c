package ro.dalvetec.ecss.extensions;

/**
 * The highlights provider.
 */
public class HighlightsProvider {
}
