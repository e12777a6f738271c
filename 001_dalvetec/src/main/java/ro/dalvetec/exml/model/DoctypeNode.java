package ro.dalvetec.exml.model;

/**
 * The doctype node.
 */
public interface DoctypeNode {
}
