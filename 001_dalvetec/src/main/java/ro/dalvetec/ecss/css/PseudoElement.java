package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A pseudo element of the styles ("before", "after"...): a node of its parent element, without
 * content of the document.
 */
public interface PseudoElement extends AuthorNode {
}
