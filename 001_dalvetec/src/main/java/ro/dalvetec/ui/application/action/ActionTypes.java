package ro.dalvetec.ui.application.action;

/**
 * The kinds of menu items an action shows as (see {@link ActionConstants}).
 */
public interface ActionTypes extends ActionConstants {
}
