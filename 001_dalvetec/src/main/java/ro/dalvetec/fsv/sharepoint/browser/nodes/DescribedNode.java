/*
 * Tree node that also exposes a string key, such as a site id.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

public interface DescribedNode extends Node2 {

	String getKey();
}
