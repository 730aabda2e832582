/*
 * Wraps ProjectSyncService.jvmBinaryJars as a function value of type (CancelChecker,
 * JvmBinaryJarsParams) -> JvmBinaryJarsResult for use as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService
import org.jetbrains.bsp.protocol.JvmBinaryJarsParams
import org.jetbrains.bsp.protocol.JvmBinaryJarsResult

internal class JvmBinaryJarsFunction(private val receiver: ProjectSyncService):
  (CancelChecker, JvmBinaryJarsParams) -> JvmBinaryJarsResult {
  /**
   * Forwards both arguments unchanged and returns the service's result directly.
   */
  override fun invoke(cancelChecker: CancelChecker, params: JvmBinaryJarsParams):
    JvmBinaryJarsResult = receiver.jvmBinaryJars(cancelChecker, params)
}
