/*
 * Checks server-wide answers through the shared client: the protocol version from initialize, the
 * directory lists and the targets of the first sync phase. The last test starts two more servers,
 * each on a view file written to a temporary directory.
 */
package org.jetbrains.bsp.bazel.server

import ch.epfl.scala.bsp4j.*
import java.nio.file.Files
import org.jetbrains.bsp.bazel.server.BspClient.Companion.ROOT
import org.jetbrains.bsp.bazel.server.BspClient.Companion.server
import org.jetbrains.bsp.protocol.WorkspaceDirectoriesResult
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ServerTest {
  @Test
  fun initialize() {
    // The arguments are display name, version, BSP version, root URI and capabilities, and the
    // reply must echo the BSP version sent.
    val params = InitializeBuildParams("editor", "1", "2.1.0", ROOT.toUri().toString(), BuildClientCapabilities(listOf()))
    assertEquals("2.1.0", server.request<InitializeBuildResult>("build/initialize", params).bspVersion)
  }

  @Test
  fun directories() {
    val result = server.request<WorkspaceDirectoriesResult>("workspace/directories", null)
    assertEquals(listOf("", "excluded").map { ROOT.resolve(it).toUri().toString() }, (result.includedDirectories + result.excludedDirectories).map { it.uri })
  }

  @Test
  fun buildTargetsFirstPhase() {
    val targets = firstPhase(server).associateBy { it.id.uri }
    // //cc:broken_test is absent here but appears below when manual targets are allowed, while
    // //excluded:skipped stays absent either way.
    assertEquals(listOf(false, false, true), listOf("//excluded:skipped", "//cc:broken_test", "//rust:greeter").map { it in targets })
    val main = targets.getValue("//scala:main")
    // Tags, languages, dependency URIs and both capability flags are flattened into one list so a
    // single assertion checks them.
    assertEquals(listOf("application", "scala", "//scala:core", true, false),
      main.tags + main.languageIds + main.dependencies.map { it.uri } + main.capabilities.canRun + main.capabilities.canTest)
    assertEquals(listOf("test"), targets.getValue("//app:hello_test").tags)
    assertEquals(listOf("library", "cpp"), targets.getValue("//cc:lib").let { it.tags + it.languageIds })
  }

  @Test
  fun manualTargetsOnlyWhenAllowedAndNoneUnlessDerived() {
    val dir = Files.createTempDirectory("view")
    // This view imports the sample view and adds only the manual-targets flag.
    val allowing = Files.writeString(dir.resolve("allowing"), "import projectview.bazelproject\nallow_manual_targets_sync: true\n")
    assertEquals(listOf(true, false), firstPhase(BspClient(allowing)).map { it.id.uri }.let { listOf("//cc:broken_test" in it, "//excluded:skipped" in it) })
    // A view naming only a directory, with nothing more, yields no targets at all.
    assertEquals(listOf<Any>(), firstPhase(BspClient(Files.writeString(dir.resolve("underived"), "directories: app\n"))))
  }

  private fun firstPhase(client: BspClient) =
    client.request<WorkspaceBuildTargetsResult>("workspace/buildTargetsFirstPhase", mapOf("originId" to "sync")).targets
}
