package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;

/**
 * A token item of a document type declaration, for the token makers that give it an item of its
 * own.
 */
public interface DoctypeTokenItem extends ITokenItem {
}
