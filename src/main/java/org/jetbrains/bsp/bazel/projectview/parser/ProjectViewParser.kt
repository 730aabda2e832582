/*
 * Turns a project view file into a ProjectView in two steps. First, parse gathers raw
 * whitespace-split tokens per key and recurses into each import as it meets it. Then own converts
 * those tokens into typed sections, and combine merges that result with the imported views. The
 * key of the latest header line is the state that indented lines attach to. Nested imports are
 * parsed with the same root, so they resolve against the workspace root, not against the importing
 * file.
 */
package org.jetbrains.bsp.bazel.projectview.parser

import java.nio.file.Files
import java.nio.file.Path
import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.*
import org.jetbrains.bsp.bazel.projectview.model.sections.*

/**
 * Reads a project view file: `key: value` lines or `key:` followed by indented lines, `#` comments,
 * and `import <path>` (relative to [root]) pulling another view in. An unparsable value leaves its
 * section unset; a missing file fails with its name.
 */
internal class ProjectViewParser(private val root: Path) {
  fun parse(file: Path): ProjectView {
    val sections = mutableMapOf<String, MutableList<String>>()
    val imports = mutableListOf<ProjectView>()
    var key = ""
    // Text after # is cut before the blank check, so a comment-only line vanishes; every line left
    // has at least one non-blank character, which line[0] below relies on.
    for (line in Files.readAllLines(file).map { it.substringBefore('#') }.filter { it.isNotBlank() }) {
      when {
        // A continuation line: for example, `  --a --b` after `build_flags:` appends --a and --b.
        // Before any header the key is empty, which own never reads, so such tokens are lost.
        line[0].isWhitespace() -> sections[key]?.addAll(line.trim().split(Regex("\\s+")))
        // An import is parsed where it appears, but its place among the lines does not matter:
        // combine always puts imported values before the file's own.
        line.startsWith("import ") -> imports += parse(root.resolve(line.removePrefix("import ").trim()))
        else -> {
          // Header line: the key is the text before the first colon. A line with no colon becomes
          // a key with no values, and a repeated key replaces its earlier tokens rather than
          // adding to them.
          key = line.substringBefore(':').trim()
          sections[key] = line.substringAfter(':', "").split(Regex("\\s+")).filter { it.isNotEmpty() }.toMutableList()
        }
      }
    }
    return combine(imports, own(sections))
  }

  private fun own(sections: Map<String, List<String>>): ProjectView {
    fun value(key: String) = sections[key]?.firstOrNull()
    // toBooleanStrictOrNull accepts only true or false, so `shard_sync: yes` leaves that section
    // null.
    fun bool(key: String) = value(key)?.toBooleanStrictOrNull()
    // For example, `directories: a -a/b` gives included [a] and excluded [a/b]; the directories
    // section is always built, even when empty.
    val (excluded, included) = sections["directories"].orEmpty().partition { it.startsWith("-") }
    // A list section is built whenever its key is present, even with no values, while a single
    // section needs a parsable first token: `import_depth: x` stays null.
    return ProjectView(
      DirectoriesConstructor(included.map { Path.of(it) }, excluded.map { Path.of(it.drop(1)) }),
      sections["build_flags"]?.let(BuildFlagsConstructor),
      sections["enabled_rules"]?.let(EnabledRulesConstructor),
      sections["experimental_no_prune_transitive_compile_time_jars_patterns"]?.let(NoPruneTransitiveCompileTimeJarsPatternsConstructor),
      value("bazel_binary")?.let { ProjectViewBazelBinarySection(Path.of(it)) },
      value("ide_java_home_override")?.let { ProjectViewIdeJavaHomeOverrideSection(Path.of(it)) },
      value("import_depth")?.toIntOrNull()?.let(::ProjectViewImportDepthSection),
      value("android_min_sdk")?.toIntOrNull()?.let(::AndroidMinSdkSection),
      bool("derive_targets_from_directories")?.let(::ProjectViewDeriveTargetsFromDirectoriesSection),
      bool("allow_manual_targets_sync")?.let(::ProjectViewAllowManualTargetsSyncSection),
      bool("enable_native_android_rules")?.let(::EnableNativeAndroidRulesSection),
      bool("shard_sync")?.let(::ShardSyncSection),
      bool("experimental_add_transitive_compile_time_jars")?.let(::ExperimentalAddTransitiveCompileTimeJarsSection),
    )
  }

  /** List sections: the imports' values in order, then the file's own; a single one: the file's own, else the last import's. */
  private fun combine(imports: List<ProjectView>, own: ProjectView): ProjectView {
    val all = imports + own
    // The file's own value wins; otherwise the last import that set it. If A imports B then C and
    // both set shard_sync, C's value is used unless A sets its own.
    fun <S> single(getter: KProperty1<ProjectView, S?>) = getter.get(own) ?: imports.mapNotNull(getter::get).lastOrNull()
    // Null only when no view has the section; otherwise values are concatenated in import order,
    // then the file's own. For example, B [--x] and own [--y] give [--x, --y].
    fun <S : Any> list(getter: KProperty1<ProjectView, S?>, values: KProperty1<S, List<String>>, constructor: (List<String>) -> S) =
      all.mapNotNull(getter::get).takeIf { it.isNotEmpty() }?.let { sections -> constructor(sections.flatMap(values::get)) }
    // Directories are always concatenated across all views, so an exclusion written in any import
    // still applies to the merged view.
    return ProjectView(
      DirectoriesConstructor(
        all.flatMap { IncludedValuesGetter.get(IncludedTargetsDirectoriesGetter.get(it)) },
        all.flatMap { ExcludedValuesGetter.get(ExcludedTargetsDirectoriesGetter.get(it)) }),
      list(BuildFlagsGetter, BuildFlagsValuesGetter, BuildFlagsConstructor),
      list(EnabledRulesGetter, EnabledRuleValuesGetter, EnabledRulesConstructor),
      list(NoPruneTransitiveCompileTimeJarsPatternsGetter,
        NoPruneTransitiveCompileTimeJarsPatternsValuesGetter, NoPruneTransitiveCompileTimeJarsPatternsConstructor),
      single(BazelBinaryGetter),
      single(IdeJavaHomeOverrideGetter),
      single(ImportDepthGetter),
      single(AndroidMinSdkSectionGetter),
      single(DeriveTargetsFromDirectoriesGetter),
      single(AllowManualTargetsSyncGetter),
      single(EnableNativeAndroidRulesGetter),
      single(ShardSyncGetter),
      single(AddTransitiveCompileTimeJarsGetter),
    )
  }
}
