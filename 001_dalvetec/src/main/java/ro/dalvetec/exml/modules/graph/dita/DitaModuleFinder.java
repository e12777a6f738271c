package ro.dalvetec.exml.modules.graph.dita;

/**
 * The dita module finder.
 */
public interface DitaModuleFinder {
}
