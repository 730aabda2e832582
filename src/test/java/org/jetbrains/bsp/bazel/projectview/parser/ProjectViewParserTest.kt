package org.jetbrains.bsp.bazel.projectview.parser

import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ProjectViewParserTest {
  private val root = Files.createTempDirectory("workspace")

  @Test
  fun `an import comes first in lists and is overridden by the file's own single values`() {
    Files.writeString(root.resolve("base"), "build_flags:\n  --a\n  --b\nimport_depth: 2\nbazel_binary: base-bazel\n")
    Files.writeString(root.resolve("view"), "import base\n# comment\nbuild_flags: --c\ndirectories: . -x\nimport_depth: deep\nbazel_binary: own-bazel\nshard_sync: true\n")
    val view = ProjectViewParser(root).parse(root.resolve("view"))
    assertEquals(listOf("--a", "--b", "--c"), view.buildFlags?.values)
    assertEquals(2, view.importDepth?.value)
    assertEquals(Path.of("own-bazel"), view.bazelBinary?.value)
    assertEquals(listOf(Path.of(".")), view.directories.values)
    assertEquals(listOf(Path.of("x")), view.directories.excludedValues)
    assertEquals(true, view.shardSync?.value)
    assertEquals(null, view.enabledRules)
  }

  @Test
  fun `a missing file is an error naming it`() {
    val error = assertThrows<NoSuchFileException> { ProjectViewParser(root).parse(root.resolve("absent.bazelproject")) }
    assertTrue(error.message!!.contains("absent.bazelproject"))
  }
}
