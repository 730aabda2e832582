/*
 * Wraps ProjectSyncService.jvmTestEnvironment as a function value of type (CancelChecker,
 * JvmTestEnvironmentParams) -> JvmTestEnvironmentResult, so the call can be passed as a plain
 * Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.JvmTestEnvironmentParams
import ch.epfl.scala.bsp4j.JvmTestEnvironmentResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class JvmTestEnvironmentFunction(private val receiver: ProjectSyncService):
  (CancelChecker, JvmTestEnvironmentParams) -> JvmTestEnvironmentResult {
  /**
   * Forwards both arguments unchanged and returns the service's result directly.
   */
  override fun invoke(cancelChecker: CancelChecker, params: JvmTestEnvironmentParams):
    JvmTestEnvironmentResult = receiver.jvmTestEnvironment(cancelChecker, params)
}
