package ro.dalvetec.ui.treetable.model;

/**
 * The cell value.
 */
public class CellValue {
}
