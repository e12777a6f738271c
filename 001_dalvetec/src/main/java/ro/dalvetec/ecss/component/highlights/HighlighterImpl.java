package ro.dalvetec.ecss.component.highlights;

/**
 * The highlighter impl.
 */
public class HighlighterImpl {
}
