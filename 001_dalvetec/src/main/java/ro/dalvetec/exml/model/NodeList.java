package ro.dalvetec.exml.model;

/**
 * The node list.
 */
public interface NodeList {
}
