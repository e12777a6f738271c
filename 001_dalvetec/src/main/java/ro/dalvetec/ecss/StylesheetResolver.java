package ro.dalvetec.ecss;

/**
 * The stylesheet resolver.
 */
public class StylesheetResolver {
}
