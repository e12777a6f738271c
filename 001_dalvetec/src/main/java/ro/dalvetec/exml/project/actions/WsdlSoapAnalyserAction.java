/*
 * Loads the WSDL at the project view's current URL and checks that it is valid. A valid WSDL is
 * parsed into a WsdlDocument and handed to the shared WsdlValidationManager, which then runs
 * validation. Any failure along this chain is shown to the user as an error dialog, and the action
 * is enabled only when the flags equal exactly 64.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.net.URL;

import ro.dalvetec.exml.editor.wsdl.validation.WsdlDocument;
import ro.dalvetec.exml.editor.wsdl.validation.WsdlValidationManager;
import ro.dalvetec.exml.editor.wsdl.validation.WsdlValidationUtil;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Debug the current wsdl from project in Wsdl SOAP analyser.
 */
public class WsdlSoapAnalyserAction extends ProjectAction {
	
	/**
	 * The parent frame.
	 */
	private final Frame parentFrame;

	/**
	 * Constructor.
	 * 
	 * @param projectView The project view.
	 * @param parentFrame The parentFrame of the editor.
	 */
	public WsdlSoapAnalyserAction(final ProjectView projectView, final Frame parentFrame) {
		super(
				projectView, 
				translator.getString("WSDL_SOAP_analyser"), //$NON-NLS-1$
				Icons.getIcon("/images/WsdlShowDialog16.png"), //$NON-NLS-1$
				"Open_with_wsdl_soap_analyser"); //$NON-NLS-1$
		// The frame is kept for the WSDL loading and validity-check calls, which take it as their
		// parent.
		this.parentFrame = parentFrame;
	}

	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
    protected void performAction(ActionEvent e) {
		URL selectedWsdl = projectView.getProjectUrl();
		if (selectedWsdl != null) {
			try {
				// Connecting first makes a missing or unreachable resource fail before loading,
				// and its exception is reported by the catch below.
				selectedWsdl.openConnection().connect();
				String content = WsdlValidationUtil.loadWsdl(selectedWsdl,
						parentFrame);
				String systemID = selectedWsdl.toString();
				// An invalid WSDL stops here, with no parsing or validation. The check receives
				// the URL string as system ID together with the loaded content.
				if (WsdlValidationUtil.isValidWsdl(systemID, content,
						parentFrame)) {
					// Parse the WSDL doc and run the validation.
					WsdlDocument wsdlDoc = new WsdlDocument();
					wsdlDoc.parse(systemID, new StringReader(content));

					WsdlValidationManager wsdlValidationModel = WsdlValidationManager
							.getInstance();
					// The parsed document is set on the shared manager before the validation run
					// is started.
					wsdlValidationModel.setDocument(wsdlDoc);
					wsdlValidationModel.runValidation();
				}
			} catch (Throwable e1) {
				ErrorDisplay
						.showError(translator
								.getString("WSDL_Document_is_not_valid") + " : "
								+ e1.getMessage(), translator
								.getString("Validation"),
								0);
			}
		}
	}
	
	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
	 */
	@Override
    public boolean isApplicable(final int flags) {
		// This is an exact match: 64 enables the action, while 65 or any other added bit disables
		// it.
		return flags == 64;
	}

}
