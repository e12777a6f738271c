package ro.dalvetec.exml.controllers.ai;

import com.fasterxml.jackson.core.exc.StreamWriteException;
import com.fasterxml.jackson.databind.DatabindException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Flow;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaContentChecker;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.MessageDialogs;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.WorkspaceHelper;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.ai.AIAccess;
import ro.dalvetec.exml.workspace.api.ai.AIAccessProvider;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.dalvetec.exml.workspace.api.standalone.InternalStandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.exml.editor.status.EditorStatusListener;
import ro.dalvetec.template.EditorTemplateUtil;

/**
 * Manages the AI prompt on the "New File" dialogs and delegates file and topic
 * generation to the AI model.
 *
 */
public class AiGenerator implements AiConstants {
	/** Logger instance.*/
	private static final Logger LOG = LoggerFactory.getLogger(AiGenerator.class.getName());
	
	/** Minimum major plugin version from which prompt support is available. */
	private static final int MIN_MAJOR_VERSION = 8;
	/** Custom action that creates a file with AI and generic content. */
	public static final String NEW_FILE_AGENT_ACTION = "pseudoaction.new.file.with.ai.agent";
	/** Custom action that creates a file with AI and DITA-specific content. */
	public static final String NEW_FILE_DITA_AGENT_ACTION = "pseudoaction.new.file.with.ai.dita.agent";
	/** Chat mode for a generic template. */
	static final String CHAT_AGENT_ACTION = "pseudoaction.chat.message.agent";
	/** Chat mode for a DITA template. */
	static final String CHAT_DITA_AGENT_ACTION = "pseudoaction.chat.message.dita.agent";
	/** Pattern of the `id` attributes ignored when comparing templates. */
	private static final Pattern ID_ATTRIBUTE_PATTERN = Pattern.compile("id=\"[^\"]*\"");
	/**
	 * Placeholder used when no other templates are listed in the prompt.
	 */
	private static final String NONE_MARKER = "-";
	/**
	 * Unreplaced version property value, also accepted as a supported version.
	 */
	private static final String VERSION_PLACEHOLDER = "${project.nosnapshot.version}";
	/** Translator for AI-related messages. */
	protected static final Translator MESSAGES = I18nSupport.getTranslator();
	/** Prompts entered by the user, keyed by the template. */
	private static WeakHashMap<EditorTemplate, String> pendingPrompts = new WeakHashMap<>();
	
	/**
	 * Saves the prompt linked with the selected template and clears the prompt area.
	 *
	 * @param selectedTemplate Template selected by the user, used as a storage key.
	 * @param promptArea       Prompt area whose content is saved; the area is cleared.
	 */
	public static void capturePrompt(EditorTemplate selectedTemplate, PromptInput promptArea) {
		// Nothing is stored when AI is unavailable or the prompt is empty, and in that case the
		// prompt area is not cleared either.
		if (promptArea != null && isAiAvailable()) {
			String prompt = promptArea.getText();
			if (prompt != null && !prompt.isEmpty()) {
				// A second capture for the same template replaces the first prompt. Entries are
				// held weakly by template key.
				pendingPrompts.put(selectedTemplate, prompt);
				promptArea.clear();
			}
		}
	}
	
	/**
	 * Wraps the template panel together with the AI prompt panel.
	 *
	 * @param templatePanel    Panel containing the template editor.
	 * @param templHeight      Preferred height of the template editor.
	 * @param promptHeight     Preferred height of the AI prompt area.
	 * @param grammarPattern   Value passed to the AI prompt area on creation.
	 * @param documentListener Listener notified when the AI prompt text changes.
	 *
	 * @return A {@link AiPromptPanel} in case the AI is available, or the template
	 * 			panel itself in all other cases.
	 */
	public static JComponent wrapWithPrompt(JComponent templatePanel, int templHeight, int promptHeight,
			String grammarPattern, DocumentListener documentListener) {
		return isAiAvailable()
				? new AiPromptPanel(templatePanel, templHeight, promptHeight, grammarPattern, documentListener)
				: templatePanel;
	}
	
	/**
	 * @return {@code true} when the installed Positron plugin supports prompts.
	 */
	private static boolean isPositronSupported() {
		PluginDescriptor descriptor = PluginUtil.getPluginDescriptor(
				"oxygen.ai.positron.addon",
				"oxygen.ai.positron.enterprise.addon");
		if (descriptor == null) {
			return false;
		}
		String version = descriptor.getVersion();
		// The unreplaced build property counts as supported, so builds without a substituted
		// version still enable prompts.
		return isVersionAtLeast(version, MIN_MAJOR_VERSION) || VERSION_PLACEHOLDER.equals(version);
	}
	
