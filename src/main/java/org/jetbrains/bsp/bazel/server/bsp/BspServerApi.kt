package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.*
import java.util.concurrent.CompletableFuture
import kotlin.system.exitProcess
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.eclipse.lsp4j.jsonrpc.CompletableFutures
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest
import org.jetbrains.bsp.bazel.server.sync.ExecuteService
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService
import org.jetbrains.bsp.protocol.*

/** The server's JSON-RPC methods: one adapter per call, each computed asynchronously with its cancel checker. */
internal class BspServerApi(sync: ProjectSyncService, execute: ExecuteService) {
  private val buildTargetsFirstPhase = WorkspaceBuildTargetsFirstPhaseRef(sync)
  private val directories = WorkspaceDirectoriesRef(sync)
  private val bazelRepoMapping = WorkspaceBazelRepoMappingRef(sync)
  private val sources = BuildTargetSourcesRef(sync)
  private val resources = BuildTargetResourcesRef(sync)
  private val inverseSources = InverseSourcesFunction(sync)
  private val dependencySources = DependencySourcesFunction(sync)
  private val dependencyModules = DependencyModulesFunction(sync)
  private val outputPaths = BuildTargetOutputPathsRef(sync)
  private val javacOptions = JavacOptionsFunction(sync)
  private val scalacOptions = BuildTargetScalacOptionsRef(sync)
  private val scalaMainClasses = BuildTargetScalaMainClassesRef(sync)
  private val scalaTestClasses = BuildTargetScalaTestClassesRef(sync)
  private val cppOptions = CppOptionsFunction(sync)
  private val pythonOptions = BuildTargetPythonOptionsRef(sync)
  private val rustWorkspace = RustWorkspaceRef(sync)
  private val jvmRunEnvironment = JvmRunEnvironmentFunction(sync)
  private val jvmTestEnvironment = JvmTestEnvironmentFunction(sync)
  private val jvmCompileClasspath = JvmCompileClasspathFunction(sync)
  private val jvmBinaryJars = JvmBinaryJarsFunction(sync)
  private val resolveLocalToRemote = BazelResolveLocalToRemoteFunction(sync)
  private val resolveRemoteToLocal = BazelResolveRemoteToLocalFunction(sync)
  private val compile = CompileFunction(execute)
  private val test = BuildTargetTestRef(execute)
  private val run = BuildTargetRunRef(execute)
  private val runWithDebug = BuildTargetRunWithDebugRef(execute)
  private val testWithDebug = BuildTargetTestWithDebugRef(execute)
  private val mobileInstall = MobileInstallFunction(execute)
  private val analysisDebug = AnalysisDebugFunction(execute)
  private val cleanCache = CleanCacheFunction(execute)

  @JsonRequest("build/initialize")
  fun initialize(params: InitializeBuildParams): CompletableFuture<InitializeBuildResult> {
    val languages = listOf("java", "scala", "kotlin", "cpp", "python", "rust")
    val capabilities = BuildServerCapabilities().apply {
      compileProvider = CompileProvider(languages)
      testProvider = TestProvider(languages)
      runProvider = RunProvider(languages)
      debugProvider = DebugProvider(languages)
      inverseSourcesProvider = true
      dependencySourcesProvider = true
      dependencyModulesProvider = true
      resourcesProvider = true
      outputPathsProvider = true
      jvmRunEnvironmentProvider = true
      jvmTestEnvironmentProvider = true
      jvmCompileClasspathProvider = true
    }
    return CompletableFuture.completedFuture(InitializeBuildResult("Bazel BSP server", "0.1.0", "2.1.0", capabilities))
  }

  @JsonNotification("build/initialized") fun initialized() {}
  @JsonRequest("build/shutdown") fun shutdown() = CompletableFuture.completedFuture<Any?>(null)
  @JsonNotification("build/exit") fun exit(): Unit = exitProcess(0)

