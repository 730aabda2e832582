/*
 * Wraps ProjectSyncService.jvmCompileClasspath as a function value of type (CancelChecker,
 * JvmCompileClasspathParams) -> JvmCompileClasspathResult, so the call can be passed as a plain
 * Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.JvmCompileClasspathParams
import ch.epfl.scala.bsp4j.JvmCompileClasspathResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class JvmCompileClasspathFunction(private val receiver: ProjectSyncService):
  (CancelChecker, JvmCompileClasspathParams) -> JvmCompileClasspathResult {
  /**
   * Forwards both arguments unchanged and returns the service's result directly.
   */
  override fun invoke(cancelChecker: CancelChecker, params: JvmCompileClasspathParams):
    JvmCompileClasspathResult = receiver.jvmCompileClasspath(cancelChecker, params)
}
