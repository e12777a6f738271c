package ro.dalvetec.ui.tooltip;

/**
 * The tooltip provider.
 */
public interface TooltipProvider {
}