  @JsonRequest("workspace/buildTargetsFirstPhase")
  fun buildTargetsFirstPhase(params: WorkspaceBuildTargetsFirstPhaseParams) = compute(buildTargetsFirstPhase, params)
  @JsonRequest("workspace/directories") fun directories() = CompletableFutures.computeAsync { directories(it) }
  @JsonRequest("workspace/bazelRepoMapping") fun bazelRepoMapping() = CompletableFutures.computeAsync { bazelRepoMapping(it) }
  @JsonRequest("buildTarget/sources") fun sources(params: SourcesParams) = compute(sources, params)
  @JsonRequest("buildTarget/resources") fun resources(params: ResourcesParams) = compute(resources, params)
  @JsonRequest("buildTarget/inverseSources") fun inverseSources(params: InverseSourcesParams) = compute(inverseSources, params)
  @JsonRequest("buildTarget/dependencySources")
  fun dependencySources(params: DependencySourcesParams) = compute(dependencySources, params)
  @JsonRequest("buildTarget/dependencyModules")
  fun dependencyModules(params: DependencyModulesParams) = compute(dependencyModules, params)
  @JsonRequest("buildTarget/outputPaths") fun outputPaths(params: OutputPathsParams) = compute(outputPaths, params)
  @JsonRequest("buildTarget/javacOptions") fun javacOptions(params: JavacOptionsParams) = compute(javacOptions, params)
  @JsonRequest("buildTarget/scalacOptions") fun scalacOptions(params: ScalacOptionsParams) = compute(scalacOptions, params)
  @JsonRequest("buildTarget/scalaMainClasses")
  fun scalaMainClasses(params: ScalaMainClassesParams) = compute(scalaMainClasses, params)
  @JsonRequest("buildTarget/scalaTestClasses")
  fun scalaTestClasses(params: ScalaTestClassesParams) = compute(scalaTestClasses, params)
  @JsonRequest("buildTarget/cppOptions") fun cppOptions(params: CppOptionsParams) = compute(cppOptions, params)
  @JsonRequest("buildTarget/pythonOptions") fun pythonOptions(params: PythonOptionsParams) = compute(pythonOptions, params)
  @JsonRequest("buildTarget/rustWorkspace") fun rustWorkspace(params: RustWorkspaceParams) = compute(rustWorkspace, params)
  @JsonRequest("buildTarget/jvmRunEnvironment")
  fun jvmRunEnvironment(params: JvmRunEnvironmentParams) = compute(jvmRunEnvironment, params)
  @JsonRequest("buildTarget/jvmTestEnvironment")
  fun jvmTestEnvironment(params: JvmTestEnvironmentParams) = compute(jvmTestEnvironment, params)
  @JsonRequest("buildTarget/jvmCompileClasspath")
  fun jvmCompileClasspath(params: JvmCompileClasspathParams) = compute(jvmCompileClasspath, params)
  @JsonRequest("buildTarget/jvmBinaryJars") fun jvmBinaryJars(params: JvmBinaryJarsParams) = compute(jvmBinaryJars, params)
  @JsonRequest("bazel/resolveLocalToRemote")
  fun resolveLocalToRemote(params: BazelResolveLocalToRemoteParams) = compute(resolveLocalToRemote, params)
  @JsonRequest("bazel/resolveRemoteToLocal")
  fun resolveRemoteToLocal(params: BazelResolveRemoteToLocalParams) = compute(resolveRemoteToLocal, params)
  @JsonRequest("buildTarget/compile") fun compile(params: CompileParams) = compute(compile, params)
  @JsonRequest("buildTarget/test") fun test(params: TestParams) = compute(test, params)
  @JsonRequest("buildTarget/run") fun run(params: RunParams) = compute(run, params)
  @JsonRequest("buildTarget/runWithDebug") fun runWithDebug(params: RunWithDebugParams) = compute(runWithDebug, params)
  @JsonRequest("buildTarget/testWithDebug") fun testWithDebug(params: TestWithDebugParams) = compute(testWithDebug, params)
  @JsonRequest("buildTarget/mobileInstall") fun mobileInstall(params: MobileInstallParams) = compute(mobileInstall, params)
  @JsonRequest("buildTarget/analysisDebug") fun analysisDebug(params: AnalysisDebugParams) = compute(analysisDebug, params)
  @JsonRequest("buildTarget/cleanCache") fun cleanCache(params: CleanCacheParams?) = compute(cleanCache, params)

  private fun <P, R> compute(adapter: (CancelChecker, P) -> R, params: P): CompletableFuture<R> =
    CompletableFutures.computeAsync { adapter(it, params) }
}
