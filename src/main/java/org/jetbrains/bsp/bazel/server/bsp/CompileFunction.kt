/*
 * Wraps ExecuteService.compile as a function value of type (CancelChecker, CompileParams) ->
 * CompileResult for use as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.CompileParams
import ch.epfl.scala.bsp4j.CompileResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService

internal class CompileFunction(private val receiver: ExecuteService):
  (CancelChecker, CompileParams) -> CompileResult {
  /**
   * Returns whatever compile returns, with no extra handling of its own.
   */
  override fun invoke(cancelChecker: CancelChecker, params: CompileParams): CompileResult
      = receiver.compile(cancelChecker, params)
}
