/*
 * Runs every Bazel invocation as one blocking call. It starts the process in the root and drains
 * stderr and stdout on two threads, so neither pipe fills and stalls Bazel. It polls for exit and
 * cancellation every 100 ms, then joins both readers before returning. client must be set before
 * the first run.
 */
package org.jetbrains.bsp.bazel.server.sync

import ch.epfl.scala.bsp4j.BuildClient
import ch.epfl.scala.bsp4j.LogMessageParams
import ch.epfl.scala.bsp4j.MessageType
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.projectview.model.*

/**
 * Runs the view's Bazel binary in the workspace root. The lines it prints go to the client as
 * build/logMessage; a cancelled request stops the process.
 */
internal class BazelRunner(private val root: Path, view: ProjectView) {
  lateinit var client: BuildClient

  // A relative bazel_binary such as tools/bazel is tried as <root>/tools/bazel and used as written
  // if that file is not executable. With no section, the name bazel is looked up on PATH.
  private val binary = BazelBinaryGetter.get(view)?.value
    ?.let { root.resolve(it).takeIf(Files::isExecutable) ?: it }?.toString() ?: "bazel"

  /** The view's build_flags, for build, test, run, mobile-install and analysis-debug calls. */
  val buildFlags = BuildFlagsGetter.get(view)?.let(BuildFlagsValuesGetter::get).orEmpty()

  /**
   * Runs `bazel [args]` and returns its exit code and, with [capture], its stdout lines instead of logging them.
   * Once cancelled, the process is stopped and [onCancel] is called until it ends.
   */
  fun run(
    cancelChecker: CancelChecker, originId: String?, args: List<String>, capture: Boolean = false, onCancel: () -> Unit = {},
  ): Pair<Int, List<String>> {
    val process = ProcessBuilder(listOf(binary) + args).directory(root.toFile()).start()
    // Closing stdin at once means Bazel never waits for input.
    process.outputStream.close()
    val log = { line: String -> client.onBuildLogMessage(LogMessageParams(MessageType.LOG, line).apply { this.originId = originId }) }
    val stdout = mutableListOf<String>()
    val readers = listOf(
      thread { process.errorStream.bufferedReader().forEachLine(log) },
      thread { process.inputStream.bufferedReader().forEachLine { if (capture) stdout += it else log(it) } })
    // After cancellation, destroy and onCancel repeat on every 100 ms poll until the process ends.
    while (!process.waitFor(100, TimeUnit.MILLISECONDS)) {
      if (cancelChecker.isCanceled) {
        process.descendants().forEach { it.destroy() }
        process.destroy()
        onCancel()
      }
    }
    // Joining first makes stdout complete. A cancelled request then throws from checkCanceled
    // instead of returning a partial result.
    readers.forEach { it.join() }
    cancelChecker.checkCanceled()
    return process.exitValue() to stdout
  }
}
