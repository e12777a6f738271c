package ro.dalvetec.ecss.dom;

/**
 * The node display util.
 */
public class NodeDisplayUtil {
}
