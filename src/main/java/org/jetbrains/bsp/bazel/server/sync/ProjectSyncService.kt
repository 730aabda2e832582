package org.jetbrains.bsp.bazel.server.sync

import ch.epfl.scala.bsp4j.*
import java.nio.file.Path
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.projectview.model.*
import org.jetbrains.bsp.protocol.*

/** Answers the sync calls from the workspace's build graph, read with `bazel query` and `bazel info`. */
internal class ProjectSyncService(private val root: Path, private val view: ProjectView, private val bazel: BazelRunner) {
  private val included = IncludedValuesGetter.get(IncludedTargetsDirectoriesGetter.get(view))
  private val excluded = ExcludedValuesGetter.get(ExcludedTargetsDirectoriesGetter.get(view))

  fun workspaceBuildFirstPhase(cancelChecker: CancelChecker, params: WorkspaceBuildTargetsFirstPhaseParams) =
    WorkspaceBuildTargetsResult(viewRules(cancelChecker, params.originId).map { rule ->
      val test = rule.kind.endsWith("_test")
      val application = rule.kind.endsWith("_binary")
      val capabilities = BuildTargetCapabilities().apply {
        canCompile = true
        canTest = test
        canRun = application
        canDebug = test || application
      }
      val tag = if (test) BuildTargetTag.TEST else if (application) BuildTargetTag.APPLICATION else BuildTargetTag.LIBRARY
      BuildTarget(rule.id, listOf(tag), listOfNotNull(language(rule)), rule.attr("deps").map(::BuildTargetIdentifier), capabilities)
        .apply { displayName = rule.label; baseDirectory = packageDirectory(rule.label).uri() }
    })

  fun workspaceDirectories(cancelChecker: CancelChecker) =
    WorkspaceDirectoriesResult(included.map { DirectoryItem(root.resolve(it).normalize().uri()) }, excluded.map { DirectoryItem(root.resolve(it).normalize().uri()) })

  fun workspaceBazelRepoMapping(cancelChecker: CancelChecker): WorkspaceBazelRepoMappingResult = TODO("not yet")
  fun buildTargetSources(cancelChecker: CancelChecker, params: SourcesParams): SourcesResult = TODO("not yet")
  fun buildTargetResources(cancelChecker: CancelChecker, params: ResourcesParams): ResourcesResult = TODO("not yet")
  fun buildTargetInverseSources(cancelChecker: CancelChecker, params: InverseSourcesParams): InverseSourcesResult = TODO("not yet")
  fun buildTargetDependencySources(cancelChecker: CancelChecker, params: DependencySourcesParams): DependencySourcesResult = TODO("not yet")
  fun buildTargetDependencyModules(cancelChecker: CancelChecker, params: DependencyModulesParams): DependencyModulesResult = TODO("not yet")
  fun buildTargetOutputPaths(cancelChecker: CancelChecker, params: OutputPathsParams): OutputPathsResult = TODO("not yet")
  fun buildTargetJavacOptions(cancelChecker: CancelChecker, params: JavacOptionsParams): JavacOptionsResult = TODO("not yet")
  fun buildTargetScalacOptions(cancelChecker: CancelChecker, params: ScalacOptionsParams): ScalacOptionsResult = TODO("not yet")
  fun buildTargetScalaMainClasses(cancelChecker: CancelChecker, params: ScalaMainClassesParams): ScalaMainClassesResult = TODO("not yet")
  fun buildTargetScalaTestClasses(cancelChecker: CancelChecker, params: ScalaTestClassesParams): ScalaTestClassesResult = TODO("not yet")
  fun buildTargetCppOptions(cancelChecker: CancelChecker, params: CppOptionsParams): CppOptionsResult = TODO("not yet")
  fun buildTargetPythonOptions(cancelChecker: CancelChecker, params: PythonOptionsParams): PythonOptionsResult = TODO("not yet")
  fun rustWorkspace(cancelChecker: CancelChecker, params: RustWorkspaceParams): RustWorkspaceResult = TODO("not yet")
  fun jvmRunEnvironment(cancelChecker: CancelChecker, params: JvmRunEnvironmentParams): JvmRunEnvironmentResult = TODO("not yet")
  fun jvmTestEnvironment(cancelChecker: CancelChecker, params: JvmTestEnvironmentParams): JvmTestEnvironmentResult = TODO("not yet")
  fun jvmCompileClasspath(cancelChecker: CancelChecker, params: JvmCompileClasspathParams): JvmCompileClasspathResult = TODO("not yet")
  fun jvmBinaryJars(cancelChecker: CancelChecker, params: JvmBinaryJarsParams): JvmBinaryJarsResult = TODO("not yet")
  fun resolveLocalToRemote(cancelChecker: CancelChecker, params: BazelResolveLocalToRemoteParams): BazelResolveLocalToRemoteResult = TODO("not yet")
  fun resolveRemoteToLocal(cancelChecker: CancelChecker, params: BazelResolveRemoteToLocalParams): BazelResolveRemoteToLocalResult = TODO("not yet")

  /** The view's targets: `//dir/...` for each included directory minus each excluded one, manual ones only when allowed. */
  private fun viewRules(cancelChecker: CancelChecker, originId: String?): List<Rule> {
    if (DeriveTargetsFromDirectoriesGetter.get(view)?.value != true || included.isEmpty()) return emptyList()
    val expression = included.joinToString(" + ", transform = ::pattern) + excluded.joinToString("") { " - " + pattern(it) }
    val manual = AllowManualTargetsSyncGetter.get(view)?.value == true
    return query(cancelChecker, originId, expression).values.filter { manual || "manual" !in it.attr("tags") }
  }

  private fun pattern(directory: Path) = "//" + directory.normalize().resolve("...")

  /** The rules that [expression] yields; with --keep_going, exit code 3 still gives the rules found. */
  private fun query(cancelChecker: CancelChecker, originId: String?, expression: String): Map<String, Rule> {
    val (exitCode, lines) = bazel.run(cancelChecker, originId,
      listOf("query", "--output=xml", "--noimplicit_deps", "--keep_going", expression), capture = true)
    check(exitCode == 0 || exitCode == 3) { "bazel query failed with exit code $exitCode" }
    return Rule.parse(lines.joinToString("\n"))
  }

  /** `//p:f` lies at `<root>/p/f`, `@r//p:f` at `<output_base>/external/r/p/f`. */
  private fun sourcePath(label: String) = path(label, root) { info.getValue("output_base") + "/external" }

  private fun packageDirectory(label: String) = sourcePath(label.substringBefore(':') + ":")

  private fun path(label: String, main: Path, external: () -> String): Path {
    val repository = label.substringBefore("//").removePrefix("@")
    val (pkg, name) = label.substringAfter("//").split(':', limit = 2)
    return (if (repository.isEmpty()) main else Path.of(external(), repository)).resolve(pkg).resolve(name)
  }

  private val info by lazy {
    bazel.run({}, null, listOf("info"), capture = true).second.associate { it.substringBefore(": ") to it.substringAfter(": ") }
  }

  private val Rule.id get() = BuildTargetIdentifier(label)

  private fun language(rule: Rule) = LANGUAGES.entries.firstOrNull { rule.kind.startsWith(it.key) }?.value

  private fun Path.uri() = toUri().toString()

  private companion object {
    val LANGUAGES = mapOf("java_" to "java", "scala_" to "scala", "kt_" to "kotlin", "cc_" to "cpp", "py_" to "python", "rust_" to "rust")
  }
}
