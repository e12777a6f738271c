package ro.dalvetec.ecss.component.controller;

/**
 * The component controller.
 */
public interface ComponentController {
}
