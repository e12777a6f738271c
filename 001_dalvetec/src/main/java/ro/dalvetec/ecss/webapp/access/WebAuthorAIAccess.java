/*
 * Wraps another AIAccess and forwards most calls to it unchanged. invokeAIActionAndShowInChat and
 * setChatMode do nothing. expandFileTemplate does not use the delegate. It serializes a one-turn
 * conversation built from the template pieces to JSON and streams it through the AI access of the
 * global plugin workspace. The streamed chunks are collected into a CompletableFuture, and the
 * calling thread waits for that future for at most 55 seconds.
 */
package ro.dalvetec.ecss.webapp.access;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valtevik.positron.api.connector.dto.ModelDescriptor;

import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Flow;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.ai.AIAccess;
import ro.dalvetec.exml.workspace.api.standalone.InternalStandalonePluginWorkspace;

/**
 * Web Author implementation for AIAccess.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class WebAuthorAIAccess implements AIAccess {

  /**
   * AI access implementation that we delegate to.
   */
  private AIAccess delegate;

  /**
   * Timeout in seconds for the invocation of the AI action.
   */
  private static final int TIMEOUT_SECONDS = 55;

  /**
   * Constructor.
   * 
   * @param delegate AI access that actually does the job.
   */
  public WebAuthorAIAccess(AIAccess delegate) {
    // The delegate is stored as given; every forwarding method below calls it directly.
    this.delegate = delegate;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#invokeAI(java.lang.String, java.lang.String, java.util.Map)
   */
  @Override
  public String invokeAI(String prompt, String actionId, Map<String, Object> additionalOptions) throws IOException {
    return this.delegate.invokeAI(prompt, actionId, additionalOptions);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#invokeAIAction(java.lang.String)
   */
  @Override
  public void invokeAIAction(String userThread) throws IOException {
    this.delegate.invokeAIAction(userThread);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#invokeAIStreaming(java.lang.String, java.lang.String, java.util.Map)
   */
  @Override
  public Flow.Publisher<String> invokeAIStreaming(String prompt, String actionId, Map<String, Object> additionalOptions)
      throws IOException {
    return this.delegate.invokeAIStreaming(prompt, actionId, additionalOptions);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#getSupportedModels()
   */
  @Override
  public Map<String, List<ModelDescriptor>> getSupportedModels() throws IOException {
    return this.delegate.getSupportedModels();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#isRequiringAuthentication()
   */
  @Override
  public Boolean isRequiringAuthentication() {
    return this.delegate.isRequiringAuthentication();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#getAuthenticationLocation()
   */
  @Override
  public String getAuthenticationLocation() {
    return this.delegate.getAuthenticationLocation();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#isAuthenticated(java.util.Map)
   */
  @Override
  public Boolean isAuthenticated(Map<String, Object> options) {
    return this.delegate.isAuthenticated(options);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#invokeAIActionAndShowInChat(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void invokeAIActionAndShowInChat(String prompt, String actionId, String details) throws IOException {
    // Nothing to do.
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#isRequestBeingProcessed()
   */
  @Override
  public boolean isRequestBeingProcessed() {
    return delegate.isRequestBeingProcessed();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.AIAccess#setChatMode(java.lang.String)
   */
  @Override
  public void setChatMode(String chatModeId) {
    // Nothing to do.
  }


  /**
   * Expands a file template using the AI access of the plugin workspace.
   * 
   * @param prompt The template description.
   * @param templateText The template.
   * @param context Details and/or instructions.
   * @param additionalOptions Additional options passed to the AI invocation.
   * 
   * @return The expanded template.
   */
  public String expandFileTemplate(String prompt, String templateText, String context,
      Map<String, Object> additionalOptions) throws IOException, InterruptedException, 
      ExecutionException, TimeoutException {
    // The caller's options are copied into a new map that is then passed to the streaming call; a
    // null additionalOptions makes putAll throw NullPointerException.
    Map<String, Object> additionalOptionsClone = new HashMap<>();
    additionalOptionsClone.putAll(additionalOptions);

    // The three inputs fill the numbered placeholders in order; for example, prompt "A", template
    // "B" and context "C" give "#Template description#\nA\n\n#Template#\nB\n\n#Details and/or
    // instructions#\nC". A null argument is written as "null".
    String expandTemplatePrompt = 
        MessageFormat.format("#Template description#\n{0}\n\n#Template#\n{1}\n\n#Details and/or instructions#\n{2}",
            prompt, templateText, context);

    List<Map<String, String>> conversation = new ArrayList<>();
    Map<String, String> userTurn = new HashMap<>();
    userTurn.put("role", "user"); 
    userTurn.put("content", expandTemplatePrompt);
    conversation.add(userTurn);
    ObjectMapper mapper = new ObjectMapper();
    StringWriter writer = new StringWriter();
    // Jackson writes the list as a JSON array holding one object with role and content keys; a
    // write failure surfaces as the declared IOException.
    mapper.writeValue(writer, conversation);
    // The cast throws ClassCastException if the installed workspace is not an
    // InternalStandalonePluginWorkspace.
    Flow.Publisher<String> aiResponse = ((InternalStandalonePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace())
        .getAIAccessProvider()
        .getAIAccess()
        .invokeAIStreaming("pseudoaction.generate.new.file.from.template", 
            writer.toString(), 
            additionalOptionsClone);
    // The future turns the asynchronous stream into a single result that this method can wait on.
    CompletableFuture<String> responseFuture = new CompletableFuture<>();
    StringBuilder responseBuilder = new StringBuilder();
    aiResponse.subscribe(new Flow.Subscriber<String>() {
      @Override
      public void onSubscribe(Flow.Subscription subscription) {
        // Requesting Long.MAX_VALUE signals unbounded demand, so the publisher can push every
        // chunk without further requests.
        subscription.request(Long.MAX_VALUE);  
      }

      @Override
      public void onNext(String chunk) {
        // Chunks are appended in arrival order.
        responseBuilder.append(chunk);
      }

      @Override
      public void onError(Throwable throwable) {
        // A stream failure makes the get below throw ExecutionException wrapping this throwable.
        responseFuture.completeExceptionally(throwable);
      }

      @Override
      public void onComplete() {
        // The full text is the concatenation of all chunks; for example, chunks "Hel" and "lo"
        // complete the future with "Hello".
        responseFuture.complete(responseBuilder.toString());
      }
    });      
    
    // This blocks the calling thread for up to TIMEOUT_SECONDS. It throws TimeoutException if the
    // stream has not completed by then, and InterruptedException if the thread is interrupted
    // while waiting.
    return responseFuture.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
  }
}
