package ro.dalvetec.exml.ant.core.project.handlers;

/**
 * The ant content handler.
 */
public interface AntContentHandler {
}
