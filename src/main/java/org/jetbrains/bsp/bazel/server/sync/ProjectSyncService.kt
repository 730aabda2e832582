/*
 * Answers the read-only BSP requests from Bazel's XML query output, mapping labels to file paths.
 * Requests that name targets build a Graph: one `deps(...)` query over all of them, then lookups
 * in that rule map. Workspace-wide requests use viewRules, which turns the project view's
 * directories into a query. Paths come from the workspace root for //labels and from
 * output_base/external for @repo labels, with outputs under bazel-bin. Both bases are read once
 * from `bazel info` on first use.
 */
package org.jetbrains.bsp.bazel.server.sync

import ch.epfl.scala.bsp4j.*
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.projectview.model.*
import org.jetbrains.bsp.protocol.*

/** Answers the sync calls from the workspace's build graph, read with `bazel query` and `bazel info`. */
internal class ProjectSyncService(private val root: Path, private val view: ProjectView, private val bazel: BazelRunner) {
  // Read once at construction; the view itself never changes afterwards.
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
      // A target has at most one language, and its deps attribute values are taken as dependency
      // ids unchanged.
      BuildTarget(rule.id, listOf(tag), listOfNotNull(language(rule)), rule.attr("deps").map(::BuildTargetIdentifier), capabilities)
        .apply { baseDirectory = packageDirectory(rule.label).uri() }
    })

  // Each path is resolved against the root and normalized, so a/../b becomes <root>/b.
  fun workspaceDirectories(cancelChecker: CancelChecker) = WorkspaceDirectoriesResult(items(included), items(excluded))

  private fun items(directories: List<Path>) = directories.map { DirectoryItem(root.resolve(it).normalize().uri()) }

  fun workspaceBazelRepoMapping(cancelChecker: CancelChecker): WorkspaceBazelRepoMappingResult {
    // Every //external:* rule except bind names a repository by the text after the colon:
    // //external:maven gives maven.
    val repositories = query(cancelChecker, null, "//external:*").values.filter { it.kind != "bind" }.map { it.label.substringAfter(':') }
    // The main repository's empty name maps to itself and to the root. Every other repository
    // keeps its own name and maps to <output_base>/external/<name>.
    return WorkspaceBazelRepoMappingResult(mapOf("" to "") + repositories.associateWith { it },
      mapOf("" to root.uri()) + repositories.associateWith { external.resolve(it).uri() })
  }

  // Each srcs label becomes a file path, marked as not generated; the package directory is the
  // single root.
  fun buildTargetSources(cancelChecker: CancelChecker, params: SourcesParams) =
    SourcesResult(Graph(cancelChecker, params.targets).requested.map { rule ->
      SourcesItem(rule.id, rule.attr("srcs").map { SourceItem(sourcePath(it).uri(), SourceItemKind.FILE, false) })
        .apply { roots = listOf(packageDirectory(rule.label).uri()) }
    })

  fun buildTargetResources(cancelChecker: CancelChecker, params: ResourcesParams) =
    ResourcesResult(Graph(cancelChecker, params.targets).requested.map { rule -> ResourcesItem(rule.id, rule.attr("resources").map { sourcePath(it).uri() }) })

  // Compares whole paths, so the document must be exactly the file a srcs label resolves to. This
  // uses viewRules, so the answer is empty unless derive_targets_from_directories is true.
  fun buildTargetInverseSources(cancelChecker: CancelChecker, params: InverseSourcesParams): InverseSourcesResult {
    val file = Path.of(URI(params.textDocument.uri))
    return InverseSourcesResult(viewRules(cancelChecker, null).filter { rule -> rule.attr("srcs").any { sourcePath(it) == file } }.map { it.id })
  }

  // Collects the srcs of every @repository rule in the target's closure.
  fun buildTargetDependencySources(cancelChecker: CancelChecker, params: DependencySourcesParams) = Graph(cancelChecker, params.targets).run {
    DependencySourcesResult(requested.map { rule ->
      DependencySourcesItem(rule.id, closure(rule).filter { it.label.startsWith("@") }.flatMap { it.attr("srcs") }.map { sourcePath(it).uri() })
    })
  }

  // Each repository is listed once. For example, @maven//:a and @maven//:b give one module maven
  // with an empty version; main-repository labels give an empty name and are dropped.
  fun buildTargetDependencyModules(cancelChecker: CancelChecker, params: DependencyModulesParams) = Graph(cancelChecker, params.targets).run {
    DependencyModulesResult(requested.map { rule ->
      DependencyModulesItem(rule.id, closure(rule).map { repository(it.label) }.filter { it.isNotEmpty() }.distinct().map { DependencyModule(it, "") })
    })
  }

  fun buildTargetOutputPaths(cancelChecker: CancelChecker, params: OutputPathsParams) =
    OutputPathsResult(Graph(cancelChecker, params.targets).requested.map { rule ->
      OutputPathsItem(rule.id, rule.outputs.map { OutputPathItem(outputPath(it).uri(), OutputPathItemKind.FILE) })
    })

  // requested("java") keeps only java_ kinds, so scala and kotlin targets get no javac options
  // here.
  fun buildTargetJavacOptions(cancelChecker: CancelChecker, params: JavacOptionsParams) = Graph(cancelChecker, params.targets).run {
    JavacOptionsResult(requested("java").map { JavacOptionsItem(it.id, it.attr("javacopts"), classpath(it), classDirectory(it)) })
  }

  fun buildTargetScalacOptions(cancelChecker: CancelChecker, params: ScalacOptionsParams) = Graph(cancelChecker, params.targets).run {
    ScalacOptionsResult(requested("scala").map { ScalacOptionsItem(it.id, it.attr("scalacopts"), classpath(it), classDirectory(it)) })
  }

  // main_class is read as a list, so a scala_binary without it has no main classes.
  fun buildTargetScalaMainClasses(cancelChecker: CancelChecker, params: ScalaMainClassesParams) =
    ScalaMainClassesResult(Graph(cancelChecker, params.targets).requested.filter { it.kind == "scala_binary" }.map { rule ->
      ScalaMainClassesItem(rule.id, rule.attr("main_class").map { ScalaMainClass(it, rule.attr("args"), rule.attr("jvm_flags")) })
    })

  /** The classes that a scala test's sources declare: each file's package and name. */
  fun buildTargetScalaTestClasses(cancelChecker: CancelChecker, params: ScalaTestClassesParams) =
    ScalaTestClassesResult(Graph(cancelChecker, params.targets).requested.filter { it.kind == "scala_test" }.map { rule ->
      ScalaTestClassesItem(rule.id, rule.attr("srcs").filter { it.endsWith(".scala") }.map(::sourcePath).map { file ->
        val pkg = Files.readAllLines(file).firstNotNullOfOrNull { Regex("^package\\s+([\\w.]+)").find(it)?.groupValues?.get(1) }
        // The first line starting `package x.y` names the package. Foo.scala gives x.y.Foo, or
        // just Foo with no such line, and only one class is reported per file.
        listOfNotNull(pkg, file.fileName.toString().removeSuffix(".scala")).joinToString(".")
      })
    })

  fun buildTargetCppOptions(cancelChecker: CancelChecker, params: CppOptionsParams) = CppOptionsResult(
    Graph(cancelChecker, params.targets).requested("cpp").map { CppOptionsItem(it.id, it.attr("copts"), it.attr("defines"), it.attr("linkopts")) })

  fun buildTargetPythonOptions(cancelChecker: CancelChecker, params: PythonOptionsParams) = PythonOptionsResult(
    Graph(cancelChecker, params.targets).requested("python").map { PythonOptionsItem(it.id, it.attr("interpreter_args")) })

  /** The requested rust targets and the rust rules they depend on, as packages. */
  fun rustWorkspace(cancelChecker: CancelChecker, params: RustWorkspaceParams) = Graph(cancelChecker, params.targets).run {
    val workspace = requested("rust")
    // The closure includes the requested rules themselves, so every workspace rule is also a
    // package; distinct drops rules reached through several paths.
    val packages = workspace.flatMap(::closure).distinct().filter { language(it) == "rust" }
    RustWorkspaceResult(packages.map { rule ->
      val name = rule.label.substringAfter(':')
      val edition = rule.attr("edition").firstOrNull()
      val features = rule.attr("crate_features")
      // Kinds ending in _binary are BIN, those ending in _test are TEST, and any other kind is
      // LIB.
      val kind = if (rule.kind.endsWith("_binary")) RustTargetKind.BIN else if (rule.kind.endsWith("_test")) RustTargetKind.TEST else RustTargetKind.LIB
      val target = RustTarget(name, rule.attr("crate_root").firstOrNull()?.let { sourcePath(it).uri() }, kind, edition, false)
      // Requested rules are WORKSPACE packages and the rest DEPENDENCY. Each package's dependency
      // list keeps only deps found in the graph as rust rules.
      val origin = if (rule in workspace) RustPackageOrigin.WORKSPACE else RustPackageOrigin.DEPENDENCY
      // The version is fixed at 0.0.0, and each crate feature is enabled, with no sub-features.
      RustPackage(rule.label, packageDirectory(rule.label).uri(), name, "0.0.0", origin, edition, listOf(target), listOf(target),
        features.associateWith { setOf() }, features.toSet())
    }, mapOf(), packages.associate { rule ->
      rule.label to rule.attr("deps").filter { rules[it]?.let(::language) == "rust" }.map(::RustDependency)
    }, workspace.map { it.id })
  }

  // Run and test environments differ only in which attribute supplies the main classes.
  fun jvmRunEnvironment(cancelChecker: CancelChecker, params: JvmRunEnvironmentParams) =
    JvmRunEnvironmentResult(Graph(cancelChecker, params.targets).jvmEnvironment("main_class"))

  fun jvmTestEnvironment(cancelChecker: CancelChecker, params: JvmTestEnvironmentParams) =
    JvmTestEnvironmentResult(Graph(cancelChecker, params.targets).jvmEnvironment("test_class"))

  // The classpath leaves out the rule's own jars; jvmBinaryJars returns exactly those.
  fun jvmCompileClasspath(cancelChecker: CancelChecker, params: JvmCompileClasspathParams) = Graph(cancelChecker, params.targets).run {
    JvmCompileClasspathResult(requested(*JVM).map { JvmCompileClasspathItem(it.id, classpath(it)) })
  }

  fun jvmBinaryJars(cancelChecker: CancelChecker, params: JvmBinaryJarsParams) =
    JvmBinaryJarsResult(Graph(cancelChecker, params.targets).requested(*JVM).map { JvmBinaryJarsItem(it.id, jars(it)) })

  /** Local paths inside the root become paths relative to it; the others are left out. */
  fun resolveLocalToRemote(cancelChecker: CancelChecker, params: BazelResolveLocalToRemoteParams) = BazelResolveLocalToRemoteResult(
    params.localPaths.associateWith { Path.of(it).normalize() }.filterValues { it.startsWith(root) }.mapValues { root.relativize(it.value).toString() })

  /** Relative paths become paths under goalLocalDirectory, else the root, kept if they exist. */
  fun resolveRemoteToLocal(cancelChecker: CancelChecker, params: BazelResolveRemoteToLocalParams): BazelResolveRemoteToLocalResult {
    // When goalLocalDirectory is given, it replaces the root as the base. An absolute remote path
    // resolves to itself, and paths not on disk are dropped.
    val base = params.goalLocalDirectory?.let { Path.of(it) } ?: root
    return BazelResolveRemoteToLocalResult(params.remotePaths.associateWith { base.resolve(it) }.filterValues(Files::exists).mapValues { it.value.toString() })
  }

  /** The requested targets that the workspace holds, and every rule they depend on. */
  private inner class Graph(cancelChecker: CancelChecker, targets: List<BuildTargetIdentifier>) {
    /**
     * One query for all targets: //a and //b give `deps(set("//a" "//b"))`. An empty target list
     * skips Bazel entirely.
     */
    val rules = if (targets.isEmpty()) mapOf() else query(cancelChecker, null, "deps(set(${targets.joinToString(" ") { "\"${it.uri}\"" }}))")
    /**
     * Targets the query did not return are dropped, so a result may have fewer items than the
     * request.
     */
    val requested = targets.mapNotNull { rules[it.uri] }

    fun requested(vararg languages: String) = requested.filter { language(it) in languages }

    /** The rule and all the rules it reaches through its inputs. */
    fun closure(rule: Rule, seen: MutableSet<Rule> = linkedSetOf()): Set<Rule> =
      seen.also { if (seen.add(rule)) rule.inputs.mapNotNull(rules::get).forEach { closure(it, seen) } }

    /** The jars of the JVM rules among the transitive dependencies, the rule's own too with [own]. */
    fun classpath(rule: Rule, own: Boolean = false) =
      closure(rule).filter { (own || it != rule) && language(it) in JVM }.flatMap(::jars).filterNot { it.endsWith("_deploy.jar") }

    /**
     * env is a flat list of pairs: [A, 1, B, 2] gives {A=1, B=2}. The working directory is always
     * the root.
     */
    fun jvmEnvironment(mainClass: String) = requested(*JVM).map { rule ->
      JvmEnvironmentItem(rule.id, classpath(rule, own = true), rule.attr("jvm_flags"), root.uri(), rule.attr("env").chunked(2).associate { it[0] to it[1] })
        .apply { mainClasses = rule.attr(mainClass).map { JvmMainClass(it, rule.attr("args")) } }
    }
  }

  // For example, libfoo.jar is kept and libfoo-src.jar is dropped.
  private fun jars(rule: Rule) = rule.outputs.filter { it.endsWith(".jar") && !it.endsWith("-src.jar") }.map { outputPath(it).uri() }

  // //a/b:lib becomes //a/b:, whose empty name leaves the path at <bazel-bin>/a/b.
  private fun classDirectory(rule: Rule) = outputPath(rule.label.substringBefore(':') + ":").uri()

  /** The view's targets: `//dir/...` for each included directory minus each excluded one, manual ones only when allowed. */
  private fun viewRules(cancelChecker: CancelChecker, originId: String?): List<Rule> {
    // Nothing is queried unless derive_targets_from_directories is exactly true and at least one
    // directory is included.
    if (DeriveTargetsFromDirectoriesGetter.get(view)?.value != true || included.isEmpty()) return emptyList()
    // Included [a, b] and excluded [a/c] give `//a/... + //b/... - //a/c/...`.
    val expression = included.joinToString(" + ", transform = ::pattern) + excluded.joinToString("") { " - " + pattern(it) }
    val manual = AllowManualTargetsSyncGetter.get(view)?.value == true
    // Rules tagged manual are kept only when allow_manual_targets_sync is true.
    return query(cancelChecker, originId, expression).values.filter { manual || "manual" !in it.attr("tags") }
  }

  // Normalizing makes ./x into //x/..., and . into //... for the whole workspace.
  private fun pattern(directory: Path) = "//" + directory.normalize().resolve("...")

  /** The rules that [expression] yields; with --keep_going, exit code 3 still gives the rules found. */
  private fun query(cancelChecker: CancelChecker, originId: String?, expression: String): Map<String, Rule> {
    val (exitCode, lines) = bazel.run(cancelChecker, originId,
      listOf("query", "--output=xml", "--noimplicit_deps", "--keep_going", expression), capture = true)
    // Any other code throws IllegalStateException, which fails the request.
    check(exitCode == 0 || exitCode == 3) { "bazel query failed with exit code $exitCode" }
    // Joins the captured stdout lines back into one XML document.
    return Rule.parse(lines.joinToString("\n"))
  }

  /** `//p:f` lies at `<root>/p/f`, `@r//p:f` at `<output_base>/external/r/p/f`. */
  private fun sourcePath(label: String) = path(label, root, external)

  /** Outputs lie under bazel-bin. */
  private fun outputPath(label: String) = path(label, bin, bin.resolve("external"))

  private fun packageDirectory(label: String) = sourcePath(label.substringBefore(':') + ":")

  private fun path(label: String, main: Path, external: Path): Path {
    // The label must contain a colon. @r//p/q:f gives package p/q and name f under repository r;
    // //p:f has an empty repository and uses main.
    val (pkg, name) = label.substringAfter("//").split(':', limit = 2)
    return repository(label).let { if (it.isEmpty()) main else external.resolve(it) }.resolve(pkg).resolve(name)
  }

  // //a:b gives an empty name; @r//a:b gives r.
  private fun repository(label: String) = label.substringBefore("//").removePrefix("@")

  private val info by lazy {
    // Runs once, with a checker that never cancels. Each line such as `output_base: /x` maps
    // output_base to /x.
    bazel.run({}, null, listOf("info"), capture = true).second.associate { it.substringBefore(": ") to it.substringAfter(": ") }
  }
  // getValue throws if info printed no such key.
  private val external by lazy { Path.of(info.getValue("output_base"), "external") }
  private val bin by lazy { Path.of(info.getValue("bazel-bin")) }

  private val Rule.id get() = BuildTargetIdentifier(label)

  // Prefixes are tried in the map's insertion order: java_library gives java, kt_jvm_library gives
  // kotlin, and genrule gives null.
  private fun language(rule: Rule) = LANGUAGES.entries.firstOrNull { rule.kind.startsWith(it.key) }?.value

  private fun Path.uri() = toUri().toString()

  private companion object {
    // Passed with * to requested, and checked with in for classpath filtering.
    val JVM = arrayOf("java", "scala", "kotlin")
    val LANGUAGES = mapOf("java_" to "java", "scala_" to "scala", "kt_" to "kotlin", "cc_" to "cpp", "py_" to "python", "rust_" to "rust")
  }
}
