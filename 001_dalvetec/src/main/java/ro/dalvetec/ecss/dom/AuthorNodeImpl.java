package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author node impl.
 */
public interface AuthorNodeImpl extends AuthorNode {
}
