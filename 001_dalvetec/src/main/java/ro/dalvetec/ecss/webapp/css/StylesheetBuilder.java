package ro.dalvetec.ecss.webapp.css;

/**
 * The stylesheet builder.
 */
public class StylesheetBuilder {
}
