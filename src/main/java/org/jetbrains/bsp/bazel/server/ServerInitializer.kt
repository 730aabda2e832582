/*
 * Starts the server. main takes the working directory as the workspace root and passes stdin and
 * stdout to launcher. launcher parses the project view once and shares that single view and one
 * BazelRunner between both services. The runner's client exists only once the launcher does, so it
 * is filled in last.
 */
package org.jetbrains.bsp.bazel.server

import ch.epfl.scala.bsp4j.BuildClient
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path
import kotlin.system.exitProcess
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.jetbrains.bsp.bazel.projectview.parser.ProjectViewParser
import org.jetbrains.bsp.bazel.server.bsp.BspServerApi
import org.jetbrains.bsp.bazel.server.sync.BazelRunner
import org.jetbrains.bsp.bazel.server.sync.ExecuteService
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

/**
 * Serves the workspace in the current directory over stdin/stdout; the project view is args[0] or
 * projectview.bazelproject in the workspace root.
 */
fun main(args: Array<String>) {
  val root = Path.of("").toAbsolutePath()
  // A relative args[0] resolves against the root. get() blocks until the input stream closes, and
  // exitProcess then ends the JVM even if other threads still run.
  launcher(root, root.resolve(args.firstOrNull() ?: "projectview.bazelproject"), System.`in`, System.out).startListening().get()
  exitProcess(0)
}

/** Creates the project view, the services and [BspServerApi], served on [input] and [output] with the client as remote proxy. */
internal fun launcher(root: Path, projectViewFile: Path, input: InputStream, output: OutputStream): Launcher<BuildClient> {
  val view = ProjectViewParser(root).parse(projectViewFile)
  val bazel = BazelRunner(root, view)
  val server = BspServerApi(ProjectSyncService(root, view, bazel), ExecuteService(bazel))
  // BazelRunner.run logs through client, a lateinit field. It is set here, before startListening,
  // so no request can reach Bazel without it.
  return Launcher.createLauncher(server, BuildClient::class.java, input, output).also { bazel.client = it.remoteProxy }
}
