package ro.dalvetec.ecss.dom;

/**
 * The node change event.
 */
public class NodeChangeEvent {
}
