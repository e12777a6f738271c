package ro.dalvetec.ecss.dita.reference.reltable;

/**
 * The rel link.
 */
public interface RelLink {
}
