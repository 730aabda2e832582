/*
 * Wraps ProjectSyncService.buildTargetSources as a Function2 value that takes a CancelChecker and
 * SourcesParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.SourcesParams
import ch.epfl.scala.bsp4j.SourcesResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class BuildTargetSourcesRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, SourcesParams, SourcesResult?> {
    /**
     * The service method receives the same CancelChecker, so it alone decides when cancellation is
     * checked.
     */
    override fun invoke(cancelChecker: CancelChecker, params: SourcesParams) =
        receiver.buildTargetSources(cancelChecker, params)
}
