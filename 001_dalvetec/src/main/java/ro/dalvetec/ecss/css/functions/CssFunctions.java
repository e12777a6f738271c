package ro.dalvetec.ecss.css.functions;

/**
 * The css functions.
 */
public class CssFunctions {
}
