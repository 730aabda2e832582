/*
 * Wraps ProjectSyncService.buildTargetCppOptions as a function value of type (CancelChecker,
 * CppOptionsParams) -> CppOptionsResult for use as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.CppOptionsParams
import ch.epfl.scala.bsp4j.CppOptionsResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class CppOptionsFunction(private val receiver: ProjectSyncService):
  (CancelChecker, CppOptionsParams) -> CppOptionsResult {
  /**
   * Forwards both arguments unchanged and returns the service's result directly.
   */
  override fun invoke(cancelChecker: CancelChecker, params: CppOptionsParams): CppOptionsResult
      = receiver.buildTargetCppOptions(cancelChecker, params)
}
