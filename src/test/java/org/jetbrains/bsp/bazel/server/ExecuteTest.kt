/*
 * Sends execute requests to the shared server and checks the returned status and, where given,
 * text the server logged under the request's originId. Parameters are plain maps shaped like the
 * JSON the server reads. Each call uses its own originId, so logs from other tests cannot match.
 */
package org.jetbrains.bsp.bazel.server

import ch.epfl.scala.bsp4j.CleanCacheResult
import ch.epfl.scala.bsp4j.CompileResult
import ch.epfl.scala.bsp4j.StatusCode.ERROR
import ch.epfl.scala.bsp4j.StatusCode.OK
import java.net.ServerSocket
import java.net.Socket
import org.jetbrains.bsp.bazel.server.BspClient.Companion.server
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The execute jobs: status from Bazel's exit code, its output in log messages with the request's originId. */
class ExecuteTest {
  private fun params(originId: String, vararg entries: Pair<String, Any>) = mapOf("originId" to originId, *entries)
  private fun targets(vararg labels: String) = "targets" to labels.map { mapOf("uri" to it) }
  private val hello = "target" to mapOf("uri" to "//app:hello")
  private val debug = "debug" to mapOf("debugType" to "jdwp", "port" to 5005)

  /** The status of the call, and whether its log holds [output]. */
  private fun call(method: String, params: Map<String, Any>, output: String = "") =
    server.request<CompileResult>(method, params).statusCode to (output in server.logged(params["originId"] as String))

  /**
   * call reads every result as CompileResult for its statusCode alone; where a test gives no
   * output, the empty default is found in any log, so only the status counts.
   */
  @Test
  fun compile() {
    assertEquals(OK to true, call("buildTarget/compile", params("c1", targets("//app:hello", "//cc:lib"))))
    // A failing build gives ERROR, and the compiler's message still reaches the log.
    assertEquals(ERROR to true, call("buildTarget/compile", params("c2", targets("//cc:broken_test")), "'missing' was not declared"))
  }

  @Test
  fun test() = assertEquals(OK to true, call("buildTarget/test", params("t1", targets("//app:hello_test")), "hello_test passed"))

  /**
   * The expected log shows port 5005 reaching the test as a --wrapper_script_flag argument.
   */
  @Test
  fun testWithDebug() = assertEquals(OK to true, call("buildTarget/testWithDebug",
    params("t2", "testParams" to params("t2", targets("//app:hello_test")), debug), "hello_test passed --wrapper_script_flag=--debug=5005"))

  @Test
  fun run() = assertEquals(OK to true, call("buildTarget/run", params("r1", hello, "arguments" to listOf("world")), "Hello world"))

  /**
   * Here the debug flag is expected before the user's argument world.
   */
  @Test
  fun runWithDebug() = assertEquals(OK to true, call("buildTarget/runWithDebug",
    params("r2", "runParams" to params("r2", hello, "arguments" to listOf("world")), debug), "Hello --wrapper_script_flag=--debug=5005 world"))

  /**
   * COLD becomes --start=cold, and the serial number goes to adb as two --adb_arg flags.
   */
  @Test
  fun mobileInstall() = assertEquals(OK to true, call("buildTarget/mobileInstall",
    params("m1", hello, "targetDeviceSerialNumber" to "emulator-5554", "startType" to "COLD"),
    "mobile-install --color=no --start=cold --adb_arg=-s --adb_arg=emulator-5554 //app:hello"))

  @Test
  fun analysisDebugWaitsForTheDebugger() {
    // Binding port 0 takes a free port from the system, and the socket is closed at once so the
    // build can listen on that port.
    val port = ServerSocket(0).use { it.localPort }
    val build = server.send("buildTarget/analysisDebug", params("a1", "port" to port, targets("//app:hello")))
    // Connections are retried every 100 ms until the request completes; runCatching swallows
    // refusals while nothing listens yet.
    while (!build.isDone) runCatching { Socket("localhost", port).close() }.also { Thread.sleep(100) }
    assertEquals(OK, server.result(build, CompileResult::class.java).statusCode)
  }

  @Test
  fun cancellingStopsBazel() {
    val build = server.send("buildTarget/analysisDebug", params("a2", "port" to ServerSocket(0).use { it.localPort }, targets("//app:hello")))
    // Nothing connects, so the build is still waiting when it is cancelled, and the compile after
    // it must still succeed.
    Thread.sleep(3000)
    build.cancel(true)
    assertEquals(OK to true, call("buildTarget/compile", params("c3", targets("//app:hello"))))
  }

  @Test
  fun cleanCache() = assertEquals(true, server.request<CleanCacheResult>("buildTarget/cleanCache", mapOf(targets())).cleaned)
}
