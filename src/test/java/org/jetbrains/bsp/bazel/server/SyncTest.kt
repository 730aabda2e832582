/*
 * Asks the shared server for per-target sync answers about the sample workspace and compares the
 * fields that matter as one flattened list per assertion. Requests carry target URIs built from
 * labels. Workspace paths are turned into the file URIs the server is expected to return. Build
 * outputs are compared by file name, or by the part after a fixed directory, so the location of
 * Bazel's output tree does not matter.
 */
package org.jetbrains.bsp.bazel.server

import ch.epfl.scala.bsp4j.*
import org.jetbrains.bsp.bazel.server.BspClient.Companion.ROOT
import org.jetbrains.bsp.bazel.server.BspClient.Companion.server
import org.jetbrains.bsp.protocol.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The sync jobs against the sample's build graph; a label the workspace lacks is left out. */
class SyncTest {
  private inline fun <reified T> ask(method: String, vararg labels: String) =
    server.request<T>(method, mapOf("targets" to labels.map { mapOf("uri" to it) }))

  private fun uri(path: String) = ROOT.resolve(path).toUri().toString()
  /**
   * A URI ending in /liblib.jar gives liblib.jar.
   */
  private fun names(uris: List<String>) = uris.map { it.substringAfterLast('/') }

  @Test
  fun repoMapping() {
    val result = server.request<WorkspaceBazelRepoMappingResult>("workspace/bazelRepoMapping", null)
    val names = listOf("", "extlib")
    assertEquals(names + listOf("file://$ROOT", "extlib"), names.map(result.apparentRepoNameToCanonicalName::getValue) +
      names.map { result.canonicalRepoNameToPath.getValue(it).substringAfter("external/").trimEnd('/') })
  }

  @Test
  fun sources() {
    // The missing label gets no item, so single holds only if hello alone is answered; its roots
    // hold the source's directory.
    val item = ask<SourcesResult>("buildTarget/sources", "//app:hello", "//app:missing").items.single()
    assertEquals(listOf(uri("app/hello.sh"), uri("app")), item.sources.map { it.uri } + item.roots)
  }

  @Test
  fun resources() = assertEquals(listOf(uri("java/lib.properties")), ask<ResourcesResult>("buildTarget/resources", "//java:lib").items.single().resources)

  @Test
  fun inverseSources() {
    val result = server.request<InverseSourcesResult>("buildTarget/inverseSources", InverseSourcesParams(TextDocumentIdentifier(uri("rust/lib.rs"))))
    // Both the library and its test own lib.rs, and comparing sets ignores the order they come in.
    assertEquals(setOf("//rust:greeter", "//rust:greeter_test"), result.targets.map { it.uri }.toSet())
  }

  @Test
  fun dependencySourcesAndModules() {
    val sources = ask<DependencySourcesResult>("buildTarget/dependencySources", "//app:hello", "//cc:lib").items
    // //cc:lib still gets an item, with no sources, so items line up one per requested target.
    assertEquals(listOf(listOf("extlib/lib.sh"), listOf()), sources.map { item -> item.sources.map { it.substringAfter("external/") } })
    val modules = ask<DependencyModulesResult>("buildTarget/dependencyModules", "//app:hello").items.single().modules
    assertEquals(listOf("extlib"), modules.map { it.name })
  }

  /**
   * Only the part after fastbuild/ is compared, so the output base does not matter.
   */
  @Test
  fun outputPaths() = assertEquals(listOf("bin/scala/main.jar"),
    ask<OutputPathsResult>("buildTarget/outputPaths", "//scala:main").items.single().outputPaths.map { it.uri.substringAfter("fastbuild/") })

  @Test
  fun javacAndScalacOptions() {
    val javac = ask<JavacOptionsResult>("buildTarget/javacOptions", "//java:app", "//java:lib", "//cc:lib").items
    // Items are read by position in request order: app's classpath holds only liblib.jar, and lib
    // has -Xlint:all with an empty classpath.
    assertEquals(listOf(listOf("liblib.jar"), listOf("-Xlint:all")), listOf(names(javac[0].classpath), javac[1].options + javac[1].classpath))
    val scalac = ask<ScalacOptionsResult>("buildTarget/scalacOptions", "//scala:core", "//scala:main").items
    // core's options and main's classpath are checked, and main is expected to see core's jar.
    assertEquals(listOf(listOf("-deprecation"), listOf("core.jar")), listOf(scalac[0].options, names(scalac[1].classpath)))
  }

