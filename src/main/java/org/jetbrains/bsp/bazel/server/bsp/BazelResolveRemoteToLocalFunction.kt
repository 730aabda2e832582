/*
 * Wraps ProjectSyncService.resolveRemoteToLocal as a function value of type (CancelChecker,
 * BazelResolveRemoteToLocalParams) -> BazelResolveRemoteToLocalResult, so the call can be stored
 * or passed as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService
import org.jetbrains.bsp.protocol.BazelResolveRemoteToLocalParams
import org.jetbrains.bsp.protocol.BazelResolveRemoteToLocalResult

internal class BazelResolveRemoteToLocalFunction(private val receiver: ProjectSyncService):
  (CancelChecker, BazelResolveRemoteToLocalParams) -> BazelResolveRemoteToLocalResult {
  /**
   * Forwards the cancel checker and params unchanged; any cancellation checks happen only inside
   * the service.
   */
  override fun invoke(cancelChecker: CancelChecker, params: BazelResolveRemoteToLocalParams):
    BazelResolveRemoteToLocalResult = receiver.resolveRemoteToLocal(cancelChecker, params)
}
