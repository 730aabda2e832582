/*
 * Exposes the server's JSON-RPC surface: lsp4j finds the annotated methods and routes each message
 * by its method name. The lifecycle methods answer directly. Every other request builds an adapter
 * around ProjectSyncService (for reads of the build graph) or ExecuteService (for running Bazel)
 * and hands it to compute. The work then runs off the message thread, and cancelling the future
 * reaches the adapter's checker.
 */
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

/** The server's JSON-RPC methods: each call runs its adapter asynchronously, with its cancel checker. */
internal class BspServerApi(private val sync: ProjectSyncService, private val execute: ExecuteService) {

  @JsonRequest("build/initialize")
  fun initialize(params: InitializeBuildParams): CompletableFuture<InitializeBuildResult> {
    // The same six language ids are declared for compile, test, run and debug. ProjectSyncService
    // maps rule kinds to these same names.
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
    // Answers at once, without running Bazel: display name, server version, BSP version and the
    // capabilities above.
    return CompletableFuture.completedFuture(InitializeBuildResult("Bazel BSP server", "0.1.0", "2.1.0", capabilities))
  }

  // Nothing to do; the project view was already loaded at startup.
  @JsonNotification("build/initialized")
  fun initialized() {}

  // Only answers with null; the process keeps running until build/exit.
  @JsonRequest("build/shutdown")
  fun shutdown() = CompletableFuture.completedFuture<Any?>(null)

  // Ends the process with status 0 straight away, whatever requests are still running.
  @JsonNotification("build/exit")
  fun exit(): Unit = exitProcess(0)

  // A new adapter is built for every call, over the one shared service.
  @JsonRequest("workspace/buildTargetsFirstPhase")
  fun buildTargetsFirstPhase(params: WorkspaceBuildTargetsFirstPhaseParams) = compute(WorkspaceBuildTargetsFirstPhaseRef(sync), params)

  // This request and bazelRepoMapping take no params, so they call the adapter with only the
  // cancel checker and skip compute.
  @JsonRequest("workspace/directories")
  fun directories() = CompletableFutures.computeAsync { WorkspaceDirectoriesRef(sync)(it) }

  @JsonRequest("workspace/bazelRepoMapping")
  fun bazelRepoMapping() = CompletableFutures.computeAsync { WorkspaceBazelRepoMappingRef(sync)(it) }

  @JsonRequest("buildTarget/sources")
  fun sources(params: SourcesParams) = compute(BuildTargetSourcesRef(sync), params)

  @JsonRequest("buildTarget/resources")
  fun resources(params: ResourcesParams) = compute(BuildTargetResourcesRef(sync), params)

  @JsonRequest("buildTarget/inverseSources")
  fun inverseSources(params: InverseSourcesParams) = compute(InverseSourcesFunction(sync), params)

  @JsonRequest("buildTarget/dependencySources")
  fun dependencySources(params: DependencySourcesParams) = compute(DependencySourcesFunction(sync), params)

  @JsonRequest("buildTarget/dependencyModules")
  fun dependencyModules(params: DependencyModulesParams) = compute(DependencyModulesFunction(sync), params)

  @JsonRequest("buildTarget/outputPaths")
  fun outputPaths(params: OutputPathsParams) = compute(BuildTargetOutputPathsRef(sync), params)

  @JsonRequest("buildTarget/javacOptions")
  fun javacOptions(params: JavacOptionsParams) = compute(JavacOptionsFunction(sync), params)

  @JsonRequest("buildTarget/scalacOptions")
  fun scalacOptions(params: ScalacOptionsParams) = compute(BuildTargetScalacOptionsRef(sync), params)

  @JsonRequest("buildTarget/scalaMainClasses")
  fun scalaMainClasses(params: ScalaMainClassesParams) = compute(BuildTargetScalaMainClassesRef(sync), params)

  @JsonRequest("buildTarget/scalaTestClasses")
  fun scalaTestClasses(params: ScalaTestClassesParams) = compute(BuildTargetScalaTestClassesRef(sync), params)

  @JsonRequest("buildTarget/cppOptions")
  fun cppOptions(params: CppOptionsParams) = compute(CppOptionsFunction(sync), params)

  @JsonRequest("buildTarget/pythonOptions")
  fun pythonOptions(params: PythonOptionsParams) = compute(BuildTargetPythonOptionsRef(sync), params)

  @JsonRequest("buildTarget/rustWorkspace")
  fun rustWorkspace(params: RustWorkspaceParams) = compute(RustWorkspaceRef(sync), params)

  @JsonRequest("buildTarget/jvmRunEnvironment")
  fun jvmRunEnvironment(params: JvmRunEnvironmentParams) = compute(JvmRunEnvironmentFunction(sync), params)

  @JsonRequest("buildTarget/jvmTestEnvironment")
  fun jvmTestEnvironment(params: JvmTestEnvironmentParams) = compute(JvmTestEnvironmentFunction(sync), params)

  @JsonRequest("buildTarget/jvmCompileClasspath")
  fun jvmCompileClasspath(params: JvmCompileClasspathParams) = compute(JvmCompileClasspathFunction(sync), params)

  @JsonRequest("buildTarget/jvmBinaryJars")
  fun jvmBinaryJars(params: JvmBinaryJarsParams) = compute(JvmBinaryJarsFunction(sync), params)

  @JsonRequest("bazel/resolveLocalToRemote")
  fun resolveLocalToRemote(params: BazelResolveLocalToRemoteParams) = compute(BazelResolveLocalToRemoteFunction(sync), params)

  @JsonRequest("bazel/resolveRemoteToLocal")
  fun resolveRemoteToLocal(params: BazelResolveRemoteToLocalParams) = compute(BazelResolveRemoteToLocalFunction(sync), params)

  // From here on, requests run Bazel through ExecuteService; the ones above read the graph through
  // ProjectSyncService.
  @JsonRequest("buildTarget/compile")
  fun compile(params: CompileParams) = compute(CompileFunction(execute), params)

  @JsonRequest("buildTarget/test")
  fun test(params: TestParams) = compute(BuildTargetTestRef(execute), params)

  @JsonRequest("buildTarget/run")
  fun run(params: RunParams) = compute(BuildTargetRunRef(execute), params)

  @JsonRequest("buildTarget/runWithDebug")
  fun runWithDebug(params: RunWithDebugParams) = compute(BuildTargetRunWithDebugRef(execute), params)

  @JsonRequest("buildTarget/testWithDebug")
  fun testWithDebug(params: TestWithDebugParams) = compute(BuildTargetTestWithDebugRef(execute), params)

  @JsonRequest("buildTarget/mobileInstall")
  fun mobileInstall(params: MobileInstallParams) = compute(MobileInstallFunction(execute), params)

  @JsonRequest("buildTarget/analysisDebug")
  fun analysisDebug(params: AnalysisDebugParams) = compute(AnalysisDebugFunction(execute), params)

  // The params may be null for this request.
  @JsonRequest("buildTarget/cleanCache")
  fun cleanCache(params: CleanCacheParams?) = compute(CleanCacheFunction(execute), params)

  // CompletableFutures.computeAsync passes a CancelChecker tied to the returned future. When the
  // client cancels the request, isCanceled turns true inside the adapter, and BazelRunner polls
  // that to stop Bazel.
  private fun <P, R> compute(adapter: (CancelChecker, P) -> R, params: P): CompletableFuture<R> =
    CompletableFutures.computeAsync { adapter(it, params) }
}
