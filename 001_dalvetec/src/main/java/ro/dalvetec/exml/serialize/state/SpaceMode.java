package ro.dalvetec.exml.serialize.state;

/**
 * An enumeration type. Used to specify node's white-space mode (preserve, default, unknown) information.
 */
public enum SpaceMode {
	/**
	 * preserve space state constant value.
	 */
	SPACE_PRESERVE,
	/**
	 * default space state constant value.
	 */
	SPACE_DEFAULT,
	/**
	 * unknown space state constant value.
	 */
	SPACE_UNKNOWN,
    /**
     * The space state can be computed only from a full context.
     */
    SPACE_NEEDS_FULL_CONTEXT;
}
