package ro.dalvetec.exml.tree;

/**
 * The tree serializer.
 */
public class TreeSerializer {
}
