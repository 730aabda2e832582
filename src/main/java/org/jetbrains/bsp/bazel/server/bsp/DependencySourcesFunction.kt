/*
 * Wraps ProjectSyncService.buildTargetDependencySources as a function value of type
 * (CancelChecker, DependencySourcesParams) -> DependencySourcesResult, so the call can be passed
 * as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.DependencySourcesParams
import ch.epfl.scala.bsp4j.DependencySourcesResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class DependencySourcesFunction(private val receiver: ProjectSyncService):
  (CancelChecker, DependencySourcesParams) -> DependencySourcesResult {
  /**
   * Forwards both arguments unchanged; the result comes directly from the service.
   */
  override fun invoke(cancelChecker: CancelChecker, params: DependencySourcesParams):
    DependencySourcesResult = receiver.buildTargetDependencySources(cancelChecker, params)
}
