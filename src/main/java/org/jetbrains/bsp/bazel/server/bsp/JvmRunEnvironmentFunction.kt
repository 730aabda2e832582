/*
 * Wraps ProjectSyncService.jvmRunEnvironment as a function value of type (CancelChecker,
 * JvmRunEnvironmentParams) -> JvmRunEnvironmentResult, so the call can be passed as a plain Kotlin
 * function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.JvmRunEnvironmentParams
import ch.epfl.scala.bsp4j.JvmRunEnvironmentResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class JvmRunEnvironmentFunction(private val receiver: ProjectSyncService):
  (CancelChecker, JvmRunEnvironmentParams) -> JvmRunEnvironmentResult {
  /**
   * Forwards both arguments unchanged and returns the service's result directly.
   */
  override fun invoke(cancelChecker: CancelChecker, params: JvmRunEnvironmentParams):
    JvmRunEnvironmentResult = receiver.jvmRunEnvironment(cancelChecker, params)
}
