package ro.dalvetec.ecss.webapp.render;

/**
 * The attribute filter renderer.
 */
public class AttributeFilterRenderer {
}
