/*
 * Wraps ProjectSyncService.workspaceDirectories as a Function1 value that takes only a
 * CancelChecker.
 */
package org.jetbrains.bsp.bazel.server.bsp

import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService
import org.jetbrains.bsp.protocol.WorkspaceDirectoriesResult

internal class WorkspaceDirectoriesRef(private val receiver: ProjectSyncService) :
  Function1<CancelChecker, WorkspaceDirectoriesResult?> {
  /**
   * Forwards the checker unchanged and returns the service method's result.
   */
  override fun invoke(cancelChecker: CancelChecker) =
    receiver.workspaceDirectories(cancelChecker)
}
