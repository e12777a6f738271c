package ro.dalvetec.ecss.dom.wrappers.mutable;

/**
 * The mutable dom node wrapper.
 */
public interface MutableDOMNodeWrapper {
}
