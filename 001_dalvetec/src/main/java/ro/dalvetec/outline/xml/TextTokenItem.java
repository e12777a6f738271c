package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;

/**
 * A token item of character content, for the token makers that give text an item of its own.
 */
public interface TextTokenItem extends ITokenItem {
}
