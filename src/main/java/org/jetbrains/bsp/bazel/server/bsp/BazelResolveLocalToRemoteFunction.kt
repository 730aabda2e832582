/*
 * Wraps ProjectSyncService.resolveLocalToRemote as a function value of type (CancelChecker,
 * BazelResolveLocalToRemoteParams) -> BazelResolveLocalToRemoteResult, so the call can be stored
 * or passed as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService
import org.jetbrains.bsp.protocol.BazelResolveLocalToRemoteParams
import org.jetbrains.bsp.protocol.BazelResolveLocalToRemoteResult

internal class BazelResolveLocalToRemoteFunction(private val receiver: ProjectSyncService):
  (CancelChecker, BazelResolveLocalToRemoteParams) -> BazelResolveLocalToRemoteResult {
  /**
   * Forwards the cancel checker and params unchanged; any cancellation checks happen only inside
   * the service.
   */
  override fun invoke(cancelChecker: CancelChecker, params: BazelResolveLocalToRemoteParams):
    BazelResolveLocalToRemoteResult = receiver.resolveLocalToRemote(cancelChecker, params)
}
