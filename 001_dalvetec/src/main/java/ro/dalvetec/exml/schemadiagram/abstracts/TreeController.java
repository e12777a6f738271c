package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The tree controller.
 */
public interface TreeController {
}
