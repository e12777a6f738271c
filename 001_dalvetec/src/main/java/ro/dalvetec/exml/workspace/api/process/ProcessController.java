package ro.dalvetec.exml.workspace.api.process;

/**
 * The process controller.
 */
public interface ProcessController {
}
