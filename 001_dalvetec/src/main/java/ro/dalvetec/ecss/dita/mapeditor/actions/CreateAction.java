package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The create action.
 */
public class CreateAction {
}
