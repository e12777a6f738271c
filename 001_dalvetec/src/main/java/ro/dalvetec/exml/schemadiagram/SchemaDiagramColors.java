package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * Central repository for all color definitions used in the schema diagram UI.
 *
 */
public class SchemaDiagramColors {

	/**
	 * Whether to use theme-derived colors or fallback fixed colors.
	 */
	public static final boolean useDerivedColors = ro.dalvetec.ui.theme.ThemeManager.getInstance().isHighContrastTheme()
			|| !ro.dalvetec.ui.theme.ThemeUtil.isDefaultTheme();

	// ====================================================================
	// Fixed color constants
	// ====================================================================

	private static final Color lightYellow = new Color(0xff, 0xed, 0xc0);
	private static final Color amberHighlight = new Color(0xff, 0xe0, 0x91);
	private static final Color lightBlueBorder = new Color(0x9b, 0xc0, 0xee);
	private static final Color mediumBlue = new Color(0x5c, 0xa1, 0xe7);
	private static final Color darkBlue = new Color(0x1d, 0x68, 0xbc);
	private static final Color orangeAccent = new Color(0xf2, 0x98, 0x00);
	/**
	 * Evaluated once when the class loads, like every constant here, so a later switch between
	 * dark and light themes does not change the returned accent. navyBlue follows the same rule.
	 */
	private static final Color blueAccent = ro.dalvetec.ui.theme.ThemeUtil.isDarkTheme() ? Color
			.brighter(new Color(0x19, 0x65, 0xb3)) : new Color(0x19, 0x65, 0xb3);
	/**
	 * Alias of blueAccent, so getPrimaryBlue and getBlueAccent always return the same instance.
	 */
	private static final Color primaryBlue = blueAccent;

	private static final Color navyBlue = ro.dalvetec.ui.theme.ThemeUtil.isDarkTheme() ? Color
			.brighter(new Color(0x0e, 0x41, 0x75)) : new Color(0x0e, 0x41, 0x75);
	private static final Color mauveLight = new Color(0xd6, 0xb6, 0xdc);
	private static final Color purpleMid = new Color(0xae, 0x6d, 0xbc);
	/**
	 * Alpha 0xaa is 170 of 255, about two thirds opaque, over the same RGB as purpleDark.
	 */
	private static final Color purpleTranslucent = new Color(0x87, 0x6d, 0xbc, 0xaa);
	private static final Color purpleDark = new Color(0x87, 0x6d, 0xbc);
	private static final Color greyMauve = new Color(0xb6, 0xa4, 0xba);
	private static final Color mediumGrey = new Color(0xa1, 0xa1, 0xa1);
	private static final Color blueLink = new Color(0x20, 0x6d, 0xbc);
	private static final Color darkRed = new Color(0x90, 0x1e, 0x1e);
	private static final Color paleRose = new Color(0xf5, 0xe6, 0xe6);
	private static final Color redMuted = new Color(0xbe, 0x5a, 0x5a);
	private static final Color peachLight = new Color(0xff, 0xdf, 0xa8);
	private static final Color paleBlue = new Color(0xb2, 0xca, 0xf1);
	private static final Color paleYellow = new Color(0xfd, 0xfa, 0xca);
	private static final Color lightGrey = new Color(0xe6, 0xe6, 0xe6);
	private static final Color lilacPale = new Color(0xe3, 0xcd, 0xe8);
	private static final Color lavenderPale = new Color(0xe8, 0xe2, 0xf2);
	private static final Color paleGreen = new Color(0xcd, 0xfd, 0xcd);
	private static final Color darkGreen = new Color(0x3c, 0x7b, 0x1f);
	/**
	 * Same RGB as lightGrey, and greyBackground has the same RGB as lightGreyFill. They are
	 * separate constants, so changing one leaves its twin as it is.
	 */
	private static final Color greyBorder = new Color(0xe6, 0xe6, 0xe6);
	private static final Color greyBackground = new Color(0xf2, 0xf2, 0xf2);
	private static final Color whiteMauve = new Color(0xfa, 0xf6, 0xfb);
	/**
	 * Alpha 0x64 is 100 of 255, about 39% opaque, over the lavenderPale RGB.
	 */
	private static final Color lavenderTransparent = new Color(0xe8, 0xe2, 0xf2, 0x64);
	private static final Color creamBackground = new Color(0xff, 0xf9, 0xf0);
	private static final Color bluishWhite = new Color(0xf9, 0xfa, 0xfe);
	private static final Color mintWhite = new Color(0xf4, 0xff, 0xf4);
	private static final Color lightGreyFill = new Color(0xf2, 0xf2, 0xf2);
	/**
	 * defaultLightGrey and lightGreyAlt both refer to the same library constant.
	 */
	private static final Color defaultLightGrey = Color.COLOR_LIGHT_GRAY;
	private static final Color greyMedium = new Color(0xac, 0xac, 0xac);
	private static final Color charcoal = new Color(0x4b, 0x4b, 0x4b);
	private static final Color darkCharcoal = new Color(0x33, 0x33, 0x33);
	/**
	 * Alpha 0x82 is 130 of 255, roughly half opaque.
	 */
	private static final Color redTranslucent = new Color(0xb2, 0x00, 0x00, 0x82);
	private static final Color lightGreyAlt = Color.COLOR_LIGHT_GRAY;

