/*
 * Marker interface for outline tokens; it adds no members to ITokenItem.
 */
package ro.dalvetec.outline.tokens;

import ro.dalvetec.outline.ITokenItem;

public interface OutlineToken extends ITokenItem {


}
