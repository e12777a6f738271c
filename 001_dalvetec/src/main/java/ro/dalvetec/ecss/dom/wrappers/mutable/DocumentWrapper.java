package ro.dalvetec.ecss.dom.wrappers.mutable;

/**
 * The document wrapper.
 */
public interface DocumentWrapper {
}
