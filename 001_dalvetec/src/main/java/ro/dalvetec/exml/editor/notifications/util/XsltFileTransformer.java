package ro.dalvetec.exml.editor.notifications.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XSLTSaxonPEAdvancedOptions;
import ro.dalvetec.xml.transformer.TransformerBundle;
import ro.dalvetec.xml.transformer.TransformerBuilder;

/**
 * XSLT transformer of the File content.
 */
public final class XsltFileTransformer {

	/**
	 * The logger for this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(XsltFileTransformer.class.getName());
	
	/**
	 * XSLT stylesheet used to transform the XML content.
	 */
	private static final String stylesheet =
		"<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n"+ 
		" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" exclude-result-prefixes=\"xs\" version=\"2.0\">\n"+
		" <xsl:template match=\"description | title\">\n"+
		"  <xsl:copy>\n"+
		"   <xsl:apply-templates select=\"@*\"/>\n"+
		"   <xsl:value-of select=\".\"/>\n"+
		"  </xsl:copy>\n"+
		" </xsl:template>\n"+
		" <xsl:template match=\"node() | @*\">\n"+
		"  <xsl:copy>\n"+
		"   <xsl:apply-templates select=\"node() | @*\"/>\n"+
		"  </xsl:copy>\n"+
		" </xsl:template>\n"+
		"</xsl:stylesheet>";

	/**
	 * Private ctr.
	 */
	private XsltFileTransformer() {
		// No-op ctr.
	}
	
	/**
	 * Transforms the given File.
	 * 
	 * @param fileToTransform File to transform.
	 * 
	 * @return The result. <code>true</code> if the transformation was performed without errors. 
	 */
	public static boolean transformFile(File fileToTransform) {
		// Stays false unless every step succeeds: a null or missing file, a file with no parent
		// folder, or any exception all leave it false.
		boolean result = false;

		if (fileToTransform != null && fileToTransform.exists()) {
			try {
				//Create the transformer source.
				StreamSource source = new StreamSource(fileToTransform);
				//Create the transformer.
				Transformer transformer = createTransformer();
		
				// The result goes to "<name>.tmp" in the same folder as the input. For example,
				// "notes.xml" gives "notes.xml.tmp". It is null only when the input has no parent
				// folder, and then nothing is transformed.
				File resultFile = createTempFile(fileToTransform);
				if (resultFile != null) {
					//Perform the transformation
					transformer.transform(source, new StreamResult(resultFile));
					
					//Replace the content of the initial file with the content of the result file.
					FileSystemUtil.copyFile(resultFile, fileToTransform, true);
					//Delete the temporary result file.
					Files.delete(resultFile.toPath());
					// Reached only after the copy back and the temp file deletion both succeed. If
					// the deletion throws, the original has already been overwritten but false is
					// returned.
					result = true;
				}
			} catch (IOException | ErrorListException | TransformerException e) {
				// Failures are only logged, so callers learn of them through the false return
				// value.
				logger.warn(e.getMessage(), e);
			}
		}
		
		return result;
	}

	/**
	 * Create a temporary file next to <code>fileToTransform</code> used for transformation result. 
	 * 
	 * @param fileToTransform The file to be transformed.
	 * 
	 * @return The temporary file or <code>null</code> if the file has no parent folder.
	 * 
	 * @throws IOException If the file cannot be created.
	 */
	private static File createTempFile(File fileToTransform) throws IOException {
		File result = null;
		
		if (fileToTransform != null) {
			String resultFileName = fileToTransform.getName() + ".tmp";
			File parentFolder = fileToTransform.getParentFile();
			if (parentFolder != null) {
				result = new File(parentFolder, resultFileName);
				// A false result here means the file already exists. It is still used as the
				// transformation target below.
				if(!result.createNewFile()) {
					//The file could not be newly created (it may already exist).
					logger.debug("Temporary result file cannot be created: " + result.getAbsolutePath());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Create the Transformer that copies the content, flattening titles and descriptions to text.
	 * 
	 * @return The transformer.
	 * 
	 * @throws ErrorListException If the transformer cannot be created due to fatal error. 
	 */
	private static Transformer createTransformer() throws ErrorListException {
		// The cast requires the default options for "Saxon-PE" to be XSLTSaxonPEAdvancedOptions.
		XSLTSaxonPEAdvancedOptions advOptions = 
				(XSLTSaxonPEAdvancedOptions) Scenario.getDefaultAdvancedOptions("Saxon-PE");
		advOptions.setDtdSourceValidation(1);
		advOptions.setInitializer(null);
		// The stylesheet copies every node and attribute unchanged, except title and description
		// elements. Those keep their attributes, but their children are replaced by their string
		// value, so inline markup becomes plain text. No extra library URLs are given.
		TransformerBundle bundle = 
				TransformerBuilder.createBundle(
						new StreamSource(new StringReader(stylesheet)), 
						"Saxon-PE", 
						new URL[0], 
						advOptions);
		// A fatal compile error becomes ErrorListException, which transformFile catches and turns
		// into false.
		if (bundle.hasFatalError()) {
			throw new ErrorListException(bundle.getErrorList());
		}

		return bundle.getTransformer();
	}
}
