package ro.dalvetec.exml.modules.graph;

/**
 * The module parser.
 */
public class ModuleParser {
}
