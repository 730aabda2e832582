/*
 * Wraps ProjectSyncService.buildTargetInverseSources as a function value of type (CancelChecker,
 * InverseSourcesParams) -> InverseSourcesResult, so the call can be passed as a plain Kotlin
 * function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.InverseSourcesParams
import ch.epfl.scala.bsp4j.InverseSourcesResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class InverseSourcesFunction(private val receiver: ProjectSyncService):
  (CancelChecker, InverseSourcesParams) -> InverseSourcesResult {
  /**
   * Forwards both arguments unchanged and returns the service's result directly.
   */
  override fun invoke(cancelChecker: CancelChecker, params: InverseSourcesParams):
    InverseSourcesResult = receiver.buildTargetInverseSources(cancelChecker, params)
}
