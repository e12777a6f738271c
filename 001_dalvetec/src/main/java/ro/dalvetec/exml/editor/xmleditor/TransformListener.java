package ro.dalvetec.exml.editor.xmleditor;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * An interface that defines methods for a component that
 * can react to transformations.
 */
public interface TransformListener {
	/**
	 * Called when a transformation is requested.
	 * 
	 * @param infos The document positioned information list.
	 * @param transformURs The transformation URs.
	 * @param transformURL The transformation URL.
	 * @param scenId The scenario id.
	 * @param localResLoc The local resource location.
	 * @param output The output.
	 * @param isEnable The enable flag.
	 * @param scen The applied scenario.
	 */
	public void onTransformRequested(
			List<DocumentPositionedInfo> infos, 
			String transformURs, 
			String transformURL, 
			String scenId,
			String localResLoc,
			String output, boolean isEnable, final Scenario scen);
	
	/**
	 * Called when transformation has finished.
	 * @param outputType The requested output type.
	 */
	public void onTransformFinished(
			long outputType);
}
