package ro.dalvetec.ui.treetable.model;

/**
 * The filter handler base.
 */
public class FilterHandlerBase {
}
