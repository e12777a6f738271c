package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ProblemCollector;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.transform.ConfigureTransformationDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformWithDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationTarget;
import ro.dalvetec.exml.project.DropPosition;
import ro.dalvetec.exml.project.ProjectNodeNames;
import ro.dalvetec.exml.project.ProjectStatusReporter;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Transform with action.
 */
public class TransformWithAction extends ProjectTransformAction {
	/**
	 * The core assistant used for transformation.
	 */
	private XmlEditorTransformSupport transformationAssistant;

	/**
	 * Constructor
	 * 
	 * @param projectView The project view.
	 */
	public TransformWithAction(ProjectView projectView) {
		super(
			projectView,
			translator.getString("Transform_with") + "...", //$NON-NLS-1$ //$NON-NLS-2$
			Icons.getIcon("/images/TransformConfig24.png"), //$NON-NLS-1$
			Icons.getIcon("/images/TransformConfig16.png"), //$NON-NLS-1$
			"Transform_with"); //$NON-NLS-1$
	}

	/**
	 * Allows derive classes to configure actions.
	 * 
	 * @param projectView The project where the action is bound.
	 * @param name The name of the action.
	 * @param icon24 The 24/24 icon.
	 * @param icon16 The 16/16 icon.
	 * @param resourceKey The action resource key.
	 */
	public TransformWithAction(
			final ProjectView projectView, 
			final String name, 
			final Icon icon24, 
			final Icon icon16, 
			final String resourceKey){
		super(projectView, name, icon24, icon16, resourceKey);
	}

