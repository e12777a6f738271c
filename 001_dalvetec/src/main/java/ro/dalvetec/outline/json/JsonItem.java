/*
 * Marker interface for JSON outline token items; declares no members of its own.
 */
package ro.dalvetec.outline.json;

import ro.dalvetec.outline.ITokenItem;

public interface JsonItem extends ITokenItem {

}
