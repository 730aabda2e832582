/*
 * Wraps ProjectSyncService.rustWorkspace as a Function2 value that takes a CancelChecker and
 * RustWorkspaceParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.RustWorkspaceParams
import ch.epfl.scala.bsp4j.RustWorkspaceResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class RustWorkspaceRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, RustWorkspaceParams, RustWorkspaceResult?> {
    /**
     * Forwards both arguments unchanged; the inferred return type must fit the nullable
     * RustWorkspaceResult.
     */
    override fun invoke(cancelChecker: CancelChecker, params: RustWorkspaceParams) =
        receiver.rustWorkspace(cancelChecker, params)
}
