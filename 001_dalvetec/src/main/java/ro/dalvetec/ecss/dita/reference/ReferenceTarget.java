package ro.dalvetec.ecss.dita.reference;

import java.net.URL;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The object that will be the target for a new content reference.
 */
public interface ReferenceTarget {
	/**
	 * @return The URL of the resource author edits.
	 */
	URL getUrl();

	/**
	 * @return The target's position.
	 */
	int getPosition();

	/**
	 * @return the author node where to insert the reference
	 */
  AuthorNode getAuthorNode();

}
