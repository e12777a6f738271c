package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The special copy action.
 */
public class SpecialCopyAction {
}
