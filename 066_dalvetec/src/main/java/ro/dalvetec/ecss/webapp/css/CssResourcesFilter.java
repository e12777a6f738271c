package ro.dalvetec.ecss.webapp.css;

/**
 * The css resources filter.
 */
public class CssResourcesFilter {
}
