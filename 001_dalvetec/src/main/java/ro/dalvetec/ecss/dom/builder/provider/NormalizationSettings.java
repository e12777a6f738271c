package ro.dalvetec.ecss.dom.builder.provider;

import ro.dalvetec.exml.options.Options;

/**
 * An immutable pair of formatting flags.
 */
public class NormalizationSettings {
	private final boolean forceBreak;
	private final boolean removeSpacesAtLineStart;
	
	public NormalizationSettings(boolean forceBreak, boolean removeSpacesAtLineStart) {
		super();
		this.forceBreak = forceBreak;
		this.removeSpacesAtLineStart = removeSpacesAtLineStart;
	}
	public boolean getForceBreak() {
		return forceBreak;
	}
	public boolean getRemoveSpacesAtLineStart() {
		return removeSpacesAtLineStart;
	}
	/**
	 * Load options values from the preferences.
	 */
	public static NormalizationSettings loadFromOptions() {
		// Both flags are read from the global options on every call and are not cached.
		boolean normalizeModel = Options.getInstance().getBooleanProperty(
				"author.schema.aware.normalize.format.force.break.block.elements");
		boolean removeSpaceAtLineStart = Options.getInstance().getBooleanProperty(
				"editor.format.remove.spaces.at.line.start");
		return new NormalizationSettings(normalizeModel, removeSpaceAtLineStart);
	}
	/**
	 * 
	 * @param source The space policy. A CompositeSpacePolicy provides its own settings,
	 * otherwise the settings are loaded from the preferences.
	 * 
	 * @return The normalization settings.
	 */
	public static NormalizationSettings fromPolicy(SpacePolicy source) {
		// A composite's settings are returned as they are, even when null, without falling back to
		// the preferences.
		NormalizationSettings settings = null;
		if(source instanceof CompositeSpacePolicy) {
			settings = ((CompositeSpacePolicy)source).getFormatOptions();
		} else {
			settings = loadFromOptions();
		}
		return settings;
	}

	/**
	 * @return The settings from the preferences.
	 */
	public static NormalizationSettings getDefault() {
		return loadFromOptions();
	}

	/**
	 * @param source The space policy.
	 * @return The normalization settings of the policy, see {@link #fromPolicy(SpacePolicy)}.
	 */
	public static NormalizationSettings forPolicy(SpacePolicy source) {
		return fromPolicy(source);
	}

	/**
	 * @return <code>true</code> to strip the spaces between elements when a break is forced
	 * around the block elements.
	 */
	public boolean isStripElementSpaces() {
		return forceBreak;
	}

	/**
	 * @return <code>true</code> to strip the spaces at the start of the lines, at the boundaries of
	 * the inline elements.
	 */
	public boolean isStripBoundarySpaces() {
		return removeSpacesAtLineStart;
	}
}
