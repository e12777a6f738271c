package ro.dalvetec.ecss.dom;

/**
 * The node locator.
 */
public class NodeLocator {
}
