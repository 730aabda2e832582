/*
 * Checks ProjectViewParser on view files written into a fresh temporary directory: how an imported
 * file merges with the file importing it, and which error a missing file raises.
 */
package org.jetbrains.bsp.bazel.projectview.parser

import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ProjectViewParserTest {
  private val root = Files.createTempDirectory("workspace")

  @Test
  fun importsComeFirstInListsAndYieldToTheFilesOwnValues() {
    Files.writeString(root.resolve("base"), "build_flags:\n  --a\n  --b\nimport_depth: 2\nbazel_binary: base\n")
    // The expected result keeps the imported import_depth of 2, so the unparsable deep does not
    // replace it, while bazel_binary own does replace base.
    Files.writeString(root.resolve("view"), "import base\n# note\nbuild_flags: --c\ndirectories: . -x\nimport_depth: deep\nbazel_binary: own\n")
    val view = ProjectViewParser(root).parse(root.resolve("view"))
    assertEquals(listOf("--a", "--b", "--c"), view.buildFlags?.values)
    assertEquals(listOf(2, Path.of("own")), listOf(view.importDepth?.value, view.bazelBinary?.value))
    // The minus marks x as excluded, and the stored path drops it.
    assertEquals(listOf(Path.of("."), Path.of("x")), view.directories.values + view.directories.excludedValues)
  }

  @Test
  fun aMissingFileIsAnErrorNamingIt() {
    val absent = root.resolve("absent")
    assertEquals(absent.toString(), assertThrows<NoSuchFileException> { ProjectViewParser(root).parse(absent) }.message)
  }
}
