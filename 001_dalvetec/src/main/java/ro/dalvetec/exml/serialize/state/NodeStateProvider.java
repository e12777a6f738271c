package ro.dalvetec.exml.serialize.state;

import org.w3c.dom.Element;

/**
 * Node state provider.
 * 
 *
 */
public interface NodeStateProvider {
	/**
	 * Whether the children of the element should receive also the current state.
	 * 
	 * @return True if inheritance should apply.
	 */
	boolean appliesToDescendants();
	/**
	 * @param node The node in context.
	 * @return The whitespace state or <code>SPACE_UNKNOWN</code>.
	 */
	SpaceMode getSpaceState(Element node);
	/**
	 * @param node The node in context.
	 * @return The content type or <code>CONTENT_TYPE_UNKNOWN</code>.
	 */
	ContentType getContentType(Element node);
    /**
     * Find whether an empty element is allowed by its schema context.
     *
     * @param node Element to test.
     * @return Whether empty content is expected for that element in the schema context.
     */
    Boolean getEmptyContent(Element node);
}
