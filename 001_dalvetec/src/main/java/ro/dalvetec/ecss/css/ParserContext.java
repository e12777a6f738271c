package ro.dalvetec.ecss.css;

/**
 * The parser context.
 */
public interface ParserContext {
}