	// ====================================================================
	// Semantic color accessors (derived or fixed depending on theme)
	// ====================================================================

	/**
	 * Returns the highlight/selection background color.
	 *
	 * @param forceFixed {@code true} to always return default fixed colors.
	 * @return Selection highlight background color.
	 */
	public static Color getHighlightBackground(boolean forceFixed) {
		// The fixed color is returned unless three conditions hold: the flag computed at class
		// load allows derived colors, the theme does not ask to keep defaults, and the caller did
		// not force fixed colors. Every accessor below that takes forceFixed or
		// mustRestoreOldColors uses this same gate.
		Color result = lightYellow;
		if (useDerivedColors && !ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors() && !forceFixed) {
			// This is the selection background blended with the background, the same value
			// getFocusBackground derives. The two methods differ only in their fixed fallback.
			result = toColor(ro.dalvetec.ui.theme.ThemeManager.blendWithBackgroundColor(
					ro.dalvetec.ui.theme.ThemeManager.getInstance().getSelectionBackgroundColor()));
		}
		return result;
	}

	/**
	 * Returns the selection foreground color.
	 *
	 * @param forceFixed {@code true} to always return default fixed colors.
	 * @return Selection foreground text color.
	 */
	public static Color getSelectionTextColor(boolean forceFixed) {
		// Black is the fixed fallback. The derived branch takes the theme's selection foreground.
		Color color = Color.COLOR_BLACK;
		if (useDerivedColors && !ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors() && !forceFixed) {
			color = toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getSelectionForegroundColor());
		}
		return color;
	}

	/**
	 * Returns the border color for normal (non-selected) elements.
	 *
	 * @param forceFixed {@code true} to always return default fixed colors.
	 * @return Border color for standard elements.
	 */
	public static Color getBorderColor(boolean forceFixed) {
		Color result = lightBlueBorder;
		if (useDerivedColors && !ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors() && !forceFixed) {
			// On derived themes the border is a fixed neutral grey rather than a theme lookup, and
			// each call creates a new instance.
			result = new Color(195, 195, 195);
		}
		return result;
	}

	/**
	 * Returns the selection background color.
	 *
	 * @param mustRestoreOldColors {@code true} to always return default fixed colors.
	 * @return Selection background color.
	 */
	public static Color getSelectionBackground(boolean mustRestoreOldColors) {
		Color result = mediumBlue;
		if (useDerivedColors && !ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors() && !mustRestoreOldColors) {
			result = toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getSelectionBackgroundColor());
		}
		return result;
	}

	/**
	 * Returns the border color for highlighted/focused elements.
	 *
	 * @param mustRestoreOldColors {@code true} to always return default fixed colors.
	 * @return Highlight border color.
	 */
	public static Color getHighlightBorder(boolean mustRestoreOldColors) {
		Color result = darkBlue;
		if (useDerivedColors && !ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors() && !mustRestoreOldColors) {
			result = toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlHighlightColor());
		}
		return result;
	}

	/**
	 * Returns the focus highlight background color.
	 *
	 * @param mustRestoreOldColors {@code true} to always return default fixed colors.
	 * @return Focus background color.
	 */
	public static Color getFocusBackground(boolean mustRestoreOldColors) {
		Color result = amberHighlight;
		if (useDerivedColors && !ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors() && !mustRestoreOldColors) {
			result = toColor(ro.dalvetec.ui.theme.ThemeManager.blendWithBackgroundColor(
					ro.dalvetec.ui.theme.ThemeManager.getInstance().getSelectionBackgroundColor()));
		}
		return result;
	}

	/**
	 * Returns the orange accent color.
	 *
	 * @return Orange accent color.
	 */
	public static Color getOrangeAccent() {
		return orangeAccent;
	}

	/**
	 * Returns the blue accent color, brighter on dark themes.
	 *
	 * @return Blue accent color.
	 */
	public static Color getBlueAccent() {
		return blueAccent;
	}

	/**
	 * Returns the primary blue color.
	 *
	 * @return Primary blue color.
	 */
	public static Color getPrimaryBlue() {
		return primaryBlue;
	}

	/**
	 * Returns the dark navy blue, brighter on dark themes.
	 *
	 * @return Navy blue color.
	 */
	public static Color getNavyBlue() {
		return navyBlue;
	}

	/**
	 * Returns the default light grey.
	 *
	 * @return Default light grey color.
	 */
	public static Color getDefaultLightGrey() {
		return lightGreyAlt;
	}

	/**
	 * Returns the light peach color.
	 *
	 * @return Peach light color.
	 */
	public static Color getPeachLight() {
		return peachLight;
	}

	/**
	 * Returns the pale blue color.
	 *
	 * @return Pale blue color.
	 */
	public static Color getPaleBlue() {
		return paleBlue;
	}

	/**
	 * Returns the pale yellow color.
	 *
	 * @return Pale yellow color.
	 */
	public static Color getPaleYellow() {
		return paleYellow;
	}

	/**
	 * Returns the light grey color.
	 *
	 * @return Light grey color.
	 */
	public static Color getLightGrey() {
		return lightGrey;
	}

	/**
	 * Returns the light mauve color.
	 *
	 * @return Light mauve color.
	 */
	public static Color getMauveLight() {
		return mauveLight;
	}

	/**
	 * Returns the medium purple color.
	 *
	 * @return Medium purple color.
	 */
	public static Color getPurpleMid() {
		return purpleMid;
	}

	/**
	 * Returns the pale lilac color.
	 *
	 * @return Pale lilac color.
	 */
	public static Color getLilacPale() {
		return lilacPale;
	}

	/**
	 * Returns the whitish mauve color.
	 *
	 * @return Whitish mauve color.
	 */
	public static Color getWhiteMauve() {
		return whiteMauve;
	}

	/**
	 * Returns the pale lavender color.
	 *
	 * @return Pale lavender color.
	 */
	public static Color getLavenderPale() {
		return lavenderPale;
	}

	/**
	 * Returns the semi-transparent lavender color.
	 *
	 * @return Lavender transparent color.
	 */
	public static Color getLavenderTransparent() {
		return lavenderTransparent;
	}

	/**
	 * Returns the semi-transparent purple color.
	 *
	 * @return Purple translucent color.
	 */
	public static Color getPurpleTranslucent() {
		return purpleTranslucent;
	}

	/**
	 * Returns the dark purple color.
	 *
	 * @return Dark purple color.
	 */
	public static Color getPurpleDark() {
		return purpleDark;
	}

	/**
	 * Returns the grey-mauve color.
	 *
	 * @return Grey-mauve color.
	 */
	public static Color getGreyMauve() {
		return greyMauve;
	}

	/**
	 * Returns the pale green color.
	 *
	 * @return Pale green color.
	 */
	public static Color getPaleGreen() {
		return paleGreen;
	}

	/**
	 * Returns the dark green color.
	 *
	 * @return Dark green color.
	 */
	public static Color getDarkGreen() {
		return darkGreen;
	}

	/**
	 * Returns the cream background color.
	 *
	 * @return Cream background color.
	 */
	public static Color getCreamBackground() {
		return creamBackground;
	}

	/**
	 * Returns the near-white bluish color.
	 *
	 * @return Bluish-white color.
	 */
	public static Color getBluishWhite() {
		return bluishWhite;
	}

	/**
	 * Returns the near-white mint color.
	 *
	 * @return Mint-white color.
	 */
	public static Color getMintWhite() {
		return mintWhite;
	}

	/**
	 * Returns the light grey fill color.
	 *
	 * @return Light grey fill color.
	 */
	public static Color getLightGreyFill() {
		return lightGreyFill;
	}

	/**
	 * Returns the medium grey color.
	 *
	 * @return Medium grey color.
	 */
	public static Color getMediumGrey() {
		return mediumGrey;
	}

	/**
	 * Returns the disabled text color.
	 *
	 * @return Disabled text color (same as base text color).
	 */
	public static Color getDisabledTextColor() {
		// Disabled and read-only text both use the base text color, so they cannot be told apart
		// by color.
		return getBaseTextColor();
	}

	/**
	 * Returns the read-only text color.
	 *
	 * @return Read-only text color (same as base text color).
	 */
	public static Color getReadOnlyTextColor() {
		return getBaseTextColor();
	}

	/**
	 * Returns the theme accent color, with {@code defaultLightGrey} as fallback.
	 *
	 * @return The derived accent color, or the default light grey fallback.
	 */
	public static Color getThemeAccentOrDefault() {
		// Unlike the gated accessors, this ignores useDerivedColors and keepsDefaultColors. It
		// returns the light grey on the default theme, when there is no color scheme, or when the
		// scheme has no accent color.
		if (!ro.dalvetec.ui.theme.ThemeUtil.isDefaultTheme()) {
			ro.dalvetec.ui.theme.ColorScheme colorScheme = ro.dalvetec.ui.theme.ThemeUtil.getColorScheme();
			if (colorScheme != null) {
				Color color = colorScheme.getAccentColor();
				if (color != null) {
					return color;
				}
			}
		}
		return defaultLightGrey;
	}

	/**
	 * Returns the medium grey color.
	 *
	 * @return Medium grey color.
	 */
	public static Color getGreyMedium() {
		return greyMedium;
	}

	/**
	 * Returns the foreground drawing color.
	 *
	 * @param mustRestoreOldColors {@code true} to always return default fixed colors.
	 * @return Foreground drawing color.
	 */
	public static Color getForegroundColor(boolean mustRestoreOldColors) {
		Color result = charcoal;
		if (useDerivedColors && !ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors() && !mustRestoreOldColors) {
			result = toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
		}
		return result;
	}

	/**
	 * Returns the disabled foreground drawing color.
	 *
	 * @param mustRestoreOldColors {@code true} to always return default fixed colors.
	 * @return Disabled foreground drawing color.
	 */
	public static Color getDisabledForeground(boolean mustRestoreOldColors) {
		Color result = darkCharcoal;
		// The high-contrast grey applies only when old colors are not requested.
		if (ro.dalvetec.ui.theme.ThemeManager.getInstance().isHighContrastTheme()
				&& !mustRestoreOldColors) {
			result = new Color(128, 128, 128);
		}
		// This check runs after the high-contrast branch and only when old colors are not requested.
		// On a non-default theme that is not high-contrast, the control foreground replaces the
		// fixed value.
		if (!mustRestoreOldColors && !ro.dalvetec.ui.theme.ThemeManager.getInstance().isHighContrastTheme()
				&& !ro.dalvetec.ui.theme.ThemeUtil.isDefaultTheme()) {
			result = toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
		}
		return result;
	}

	/**
	 * Returns the dark blue link color.
	 *
	 * @return Dark blue color.
	 */
	public static Color getDarkBlue() {
		// Returns blueLink, not the darkBlue constant that serves as getHighlightBorder's
		// fallback.
		return blueLink;
	}

	/**
	 * Returns the dark red color.
	 *
	 * @return Dark red color.
	 */
	public static Color getDarkRed() {
		return darkRed;
	}

	/**
	 * Returns the pale rose color.
	 *
	 * @return Pale rose color.
	 */
	public static Color getPaleRose() {
		return paleRose;
	}

	/**
	 * Returns the muted red color.
	 *
	 * @return Muted red color.
	 */
	public static Color getRedMuted() {
		return redMuted;
	}

	/**
	 * Returns the semi-transparent red color.
	 *
	 * @return Red translucent color.
	 */
	public static Color getRedTranslucent() {
		return redTranslucent;
	}

	// ====================================================================
	// Theme-delegating getters (colors that come from ThemeManager)
	// ====================================================================

	/**
	 * Converts an RGB triplet from {@code ThemeManager} into a Color instance.
	 *
	 * @param components Array of three integers [R, G, B].
	 * @return The resulting Color.
	 */
	public static Color toColor(int[] components) {
		// Expects at least three entries in red, green, blue order; a shorter array throws
		// ArrayIndexOutOfBoundsException. Extra entries are ignored, and the result carries no
		// alpha.
		return new Color(components[0], components[1], components[2]);
	}

	/**
	 * Delegates to {@link ro.dalvetec.ui.theme.ThemeManager#getControlForegroundColor()}.
	 *
	 * @return The text foreground color.
	 */
	public static Color getTextColor() {
		return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
	}

	/**
	 * Delegates to {@link ro.dalvetec.ui.theme.ThemeManager#getControlForegroundColor()}.
	 *
	 * @return The label foreground color.
	 */
	public static Color getLabelColor() {
		return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
	}

	/**
	 * Delegates to {@link ro.dalvetec.ui.theme.ThemeManager#getControlForegroundColor()}.
	 *
	 * @return The base text foreground color.
	 */
	public static Color getBaseTextColor() {
		return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
	}

	/**
	 * Delegates to {@link ro.dalvetec.ui.theme.ThemeManager#getTextBackgroundColor()}.
	 *
	 * @return The text background color.
	 */
	public static Color getTextBackgroundColor2() {
		return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getTextBackgroundColor());
	}

	/**
	 * Returns the selection foreground color when selected, the control foreground color otherwise.
	 *
	 * @param selected {@code true} for the selected color.
	 * @return The header text color.
	 */
	public static Color getHeaderTextColor(boolean selected) {
		// Reads the theme colors even on the default theme and ignores useDerivedColors.
		if (selected) {
			return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getSelectionForegroundColor());
		}
		return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
	}

	/**
	 * Delegates to {@link ro.dalvetec.ui.theme.ThemeManager#getControlForegroundColor()}
	 * or returns white.
	 *
	 * @return The window color.
	 */
	public static Color getWindowColor() {
		// Returns white only on the default, non-high-contrast theme. Every other theme gets the
		// control foreground color.
		if (!ro.dalvetec.ui.theme.ThemeManager.getInstance().isHighContrastTheme()
				&& ro.dalvetec.ui.theme.ThemeUtil.isDefaultTheme()) {
			return Color.COLOR_WHITE;
		}
		return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
	}

	/**
	 * Delegates to {@link ro.dalvetec.ui.theme.ThemeManager#getControlForegroundColor()}.
	 *
	 * @return The icon foreground color.
	 */
	public static Color getIconColor() {
		return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getControlForegroundColor());
	}

	/**
	 * Returns the cell/row background color based on the selection state.
	 *
	 * @param isSelected   {@code true} if the enclosing row/cell is selected.
	 * @param mustRestoreOldColors {@code true} to always return default fixed colors.
	 * @return The appropriate background color.
	 */
	public static Color getCellBackground(boolean isSelected, boolean mustRestoreOldColors) {
		// Selected and unselected cells differ only in their fixed colors. On a derived theme both
		// get the theme's text background.
		if (isSelected) {
			if (useDerivedColors && !mustRestoreOldColors) {
				// A theme that keeps default colors falls back to the fixed colors even when
				// derived colors are allowed.
				if (ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors()) {
					return greyBorder;
				}
				return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getTextBackgroundColor());
			}
			return greyBorder;
		}
		if (useDerivedColors && !mustRestoreOldColors) {
			if (ro.dalvetec.ui.theme.ThemeUtil.keepsDefaultColors()) {
				return greyBackground;
			}
			return toColor(ro.dalvetec.ui.theme.ThemeManager.getInstance().getTextBackgroundColor());
		}
		return greyBackground;
	}
}
