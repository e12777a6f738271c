package ro.dalvetec.exml.serialize.state;

/**
 * An enumeration type. Used to specify node's content type (mixed, element-only, unknown).
 */
public enum ContentType {
    /**
     * Mixed content constant value.
     */
    CONTENT_TYPE_MIXED,
    /**
     * Element-only content constant value.
     */
    CONTENT_TYPE_ELEMENT_ONLY,
    /**
     * Possible mixed content constant value.
     */
    CONTENT_TYPE_POSSIBLE_MIXED,
    /**
     * Force the element to be ONLY. Do not consider mixed content.
     */
    CONTENT_TYPE_FORCE_ELEMENT_ONLY,
    /**
     * Unknown content type constant value.
     */
    CONTENT_TYPE_UNKNOWN,
    /**
     * The content type can be computed only from a full context, i.e. the root element.
     */
    CONTENT_TYPE_NEEDS_FULL_CONTEXT;
}
