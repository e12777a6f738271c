package ro.dalvetec.ecss.dom.wrappers;

/**
 * The author element dom wrapper.
 */
public interface AuthorElementDomWrapper {
}
