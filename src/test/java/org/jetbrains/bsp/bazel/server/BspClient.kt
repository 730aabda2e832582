package org.jetbrains.bsp.bazel.server

import ch.epfl.scala.bsp4j.LogMessageParams
import com.google.gson.JsonElement
import java.nio.channels.Channels
import java.nio.channels.Pipe
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.eclipse.lsp4j.jsonrpc.Endpoint
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.json.MessageJsonHandler
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification

/** An editor's side of the connection to the server that [launcher] starts in stubs/workspace, as main does. */
class BspClient(projectView: Path = ROOT.resolve("projectview.bazelproject")) {
  val logs = CopyOnWriteArrayList<LogMessageParams>()
  private val endpoint: Endpoint

  init {
    val toServer = Pipe.open()
    val toClient = Pipe.open()
    launcher(ROOT, projectView, Channels.newInputStream(toServer.source()), Channels.newOutputStream(toClient.sink())).startListening()
    endpoint = Launcher.createLauncher(this, RemoteServer::class.java, Channels.newInputStream(toClient.source()), Channels.newOutputStream(toServer.sink()))
      .also { it.startListening() }.remoteEndpoint
  }

  @JsonNotification("build/logMessage")
  fun onLogMessage(params: LogMessageParams) {
    logs += params
  }

  fun <T> request(method: String, params: Any?, type: Class<T>): T =
    GSON.fromJson(endpoint.request(method, params).get(5, TimeUnit.MINUTES) as JsonElement, type)

  fun logged(originId: String) = logs.filter { it.originId == originId }.joinToString("\n") { it.message }

  companion object {
    val ROOT: Path = Path.of("stubs/workspace").toAbsolutePath()
    val server by lazy { BspClient() }
    private val GSON = MessageJsonHandler(emptyMap()).gson
  }
}

/** The server seen from the client: its methods are called by name through the endpoint. */
interface RemoteServer