	/**
	 * @param version  Dotted version string, for example {@code 8.6.0}.
	 * @param minMajor Minimum accepted major number.
	 *
	 * @return {@code true} when the version can be parsed and its major meets the
	 * 			minimum, or {@code false} otherwise.
	 */
	private static boolean isVersionAtLeast(String version, int minMajor) {
		if (version == null || version.isEmpty()) {
			return false;
		}
		// Only the part before the first dot or hyphen is compared. For example, "8.6.0" gives 8
		// and "10-SNAPSHOT" gives 10; a non-numeric first part gives false.
		String[] number = version.split("[.-]");
		try {
			return Integer.parseInt(number[0]) >= minMajor;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * @return {@code true} when an AI service is available and the installed
	 * 			Positron plugin supports prompts.
	 */
	static boolean isAiAvailable() {
		PluginWorkspace workspace = PluginWorkspaceProvider.getPluginWorkspace();
		// Only the internal standalone workspace exposes an AI access provider; any other
		// workspace means no AI.
		if (workspace instanceof InternalStandalonePluginWorkspace) {
			AIAccessProvider provider = ((InternalStandalonePluginWorkspace) workspace).getAIAccessProvider();
			return provider != null && provider.isAIAccessAvailable() && isPositronSupported();
		}
		return false;
	}
	
	/**
	 * Sends the prompt stored for the selected template to the AI chat, which
	 * generates the file content.
	 *
	 * @param templateContent:  Selected template content.
	 * @param selectedTemplate: Template selected by the user, whose stored prompt is used.
	 * @param fileUrl:          Save location, passed to the AI and used to show the AI view.
	 *
	 * @throws IOException If an error occurs while generating the result.
	 */
	public static void generateIntoFile(String templateContent, EditorTemplate selectedTemplate, URL fileUrl)
			throws IOException {
		// The stored prompt is removed, so it is used at most once; a second call for the same
		// template finds nothing and returns.
		String templateDescription = pendingPrompts.remove(selectedTemplate);
		if (!isPromptUsable(templateDescription)) {
			return;
		}
		String trimmedContent = templateContent != null ? templateContent.trim() : "";
		String chatMessage = MessageFormat.format(TEMPLATE_PROMPT_FORMAT, trimmedContent, templateDescription,
				URLUtil.clearUserInfo(fileUrl.toExternalForm()));
		// The DITA check selects both the chat mode and the action, and the mode is set before the
		// action is invoked.
		boolean isDita = DitaContentChecker.isDitaContent(selectedTemplate.getSource(),
				() -> new StringReader(trimmedContent));
		// This cast relies on isPromptUsable having returned true, which happens only for the
		// internal standalone workspace.
		AIAccess aiService = ((InternalStandalonePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace())
				.getAIAccessProvider().getAIAccess();
		aiService.setChatMode(isDita
				? CHAT_DITA_AGENT_ACTION
				: CHAT_AGENT_ACTION);
		aiService.invokeAIActionAndShowInChat(
				isDita
						? NEW_FILE_DITA_AGENT_ACTION
						: NEW_FILE_AGENT_ACTION,
				chatMessage, templateDescription);
		showAiViewOnEditorOpen(fileUrl);
	}

	/**
	 * Shows the AI view if the next selected editor is the expected one.
	 *
	 * @param expectedUrl: URL where the file should be opened.
	 */
	private static void showAiViewOnEditorOpen(URL expectedUrl) {
		StandalonePluginWorkspace workspace = (StandalonePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace();
		if (workspace != null) {
			// The listener removes itself on the first editor selection, matching or not. If
			// another editor is selected first, the AI view is not shown.
			workspace.addEditorChangeListener(new WSEditorChangeListener() {
				@Override
				public void editorSelected(URL currentUrl) {
					if (expectedUrl.equals(currentUrl)) {
						// Shows the view once, 200 ms after the selection.
						Timer t = new Timer(200, (e) -> {
							workspace.showView("PositronPluginViewID", false);
						});
						t.setRepeats(false);
						t.start();
					}
					workspace.removeEditorChangeListener(this, 0);
				}
			}, 0);
		}
	}
	
	/**
	 * Generates topics with AI.
	 *
	 * @param titles:                Titles provided by the user.
	 * @param topicDescription:      Additional content and instructions provided by the user.
	 * @param templateContent:       Selected template content.
	 * @param includeOtherTemplates: {@code true} to also include other available templates.
	 *
	 * @return The AI generated response.
	 *
	 * @throws StreamWriteException If an error occurs while writing the messages.
	 * @throws DatabindException    If an error occurs while binding values.
	 * @throws IOException          If an error occurs while requesting AI content.
	 */
	private static String requestTopics(String titles, String topicDescription, String templateContent,
			boolean includeOtherTemplates) throws IOException, StreamWriteException, DatabindException {
		String content = buildTopicsPrompt(titles, topicDescription, templateContent,
				includeOtherTemplates);
		
		// The request body is a JSON array holding one user message object with role and content
		// keys.
		List<Map<String, String>> messages = new ArrayList<>();
		Map<String, String> message = new HashMap<>();
		message.put(ROLE_KEY, USER_ROLE);
		message.put(CONTENT_KEY, content);
		messages.add(message);
		ObjectMapper mapper = new ObjectMapper();
		StringWriter writer = new StringWriter();
		mapper.writeValue(writer, messages);
		Flow.Publisher<String> publisher = ((InternalStandalonePluginWorkspace) PluginWorkspaceProvider
				.getPluginWorkspace()).getAIAccessProvider().getAIAccess().invokeAIStreaming(
				FAST_TOPICS_ACTION,
				writer.toString(),
				new HashMap<>());
		// Waiting failures are wrapped in IOException, so generateTopics handles a single
		// exception type.
		try {
			return awaitStreamedText(publisher);
		} catch (InterruptedException | ExecutionException e) {
			throw new IOException(e);
		}
	}
	
	/**
	 * Builds the topic generation prompt from all collected inputs.
	 *
	 * @param titles:    Default titles provided by the user.
	 * @param prompt:    Extra user content and functional instructions.
	 * @param template:  Selected template.
	 * @param all:       {@code true} to also include other available templates.
	 *
	 * @return The topic generation prompt.
	 */
	static String buildTopicsPrompt(String titles, String prompt, String template, boolean all) {
		String otherTemplates = NONE_MARKER;
		// When other templates are not requested, the "-" marker fills their section of the
		// prompt.
		if (all) {
			otherTemplates = EditorTemplateUtil.getTemplateContents()
					.stream()
					.filter(content -> !sameContentIgnoringIds(content, template))
					.collect(Collectors.joining("\n"));
		}
		return MessageFormat.format(TITLES_PROMPT_FORMAT,
				titles,
				template.trim(),
				otherTemplates,
				prompt);
	}

	/**
	 * Compares two templates after removing all {@code id="..."} attributes.
	 *
	 * @param template1: First template.
	 * @param template2: Second template.
	 *
	 * @return {@code true} when the templates differ only by `id` attributes.
	 */
	private static boolean sameContentIgnoringIds(String template1, String template2) {
		// For example, <topic id="a"/> and <topic id="b"/> both become <topic /> and compare
		// equal.
		String content1 = ID_ATTRIBUTE_PATTERN.matcher(template1).replaceAll("").strip();
		String content2 = ID_ATTRIBUTE_PATTERN.matcher(template2).replaceAll("").strip();
		return content1.equals(content2);
	}
	
	/**
	 * Waits for the full AI response stream and assembles the generated text.
	 *
	 * @param publisher: Stream publisher returned by the AI invocation.
	 *
	 * @return The complete generated response.
	 *
	 * @throws InterruptedException If waiting for the response is interrupted.
	 * @throws ExecutionException   If the stream completes exceptionally.
	 */
	private static String awaitStreamedText(Flow.Publisher<String> publisher) throws InterruptedException, ExecutionException {
		CompletableFuture<String> future = new CompletableFuture<>();

		// Stays null when the application context is not a WorkspaceHelper
		final EditorStatusListener[] statusModel = new EditorStatusListener[1];
		if (ApplicationContext.getInstance() instanceof WorkspaceHelper) {
			statusModel[0] = ((WorkspaceHelper) ApplicationContext.getInstance()).getStatusModelListener();
		}

		StringBuilder result = new StringBuilder();
		// Starts at 1, so text without a newline counts as one line. For example, chunks "a\nb"
		// then "\nc" give 3.
		int[] currentLines = new int[] {1};
		// The flag is handed to the status message and checked on each arriving chunk, so a cancel
		// takes effect only when the next chunk comes.
		boolean[] cancelled = new boolean[]{false};
		publisher.subscribe(new Flow.Subscriber<String>() {
			
			private Flow.Subscription subscription;
			
			@Override
			public void onSubscribe(Flow.Subscription subscription) {
				this.subscription = subscription;
				// Requests everything at once; chunks are not throttled.
				subscription.request(Long.MAX_VALUE);
			}
			
			@Override
			public void onNext(String chunk) {
				result.append(chunk);
				if (cancelled[0]) {
					subscription.cancel();
					// The cancel message is what reportError looks for, so a user cancellation is
					// not shown as an error.
					onError(new RuntimeException(CANCELLED_MESSAGE));
				}
				// Stays true until the first newline has been counted, not only for the very first
				// chunk.
				boolean firstChunk = currentLines[0] == 1;
				countNewlines(currentLines, chunk);
				StatusUtil.showMessageWithCancel(
						statusModel[0],
						AiGenerator.MESSAGES.getString("AI_generated_lines") + " " + currentLines[0],
						cancelled,
						firstChunk);
			}

			@Override
			public void onError(Throwable throwable) {
				ApplicationContext.getInstance().showStatusMessage(throwable.getMessage(), MessageDialogs.DialogStatus.FAILED);
				future.completeExceptionally(throwable);
			}

			@Override
			public void onComplete() {
				future.complete(result.toString());
			}
		});
		// Blocks the calling thread until the stream completes or fails; a failure arrives as an
		// ExecutionException wrapping the onError throwable.
		return future.get();
	}
	
	/**
	 * @param prompt: AI prompt.
	 *
	 * @return {@code true} when AI is available, prompts are supported and the
	 * 			prompt is not empty.
	 */
	static boolean isPromptUsable(String prompt) {
		return isAiAvailable() && prompt != null && !prompt.isEmpty();
	}
	
	/**
	 * Generates topics with AI.
	 *
	 * @param titles:                The titles provided by the user.
	 * @param topicDescription:      Additional content and instructions provided by the user.
	 * @param templateContent:       The template selected by the user.
	 * @param includeOtherTemplates: {@code true} to also include other available templates.
	 *
	 * @return A List containing the cleaned content of each generated topic.
	 */
	public static List<String> generateTopics(String titles, String topicDescription,
			String templateContent, boolean includeOtherTemplates) {
		List<String> content = new ArrayList<>();
		// Returns an empty list when the prompt is unusable or generation fails.
		if (isPromptUsable(topicDescription)) {
			try {
				String result = requestTopics(titles, topicDescription, templateContent, includeOtherTemplates);
				if (result != null && !result.isEmpty()) {
					// The marker is quoted so it matches literally. Trailing whitespace is removed
					// first, so a final marker leaves only an empty piece that split drops.
					String[] rawTopics = result.stripTrailing().split(Pattern.quote(TOPIC_END_MARKER));
					for (String rawTopic : rawTopics) {
						content.add(ResponseCleaner.cleanModelOutput(rawTopic).strip());
					}
				}
			} catch (IOException e) {
				reportError(e);
			}
		}
		return content;
	}

	/**
	 * Shows an info message while an AI request is being processed, or the prompt otherwise.
	 *
	 * @param view The prompt view to be updated.
	 */
	public static void displayPromptState(PromptView view) {
		// The cast assumes the internal standalone workspace, as in generateIntoFile.
		if (((InternalStandalonePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace()).getAIAccessProvider()
				.getAIAccess().isRequestBeingProcessed()) {
			view.showInfo(MESSAGES.getString("AI_request_in_progress_info_label_in_file_new_dialog"));
		} else {
			view.showPrompt();
		}
	}
	
	/**
	 * Reports the AI content generation error, except when the user cancelled it.
	 *
	 * @param error Error returned by AI generation.
	 */
	private static void reportError(IOException error) {
		// Uses contains rather than equals because wrapping prefixes the cause's class names to
		// the message. Errors without a message are always reported.
		if (error.getMessage() == null || !error.getMessage().contains(CANCELLED_MESSAGE)) {
			LOG.error(error.getMessage(), error);
			ApplicationContext.getInstance().showErrorMessage("Could not use AI to generate content: " + error.getMessage());
		}
	}
	
	/**
	 * Adds the number of newline characters to the current counter.
	 *
	 * @param currentLines Counter wrapped in an array to preserve its value after the call.
	 * @param chunk        Added text.
	 */
	private static void countNewlines(int[] currentLines, String chunk) {
		// Only '\n' is counted: "\r\n" counts once and a lone '\r' not at all.
		for (int i = 0, l = chunk.length(); i < l; i++) {
			if (chunk.charAt(i) == '\n') {
				currentLines[0]++;
			}
		}
	}
}
