package ro.dalvetec.exml.modules.graph;

/**
 * The module grouping.
 */
public class ModuleGrouping {
}
