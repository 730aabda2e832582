/*
 * Wraps ExecuteService.analysisDebug as a function value of type (CancelChecker,
 * AnalysisDebugParams) -> AnalysisDebugResult, so callers can hold the call as a plain Kotlin
 * function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService
import org.jetbrains.bsp.protocol.AnalysisDebugParams
import org.jetbrains.bsp.protocol.AnalysisDebugResult

internal class AnalysisDebugFunction(private val receiver: ExecuteService):
  (CancelChecker, AnalysisDebugParams) -> AnalysisDebugResult {
  /**
   * Passes both arguments straight through and returns the service's result unchanged, checking
   * nothing itself.
   */
  override fun invoke(cancelChecker: CancelChecker, params: AnalysisDebugParams):
    AnalysisDebugResult = receiver.analysisDebug(cancelChecker, params)
}
