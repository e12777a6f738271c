package ro.dalvetec.exml.modules.graph.dita.ot;

/**
 * The dita ot project finder.
 */
public interface DitaOtProjectFinder {
}
