package ro.dalvetec.ecss.webapp.styleguide;

/**
 * The style guide loader.
 */
public class StyleGuideLoader {
}
