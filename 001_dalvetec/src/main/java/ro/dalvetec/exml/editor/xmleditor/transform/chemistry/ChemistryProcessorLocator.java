package ro.dalvetec.exml.editor.xmleditor.transform.chemistry;

import de.schlichtherle.io.File;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariables;

public class ChemistryProcessorLocator {
    /**
     * The script used for the editor integration.
     */
    private static final String oxygenScriptName = "oxygenChemistry." + (PlatformDetector.isWin() ? "bat" : "sh");

    /**
     * The script for command line usage.
     */
    private static final String scriptName = "chemistry." + (PlatformDetector.isWin() ? "bat" : "sh");

    /**
     * Prevent instantiation of utility class.
     */
    private ChemistryProcessorLocator() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Get the installation directory of the Chemistry processor, either detected
     * from the PATH system variable or configured in the options.
     * 
     * @return The installation directory of the Chemistry processor.
     */
    protected static File getProcessorDir() {
        // Default used when autodetection finds no script on PATH.
        String dir = EditorVariables.expandEditorVariablesAsFilePath("${oxygenInstallDir}", null);

        if (Options.getInstance().getBooleanProperty("chemistry.autodetect.processor")) {
            String pathVar[] = null;
            String sysPath = System.getenv("PATH");
            if (sysPath != null) {
                // Entries are split on the platform path separator.
                pathVar = sysPath.split(File.pathSeparator);
            }

            if (pathVar != null) {
                for (String dirName : pathVar) {
                    File dirPath = new File(dirName);
                    File scriptFile = new File(dirPath, scriptName);
                    // The first PATH entry holding the command-line script wins; the integration
                    // script is not searched for here.
                    if (scriptFile.isFile()) {
                        dir = dirName;
                        break;
                    }
                }
            }
        } else {
            dir = EditorVariables.expandEditorVariables(
                    Options.getInstance().getStringProperty("chemistry.external.processor.dir"), null);
        }

        return new File(dir);
    }

    /**
     * Get the script path.
     *
     * @return The script path or <code>null</code>.
     */
    public static String getScriptPath() {
        return resolveScriptPath(getProcessorDir());
    }

    /**
     * Resolve the script path from the toolkit installation path.
     * @param dir The installation path of the chemistry tools.
     *
     * @return Resolved script path for the current platform.
     */
    private static String resolveScriptPath(final File dir) {
        String path = null;
        if (dir != null) {
            File classpathFile = new File(dir, scriptName);
            // The integration script is used without checking it exists, so a path is returned
            // whenever dir is not null.
            if (!classpathFile.isFile()) {
                // No command line script, fall back to the integration script
                classpathFile = new File(dir, oxygenScriptName);
            }
            path = classpathFile.getAbsolutePath();
        }
        return path;
    }

    /**
     * Returns the processor executable file for the external chemistry processor.
     * @return <code>null</code>. if it will autodetect the processor from the PATH or
     *         the path to the chemistry script
     */
    public static String getExternalScriptPath() {
        String script = null;
        // Returns null when autodetection is on; a path is resolved only for a manually configured
        // directory.
        if (!Options.getInstance().getBooleanProperty("chemistry.autodetect.processor")) {
            // Manual processor configuration
            String installPath = EditorVariables.expandEditorVariables(
                    Options.getInstance().getStringProperty("chemistry.external.processor.dir"), null);
            if (installPath != null) {
                script = resolveScriptPath(new File(installPath));
            }
        }
        return script;
    }

}
