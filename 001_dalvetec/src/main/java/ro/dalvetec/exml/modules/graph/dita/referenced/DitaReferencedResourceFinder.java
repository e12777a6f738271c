package ro.dalvetec.exml.modules.graph.dita.referenced;

/**
 * The dita referenced resource finder.
 */
public interface DitaReferencedResourceFinder {
}
