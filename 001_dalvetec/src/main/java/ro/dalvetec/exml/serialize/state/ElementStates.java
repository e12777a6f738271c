package ro.dalvetec.exml.serialize.state;

/**
 * The element states.
 */
public interface ElementStates {
}
