package ro.dalvetec.exml.serialize.state;

/**
 * The document state manager.
 */
public class DocumentStateManager {
}
