package ro.dalvetec.ui;

/**
 * The tooltip handler.
 */
public interface TooltipHandler {
}
