/*
 * Wraps ProjectSyncService.buildTargetResources as a Function2 value that takes a CancelChecker
 * and ResourcesParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.ResourcesParams
import ch.epfl.scala.bsp4j.ResourcesResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class BuildTargetResourcesRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, ResourcesParams, ResourcesResult?> {
    /**
     * Adds no logic of its own: a null or thrown result from the service reaches the caller
     * unchanged.
     */
    override fun invoke(cancelChecker: CancelChecker, params: ResourcesParams) =
        receiver.buildTargetResources(cancelChecker, params)
}
