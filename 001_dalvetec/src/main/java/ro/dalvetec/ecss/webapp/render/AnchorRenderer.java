package ro.dalvetec.ecss.webapp.render;

/**
 * The anchor renderer.
 */
public class AnchorRenderer {
}
