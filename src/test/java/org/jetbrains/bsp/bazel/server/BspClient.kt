/*
 * Gives tests a JSON-RPC client wired to a server that launcher starts in the same JVM, through
 * two in-memory pipes, one per direction. Requests go out by method name, and replies are
 * converted from raw JSON to the wanted type. build/logMessage notifications collect in logs for
 * lookup by originId. server is one lazily started instance shared by all tests, while each
 * further BspClient starts its own server on the given project view.
 */
package org.jetbrains.bsp.bazel.server

import ch.epfl.scala.bsp4j.LogMessageParams
import com.google.gson.JsonElement
import java.nio.channels.Channels
import java.nio.channels.Pipe
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.json.MessageJsonHandler
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification

/** An editor's side of a connection to the server that [launcher] starts in stubs/workspace, as main does. */
class BspClient(projectView: Path = ROOT.resolve("projectview.bazelproject")) {
  /**
   * The listener thread writes to this list while tests read it, which this list type allows
   * without locking.
   */
  private val logs = CopyOnWriteArrayList<LogMessageParams>()
  private val toServer = Pipe.open()
  private val toClient = Pipe.open()
  private val endpoint = Launcher.createLauncher(this, RemoteServer::class.java,
    Channels.newInputStream(toClient.source()), Channels.newOutputStream(toServer.sink())).also { it.startListening() }.remoteEndpoint

  init {
    launcher(ROOT, projectView, Channels.newInputStream(toServer.source()), Channels.newOutputStream(toClient.sink())).startListening()
  }

  @JsonNotification("build/logMessage")
  fun onLogMessage(params: LogMessageParams) {
    logs += params
  }

  fun send(method: String, params: Any?): CompletableFuture<*> = endpoint.request(method, params)

  /**
   * Waits at most five minutes, then throws TimeoutException.
   */
  fun <T> result(future: CompletableFuture<*>, type: Class<T>): T = GSON.fromJson(future.get(5, TimeUnit.MINUTES) as JsonElement, type)

  inline fun <reified T> request(method: String, params: Any?) = result(send(method, params), T::class.java)

  fun logged(originId: String) = logs.filter { it.originId == originId }.joinToString("\n") { it.message }

  companion object {
    val ROOT: Path = Path.of("stubs/workspace").toAbsolutePath()
    val server by lazy { BspClient() }
    private val GSON = MessageJsonHandler(mapOf()).gson
  }
}

/** The server seen from the client: its methods are called by name. */
interface RemoteServer
