/*
 * Wraps ProjectSyncService.buildTargetJavacOptions as a function value of type (CancelChecker,
 * JavacOptionsParams) -> JavacOptionsResult for use as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.JavacOptionsParams
import ch.epfl.scala.bsp4j.JavacOptionsResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class JavacOptionsFunction(private val receiver: ProjectSyncService):
  (CancelChecker, JavacOptionsParams) -> JavacOptionsResult {
  /**
   * Forwards both arguments unchanged and returns the service's result directly.
   */
  override fun invoke(cancelChecker: CancelChecker, params: JavacOptionsParams):
    JavacOptionsResult = receiver.buildTargetJavacOptions(cancelChecker, params)
}
