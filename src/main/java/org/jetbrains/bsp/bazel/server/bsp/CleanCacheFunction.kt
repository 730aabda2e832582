/*
 * Wraps ExecuteService.clean as a function value whose params may be null, so the call can be
 * passed as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.CleanCacheParams
import ch.epfl.scala.bsp4j.CleanCacheResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService

internal class CleanCacheFunction(private val receiver: ExecuteService):
  (CancelChecker, CleanCacheParams?) -> CleanCacheResult {
  /**
   * A null params value is not replaced or rejected here; it goes to clean as is.
   */
  override fun invoke(cancelChecker: CancelChecker, params: CleanCacheParams?): CleanCacheResult
      = receiver.clean(cancelChecker, params)
}
