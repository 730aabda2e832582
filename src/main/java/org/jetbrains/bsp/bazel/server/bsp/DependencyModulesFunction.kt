/*
 * Wraps ProjectSyncService.buildTargetDependencyModules as a function value of type
 * (CancelChecker, DependencyModulesParams) -> DependencyModulesResult, so the call can be passed
 * as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.DependencyModulesParams
import ch.epfl.scala.bsp4j.DependencyModulesResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class DependencyModulesFunction(private val receiver: ProjectSyncService):
  (CancelChecker, DependencyModulesParams) -> DependencyModulesResult {
  /**
   * Forwards both arguments unchanged; the result comes directly from the service.
   */
  override fun invoke(cancelChecker: CancelChecker, params: DependencyModulesParams):
    DependencyModulesResult = receiver.buildTargetDependencyModules(cancelChecker, params)
}
