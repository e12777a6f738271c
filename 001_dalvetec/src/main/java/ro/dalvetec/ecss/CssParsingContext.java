package ro.dalvetec.ecss;

/**
 * The css parsing context.
 */
public class CssParsingContext {
}
