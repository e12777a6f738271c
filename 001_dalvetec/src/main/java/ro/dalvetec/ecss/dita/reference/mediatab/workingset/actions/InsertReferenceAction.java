package ro.dalvetec.ecss.dita.reference.mediatab.workingset.actions;

/**
 * The insert reference action.
 */
public class InsertReferenceAction {
}
