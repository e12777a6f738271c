package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The insert reference action.
 */
public class InsertReferenceAction {
}
