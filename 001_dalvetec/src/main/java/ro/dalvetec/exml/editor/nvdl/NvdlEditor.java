package ro.dalvetec.exml.editor.nvdl;

/**
 * Nvdl editor.
 */
public class NvdlEditor {}
