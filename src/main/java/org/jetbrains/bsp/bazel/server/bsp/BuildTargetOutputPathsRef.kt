/*
 * Wraps ProjectSyncService.buildTargetOutputPaths as a Function2 value that takes a CancelChecker
 * and OutputPathsParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.OutputPathsParams
import ch.epfl.scala.bsp4j.OutputPathsResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class BuildTargetOutputPathsRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, OutputPathsParams, OutputPathsResult?> {
    /**
     * Passes both arguments straight through; the return type, inferred from the service method,
     * must fit the nullable result.
     */
    override fun invoke(cancelChecker: CancelChecker, params: OutputPathsParams) =
        receiver.buildTargetOutputPaths(cancelChecker, params)
}
