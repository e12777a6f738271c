package ro.dalvetec.exml.view;

/**
 * Applies the rendering settings of fonts to a component's graphics.
 */
public class ViewFontHelper {
}
