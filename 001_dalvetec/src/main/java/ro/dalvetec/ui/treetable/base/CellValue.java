package ro.dalvetec.ui.treetable.base;

/**
 * The cell value.
 */
public class CellValue {
}
