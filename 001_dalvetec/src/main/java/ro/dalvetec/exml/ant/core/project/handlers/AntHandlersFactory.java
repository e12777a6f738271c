package ro.dalvetec.exml.ant.core.project.handlers;

/**
 * The ant handlers factory.
 */
public class AntHandlersFactory {
}
