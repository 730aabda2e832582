/*
 * Wraps ProjectSyncService.workspaceBazelRepoMapping as a Function1 value, since that request
 * takes no params beyond the CancelChecker.
 */
package org.jetbrains.bsp.bazel.server.bsp

import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService
import org.jetbrains.bsp.protocol.WorkspaceBazelRepoMappingResult

internal class WorkspaceBazelRepoMappingRef(private val receiver: ProjectSyncService) :
  Function1<CancelChecker, WorkspaceBazelRepoMappingResult?> {
  /**
   * Its only input, the checker, is passed straight to the service method.
   */
  override fun invoke(cancelChecker: CancelChecker) =
    receiver.workspaceBazelRepoMapping(cancelChecker)
}
