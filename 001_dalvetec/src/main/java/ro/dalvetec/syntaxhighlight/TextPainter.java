package ro.dalvetec.syntaxhighlight;

/**
 * Paints the text of an editor's lines (the token painter is one).
 */
public interface TextPainter {
}
