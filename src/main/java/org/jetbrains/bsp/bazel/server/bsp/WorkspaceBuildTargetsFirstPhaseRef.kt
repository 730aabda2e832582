/*
 * Wraps ProjectSyncService.workspaceBuildFirstPhase as a Function2 value that takes a
 * CancelChecker and WorkspaceBuildTargetsFirstPhaseParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.WorkspaceBuildTargetsResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService
import org.jetbrains.bsp.protocol.WorkspaceBuildTargetsFirstPhaseParams

internal class WorkspaceBuildTargetsFirstPhaseRef(private val receiver: ProjectSyncService) :
  Function2<CancelChecker, WorkspaceBuildTargetsFirstPhaseParams, WorkspaceBuildTargetsResult?> {
  /**
   * Unlike the other wrappers, the service method's name differs from the params type, and it
   * yields the ordinary WorkspaceBuildTargetsResult.
   */
  override fun invoke(cancelChecker: CancelChecker, params: WorkspaceBuildTargetsFirstPhaseParams) =
    receiver.workspaceBuildFirstPhase(cancelChecker, params)
}
