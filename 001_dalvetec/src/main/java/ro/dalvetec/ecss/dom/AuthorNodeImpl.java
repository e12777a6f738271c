package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A node of the Author document model as this engine implements it (every node of an
 * {@link AuthorDocumentImpl}).
 */
public interface AuthorNodeImpl extends AuthorNode {
}
