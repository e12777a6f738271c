package ro.dalvetec.ecss.dom.wrappers;

/**
 * The author node list.
 */
public interface AuthorNodeList {
}
