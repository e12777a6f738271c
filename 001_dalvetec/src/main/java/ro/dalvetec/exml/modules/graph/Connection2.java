package ro.dalvetec.exml.modules.graph;

/**
 * The connection2.
 */
public class Connection2 {
}
