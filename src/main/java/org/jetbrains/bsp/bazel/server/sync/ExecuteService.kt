package org.jetbrains.bsp.bazel.server.sync

import ch.epfl.scala.bsp4j.*
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.protocol.*

/** Runs the build, test, run, debug, mobile-install and clean calls with Bazel. */
internal class ExecuteService(private val bazel: BazelRunner) {
  fun compile(cancelChecker: CancelChecker, params: CompileParams): CompileResult = TODO("not yet")
  fun test(cancelChecker: CancelChecker, params: TestParams): TestResult = TODO("not yet")
  fun run(cancelChecker: CancelChecker, params: RunParams): RunResult = TODO("not yet")
  fun runWithDebug(cancelChecker: CancelChecker, params: RunWithDebugParams): RunResult = TODO("not yet")
  fun testWithDebug(cancelChecker: CancelChecker, params: TestWithDebugParams): TestResult = TODO("not yet")
  fun mobileInstall(cancelChecker: CancelChecker, params: MobileInstallParams): MobileInstallResult = TODO("not yet")
  fun analysisDebug(cancelChecker: CancelChecker, params: AnalysisDebugParams): AnalysisDebugResult = TODO("not yet")
  fun clean(cancelChecker: CancelChecker, params: CleanCacheParams?): CleanCacheResult = TODO("not yet")
}
