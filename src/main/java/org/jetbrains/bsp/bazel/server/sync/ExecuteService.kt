/*
 * Turns each execute request into a Bazel command line and maps the exit code to a result. Every
 * command except clean gets the view's build_flags right after the command word. Each request's
 * originId goes to the runner, which tags the log lines with it, and is copied into the result.
 */
package org.jetbrains.bsp.bazel.server.sync

import ch.epfl.scala.bsp4j.*
import java.net.Socket
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.protocol.*

/** Runs the build, test, run, debug, mobile-install and clean calls with Bazel: exit code 0 is OK, any other ERROR. */
internal class ExecuteService(private val bazel: BazelRunner) {
  // For example, targets //a:x and //b:y give `bazel build <build_flags> <arguments> -- //a:x
  // //b:y`; after --, Bazel reads every word as a target pattern.
  fun compile(cancelChecker: CancelChecker, params: CompileParams) = CompileResult(
    build(cancelChecker, params.originId, "build", params.arguments.orEmpty(), params.targets)).apply { originId = params.originId }

  fun test(cancelChecker: CancelChecker, params: TestParams) = test(cancelChecker, params, listOf())

  fun testWithDebug(cancelChecker: CancelChecker, params: TestWithDebugParams) = test(cancelChecker, params.testParams, params.debug?.let {
    // With debug params, the port goes to the test's wrapper script, output is streamed, tests run
    // one at a time, and cached results are not reused. Without debug params, the test runs as
    // usual.
    listOf("--test_arg=--wrapper_script_flag=--debug=${it.port}", "--test_output=streamed", "--test_strategy=exclusive", "--nocache_test_results")
  }.orEmpty())

  // The debug flags come before the client's arguments on the command line.
  private fun test(cancelChecker: CancelChecker, params: TestParams, flags: List<String>) = TestResult(
    build(cancelChecker, params.originId, "test", flags + params.arguments.orEmpty(), params.targets)).apply { originId = params.originId }

  fun run(cancelChecker: CancelChecker, params: RunParams) = run(cancelChecker, params, listOf())

  // These debug flags land after --, together with the client's arguments, so Bazel passes them to
  // the program and does not read them itself.
  fun runWithDebug(cancelChecker: CancelChecker, params: RunWithDebugParams) =
    run(cancelChecker, params.runParams, params.debug?.let { listOf("--wrapper_script_flag=--debug=${it.port}") }.orEmpty())

  /** `bazel run <build_flags> <target> -- <arguments>`. */
  private fun run(cancelChecker: CancelChecker, params: RunParams, arguments: List<String>) = RunResult(status(cancelChecker, params.originId,
    listOf("run") + bazel.buildFlags + params.target.uri + "--" + arguments + params.arguments.orEmpty())).apply { originId = params.originId }

  // For example, a COLD start type becomes --start=cold, and the device serial reaches adb as `-s
  // <serial>`.
  fun mobileInstall(cancelChecker: CancelChecker, params: MobileInstallParams) = MobileInstallResult(status(cancelChecker, params.originId,
    listOf("mobile-install") + bazel.buildFlags + "--start=${params.startType.name.lowercase()}" + "--adb_arg=-s" +
      "--adb_arg=${params.targetDeviceSerialNumber}" + params.target.uri), params.originId)

  /** Bazel waits for a Starlark debugger on the port before it goes on; once cancelled, a connection there frees it. */
  fun analysisDebug(cancelChecker: CancelChecker, params: AnalysisDebugParams) = AnalysisDebugResult(build(cancelChecker, params.originId,
    "build", listOf("--experimental_skylark_debug", "--experimental_skylark_debug_server_port=${params.port}"), params.targets) {
    // Connection failures are swallowed. This runs on every poll after cancellation until Bazel
    // exits.
    runCatching { Socket("localhost", params.port).close() }
  })

  // Runs without build_flags or originId; only exit code 0 counts as success.
  fun clean(cancelChecker: CancelChecker, params: CleanCacheParams?) = CleanCacheResult(bazel.run(cancelChecker, null, listOf("clean")).first == 0)

  /** `bazel <command> <build_flags> <flags> -- <targets>`. */
  private fun build(cancelChecker: CancelChecker, originId: String?, command: String, flags: List<String>,
                    targets: List<BuildTargetIdentifier>, onCancel: () -> Unit = {}) =
    status(cancelChecker, originId, listOf(command) + bazel.buildFlags + flags + "--" + targets.map { it.uri }, onCancel)

  // Output is not captured, so every line reaches the client as a log message.
  private fun status(cancelChecker: CancelChecker, originId: String?, args: List<String>, onCancel: () -> Unit = {}) =
    if (bazel.run(cancelChecker, originId, args, onCancel = onCancel).first == 0) StatusCode.OK else StatusCode.ERROR
}