	/**
	 * When overridden to return <code>true</code> the dialog is created through
	 * the transformation target instead of using the "Transform with" dialog.
	 * @return <code>true</code> to create the dialog through the transformation target,
	 * <code>false</code> otherwise.
	 */
	protected boolean usesTransformationScenario() {
		return false;
	}
	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#createActionListener()
	 */
	@Override
	protected ActionListener createActionListener() {
		return 
			new ActionListener(){
				/**
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					// Called with a null list under the same title and category that later batch
					// warnings use, before any of those warnings are added.
					ApplicationContext.getInstance().updateProblemResults(
							translator.getString("Transformation") + " " + translator.getString("Warnings"), 
							(List) null, ProblemsView.BATCH_TRANSFORMATION);
					
					ConfigureTransformationDialog transformDialog = usesTransformationScenario() 
					?  TransformationTarget.createDialog(usesTransformationScenario()) : TransformWithDialog.getInstance();

					Iterator<URL> selectedURLIterator = projectView.collectUrlsForScope(new DropPosition(-1, 0, true, false), null);
					URL projectURL = null;
					// A single URL leads to a unique transformation with a reporter. Several URLs
					// go to the batch path below, and no URLs leave both resultURL and the
					// reporter null.
					URL resultURL = selectedURLIterator.hasNext() ? selectedURLIterator.next() : null;
					ProjectStatusReporter reporterEditor = null;
					if(!selectedURLIterator.hasNext() && resultURL != null){
						projectURL = resultURL;
						reporterEditor = new ProjectStatusReporter(ApplicationContext.getInstance(), 
								resultURL, projectView.getProjectManager().getEditorProjectHost());
					}
					//Compute scenarios
					List<BaseScenario> scenarios = null;
					if(reporterEditor != null){
						scenarios = TransformScenarioManager.getInstance().getEditorScenarios(reporterEditor, true);
					} else if(resultURL != null){
						//Limit the selected scenarios to an equal set for all files
						scenarios = TransformScenarioManager.getInstance().getUrlScenarios(resultURL, true);
						String mime = MimeTypeUtil.getMimeType(resultURL.toString(), null);
						//Consider all files are associated with the same content type
						boolean allTheSameContentType = mime != null;
						//Validate the transformation scenarios
						while(selectedURLIterator.hasNext()){
							URL nextURL = selectedURLIterator.next();
							String crtMime = MimeTypeUtil.getMimeType(nextURL.toString(), null);
							// Stays true only if the first MIME type was known and every later
							// file has the same one.
							allTheSameContentType = allTheSameContentType && mime != null && mime.equals(crtMime);
							List<BaseScenario> nextScenarios = TransformScenarioManager.getInstance().getUrlScenarios(nextURL, true);
							if(!Equaler.verifyEquals(scenarios, nextScenarios)){
								//The scenarios differ
								scenarios = null;
								break;
							}
							if(scenarios == null || scenarios.isEmpty()){
								scenarios = nextScenarios;
							}
						}
						// Files that share one content type still get a reporter for the first
						// URL. The dialog is then opened as a unique transformation.
						if(allTheSameContentType){
							projectURL = resultURL;
							reporterEditor = new ProjectStatusReporter(ApplicationContext.getInstance(), 
									projectURL, projectView.getProjectManager().getEditorProjectHost());
						}
					}
					try {
						String defaultTargetName = null;
						// If we have only one item selected, choose his name
						// Else choose an empty string
						Object[] selectedItems = projectView.getSelectedObjects();
						if ((selectedItems != null) 
								&& (selectedItems.length > 0)) {
							// One selected item gives its node name and several give an empty
							// string. Null or no items leave the name null.
							defaultTargetName = selectedItems.length == 1 
							? ProjectNodeNames.getNodeName(selectedItems[0]) 
									: ""; //$NON-NLS-1$
						}
						transformDialog.setScenarioName(defaultTargetName);
						if(reporterEditor != null){
							//Unique transformation
							transformDialog.showDialog(
									TransformScenarioManager.getInstance(), 
									scenarios, reporterEditor, projectURL);
						} else {
							//Batch transformation
							transformDialog.showDialog(
								TransformScenarioManager.getInstance(), 
								scenarios, 
								null, 
								projectURL);
						}
					} finally {
						//Always reset the dialog
						transformDialog.setOtherButtonVisible(true);
						// Runs even when showDialog throws, so the shared dialog instance is not
						// left with this action's scenario name or button state.
						transformDialog.setSuppressReset(true);
						transformDialog.setScenarioName(null);
					}
					List<BaseScenario> scenariosList = transformDialog.getSelectedScenarios();		

					if(transformDialog.getResult() == BaseDialog.OK 
							|| transformDialog.getResult() == BaseDialog.OTHER){
						onScenariosChosen(scenariosList);
						if(scenariosList != null){
							if(transformDialog.getResult() == BaseDialog.OK){
								ProblemCollector problemListener = 
									new ProblemCollector(ApplicationContext.getInstance());
								
								ApplicationContext.getInstance().updateMessagesResults(
										translator.getString("Messages"), 
										(List) null, MessageCategory.TRANSFORMATION);
								
								problemListener.start();
								problemListener.setTitle(translator.getString("Batch_transformation_problems"));
								try{
									startProgress(" ", translator.getString("Transformation"), 
											-2);
									// The batch covers the selected URLs. They are copied into a
									// list first so the progress total is known, for example
									// 1/3, 2/3, 3/3 for three files.
									Iterator<URL> pUrlsIt = projectView.collectUrlsForScope(new DropPosition(-1, 0, true, false), null);
									List<URL> pUrls = new ArrayList<URL>();
									while(pUrlsIt.hasNext()){
										pUrls.add(pUrlsIt.next());
										if(isCancelled()){
											break;
										}
									}
									for(int i = 0, size = pUrls.size(); i < size; i ++){
										resultURL = pUrls.get(i);
										if(isCancelled()){
											break;
										}
										setProgressMessage(URLUtil.getDescription(resultURL));
										setProgressValue(i + 1, pUrls.size());
										if(XmlEditorTransformSupport.canTransform(resultURL)){
											ProjectStatusReporter projectReporterEditor = 
												new ProjectStatusReporter(problemListener, 
														resultURL, projectView.getProjectManager().getEditorProjectHost());
											// Each file gets a new assistant and the field keeps
											// only the latest one, which is the one cleanup
											// releases.
											transformationAssistant = projectReporterEditor.getTransformationAssistant();
											transformationAssistant.setScenarios(scenariosList);
											try {
												// Waits for each transformation to finish before
												// starting the next. An interrupt only ends the wait
												// for that file.
												transformationAssistant.startTransformation(null).join();
											} catch (InterruptedException e) {
												//Ignore
											}
										} else{
											// A file that cannot be transformed is reported as a
											// warning, with user info stripped from the URL in the
											// message, and the loop goes on.
											ApplicationContext.getInstance().addProblemResult(
													translator.getString("Transformation") + " " + translator.getString("Warnings"), 
													new DocumentPositionedInfo(
															DocumentPositionedInfo.SEVERITY_WARN,
															"Cannot transform the file: " + URLUtil.clearUserInfo(resultURL).toString(), 
															resultURL.toString()), 
															ProblemsView.BATCH_TRANSFORMATION, true, false);
										}
									}
								}
								finally{
									//Finish
									problemListener.finish(ProblemsView.BATCH_TRANSFORMATION);
									endProgress();
								}
							}
						} else{
							// Reached when the dialog returned no scenarios.
							ApplicationContext.getInstance().showInfoMessage(
									translator.getString("No_current_transformation_scenario"));
						}
					}
				}
			};
	}
	
	/**
	 * Allows actions based on what scenarios were chosen.
	 * 
	 * @param scenariosList The selected scenarios.
	 */
	protected void onScenariosChosen(List<BaseScenario> scenariosList){
	}
	
	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#cleanup()
	 */
	@Override
    protected void cleanup() {
		if(transformationAssistant != null){
			transformationAssistant.release();
		}
	}
}
