/*
 * Contract for answering, for each author element, its whitespace handling mode and its content
 * type.
 */
package ro.dalvetec.ecss.dom.builder.provider;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.SpaceMode;

public interface SpacePolicy {
    SpaceMode getSpaceMode(AuthorElement refs);

    ContentType getContentType(AuthorElement refs);
}
