package ro.dalvetec.ui.treetable.common;

/**
 * The cell value.
 */
public class CellValue {
}
