package ro.dalvetec.ecss.dita.mapeditor.renderer;

/**
 * The topic ref render node.
 */
public class TopicRefRenderNode {
}
