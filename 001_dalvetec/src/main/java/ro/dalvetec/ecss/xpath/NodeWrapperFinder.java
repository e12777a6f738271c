package ro.dalvetec.ecss.xpath;

/**
 * The node wrapper finder.
 */
public class NodeWrapperFinder {
}
