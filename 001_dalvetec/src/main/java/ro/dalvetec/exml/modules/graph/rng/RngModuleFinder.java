package ro.dalvetec.exml.modules.graph.rng;

/**
 * The rng module finder.
 */
public class RngModuleFinder {
}
