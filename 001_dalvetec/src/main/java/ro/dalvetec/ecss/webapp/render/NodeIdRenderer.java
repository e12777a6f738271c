package ro.dalvetec.ecss.webapp.render;

/**
 * The node id renderer.
 */
public class NodeIdRenderer {
}
