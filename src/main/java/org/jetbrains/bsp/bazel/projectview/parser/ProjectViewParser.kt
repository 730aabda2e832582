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
    for (line in Files.readAllLines(file).map { it.substringBefore('#') }.filter { it.isNotBlank() }) {
      when {
        line[0].isWhitespace() -> sections[key]?.addAll(line.trim().split(Regex("\\s+")))
        line.startsWith("import ") -> imports += parse(root.resolve(line.removePrefix("import ").trim()))
        else -> {
          key = line.substringBefore(':').trim()
          sections[key] = line.substringAfter(':', "").split(Regex("\\s+")).filter { it.isNotEmpty() }.toMutableList()
        }
      }
    }
    return combine(imports, own(sections))
  }

  private fun own(sections: Map<String, List<String>>): ProjectView {
    fun value(key: String) = sections[key]?.firstOrNull()
    fun bool(key: String) = value(key)?.toBooleanStrictOrNull()
    val directories = sections["directories"].orEmpty()
    return ProjectView(
      directories = DirectoriesConstructor(
        directories.filterNot { it.startsWith("-") }.map { Path.of(it) },
        directories.filter { it.startsWith("-") }.map { Path.of(it.drop(1)) }),
      buildFlags = sections["build_flags"]?.let(BuildFlagsConstructor),
      enabledRules = sections["enabled_rules"]?.let(EnabledRulesConstructor),
      noPruneTransitiveCompileTimeJarsPatternsSection = sections["experimental_no_prune_transitive_compile_time_jars_patterns"]
        ?.let(NoPruneTransitiveCompileTimeJarsPatternsConstructor),
      bazelBinary = value("bazel_binary")?.let { ProjectViewBazelBinarySection(Path.of(it)) },
      ideJavaHomeOverride = value("ide_java_home_override")?.let { ProjectViewIdeJavaHomeOverrideSection(Path.of(it)) },
      importDepth = value("import_depth")?.toIntOrNull()?.let(::ProjectViewImportDepthSection),
      androidMinSdkSection = value("android_min_sdk")?.toIntOrNull()?.let(::AndroidMinSdkSection),
      deriveTargetsFromDirectories = bool("derive_targets_from_directories")?.let(::ProjectViewDeriveTargetsFromDirectoriesSection),
      allowManualTargetsSync = bool("allow_manual_targets_sync")?.let(::ProjectViewAllowManualTargetsSyncSection),
      enableNativeAndroidRules = bool("enable_native_android_rules")?.let(::EnableNativeAndroidRulesSection),
      shardSync = bool("shard_sync")?.let(::ShardSyncSection),
      addTransitiveCompileTimeJars = bool("experimental_add_transitive_compile_time_jars")
        ?.let(::ExperimentalAddTransitiveCompileTimeJarsSection),
    )
  }

  /** List sections: the imports' values in order, then the file's own; a single one: the file's own, else the last import's. */
  private fun combine(imports: List<ProjectView>, own: ProjectView): ProjectView {
    val all = imports + own
    fun <S> single(getter: KProperty1<ProjectView, S?>) = getter.get(own) ?: imports.mapNotNull(getter::get).lastOrNull()
    fun <S : Any> list(getter: KProperty1<ProjectView, S?>, values: KProperty1<S, List<String>>, constructor: (List<String>) -> S) =
      all.mapNotNull(getter::get).takeIf { it.isNotEmpty() }?.let { sections -> constructor(sections.flatMap(values::get)) }
    return ProjectView(
      directories = DirectoriesConstructor(
        all.flatMap { IncludedValuesGetter.get(IncludedTargetsDirectoriesGetter.get(it)) },
        all.flatMap { ExcludedValuesGetter.get(ExcludedTargetsDirectoriesGetter.get(it)) }),
      buildFlags = list(BuildFlagsGetter, BuildFlagsValuesGetter, BuildFlagsConstructor),
      enabledRules = list(EnabledRulesGetter, EnabledRuleValuesGetter, EnabledRulesConstructor),
      noPruneTransitiveCompileTimeJarsPatternsSection = list(NoPruneTransitiveCompileTimeJarsPatternsGetter,
        NoPruneTransitiveCompileTimeJarsPatternsValuesGetter, NoPruneTransitiveCompileTimeJarsPatternsConstructor),
      bazelBinary = single(BazelBinaryGetter),
      ideJavaHomeOverride = single(IdeJavaHomeOverrideGetter),
      importDepth = single(ImportDepthGetter),
      androidMinSdkSection = single(AndroidMinSdkSectionGetter),
      deriveTargetsFromDirectories = single(DeriveTargetsFromDirectoriesGetter),
      allowManualTargetsSync = single(AllowManualTargetsSyncGetter),
      enableNativeAndroidRules = single(EnableNativeAndroidRulesGetter),
      shardSync = single(ShardSyncGetter),
      addTransitiveCompileTimeJars = single(AddTransitiveCompileTimeJarsGetter),
    )
  }
}
