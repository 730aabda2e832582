package org.jetbrains.bsp.bazel.server

import ch.epfl.scala.bsp4j.BuildClientCapabilities
import ch.epfl.scala.bsp4j.InitializeBuildParams
import ch.epfl.scala.bsp4j.InitializeBuildResult
import ch.epfl.scala.bsp4j.WorkspaceBuildTargetsResult
import java.nio.file.Files
import org.jetbrains.bsp.bazel.server.BspClient.Companion.ROOT
import org.jetbrains.bsp.bazel.server.BspClient.Companion.server
import org.jetbrains.bsp.protocol.WorkspaceBuildTargetsFirstPhaseParams
import org.jetbrains.bsp.protocol.WorkspaceDirectoriesResult
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ServerTest {
  @Test
  fun `initialize answers over JSON-RPC`() {
    val params = InitializeBuildParams("editor", "1", "2.1.0", ROOT.toUri().toString(), BuildClientCapabilities(listOf()))
    val result = server.request("build/initialize", params, InitializeBuildResult::class.java)
    assertEquals("2.1.0", result.bspVersion)
    assertTrue(result.capabilities.inverseSourcesProvider)
  }

  @Test
  fun `directories are the view's included and excluded ones`() {
    val result = server.request("workspace/directories", null, WorkspaceDirectoriesResult::class.java)
    assertEquals(listOf(ROOT.toUri().toString()), result.includedDirectories.map { it.uri })
    assertEquals(listOf(ROOT.resolve("excluded").toUri().toString()), result.excludedDirectories.map { it.uri })
  }

  @Test
  fun `first phase gives the view's targets with tags, languages and capabilities`() {
    val targets = firstPhase(server).associateBy { it.id.uri }
    assertTrue("//app:hello" in targets && "//rust:greeter" in targets)
    assertTrue("//excluded:skipped" !in targets && "//cc:broken_test" !in targets)
    val main = targets.getValue("//scala:main")
    assertEquals(listOf("application"), main.tags)
    assertEquals(listOf("scala"), main.languageIds)
    assertEquals(listOf("//scala:core"), main.dependencies.map { it.uri })
    assertEquals(ROOT.resolve("scala").toUri().toString(), main.baseDirectory)
    assertTrue(main.capabilities.canRun && !main.capabilities.canTest)
    assertEquals(listOf("test"), targets.getValue("//app:hello_test").tags)
    assertEquals(listOf("cpp"), targets.getValue("//cc:lib").languageIds)
    assertEquals(listOf("library"), targets.getValue("//cc:lib").tags)
  }

  @Test
  fun `first phase keeps manual targets when the view allows them, and none when not derived`() {
    val dir = Files.createTempDirectory("view")
    val allowing = Files.writeString(dir.resolve("allowing"), "import projectview.bazelproject\nallow_manual_targets_sync: true\n")
    val ids = firstPhase(BspClient(allowing)).map { it.id.uri }
    assertTrue("//cc:broken_test" in ids && "//excluded:skipped" !in ids)
    val underived = Files.writeString(dir.resolve("underived"), "directories: app\n")
    assertEquals(listOf<Any>(), firstPhase(BspClient(underived)))
  }

  private fun firstPhase(client: BspClient) = client.request(
    "workspace/buildTargetsFirstPhase", WorkspaceBuildTargetsFirstPhaseParams("sync"), WorkspaceBuildTargetsResult::class.java).targets
}