  @Test
  fun scalaMainAndTestClasses() {
    // //scala:core contributes no item, so only main's single class is checked.
    val main = ask<ScalaMainClassesResult>("buildTarget/scalaMainClasses", "//scala:main", "//scala:core").items.single().classes.single()
    assertEquals(listOf("sample.Main", "world", "-Xss4m"), listOf(main.className) + main.arguments + main.jvmOptions)
    assertEquals(listOf("sample.CoreTest"), ask<ScalaTestClassesResult>("buildTarget/scalaTestClasses", "//scala:core_test").items.single().classes)
  }

  @Test
  fun cppAndPythonOptions() {
    // Only //cc:lib answers, and //app:hello yields no item.
    val cpp = ask<CppOptionsResult>("buildTarget/cppOptions", "//cc:lib", "//app:hello").items.single()
    assertEquals(listOf("-Wall", "GREETING=1", "-lm"), cpp.copts + cpp.defines + cpp.linkopts)
    assertEquals(listOf("-O"), ask<PythonOptionsResult>("buildTarget/pythonOptions", "//py:tool").items.single().interpreterOptions)
  }

  @Test
  fun rustWorkspace() {
    val result = ask<RustWorkspaceResult>("buildTarget/rustWorkspace", "//rust:greet")
    val (greet, greeter) = result.packages
    // The packages come in order greet, then greeter, and the dependency's enabled features are
    // just loud.
    assertEquals(listOf("workspace", "dependency", "loud"), listOf(greet.origin, greeter.origin) + greeter.enabledFeatures)
    assertEquals(listOf(RustTargetKind.BIN, uri("rust/lib.rs")), listOf(greet.resolvedTargets[0].kind, greeter.resolvedTargets[0].crateRootUrl))
    // dependencies is keyed by the depending label and names the packages it uses.
    assertEquals(listOf("//rust:greeter"), result.dependencies.getValue("//rust:greet").map { it.pkg })
  }

  @Test
  fun jvmEnvironments() {
    val run = ask<JvmRunEnvironmentResult>("buildTarget/jvmRunEnvironment", "//scala:main").items.single()
    // The run classpath puts the target's own jar before its dependency's.
    assertEquals(listOf("main.jar", "core.jar", "GREETING=hello", "world"),
      names(run.classpath) + run.environmentVariables.map { "${it.key}=${it.value}" } + run.mainClasses.single().arguments)
    val test = ask<JvmTestEnvironmentResult>("buildTarget/jvmTestEnvironment", "//java:lib_test").items.single()
    assertEquals("sample.LibTest", test.mainClasses.single().className)
  }

  @Test
  fun jvmClasspathAndBinaryJars() {
    assertEquals(listOf("liblib.jar"), names(ask<JvmCompileClasspathResult>("buildTarget/jvmCompileClasspath", "//java:app").items.single().classpath))
    assertEquals(listOf("app.jar", "app_deploy.jar"), names(ask<JvmBinaryJarsResult>("buildTarget/jvmBinaryJars", "//java:app").items.single().jars))
  }

  @Test
  fun resolvePaths() {
    val local = BazelResolveLocalToRemoteParams(null, listOf("$ROOT/app/hello.sh", "/etc/hosts"))
    // /etc/hosts lies outside the workspace and is left out of the map.
    assertEquals(mapOf("$ROOT/app/hello.sh" to "app/hello.sh"), server.request<BazelResolveLocalToRemoteResult>("bazel/resolveLocalToRemote", local).resolvedPaths)
    val remote = BazelResolveRemoteToLocalParams(null, listOf("hello.sh", "absent.sh"), "$ROOT/app")
    // Remote names resolve against goalLocalDirectory; absent.sh, expected to have no file there,
    // is left out.
    assertEquals(mapOf("hello.sh" to "$ROOT/app/hello.sh"), server.request<BazelResolveRemoteToLocalResult>("bazel/resolveRemoteToLocal", remote).resolvedPaths)
  }
}
