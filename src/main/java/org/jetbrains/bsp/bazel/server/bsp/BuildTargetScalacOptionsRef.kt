/*
 * Wraps ProjectSyncService.buildTargetScalacOptions as a Function2 value that takes a
 * CancelChecker and ScalacOptionsParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.ScalacOptionsParams
import ch.epfl.scala.bsp4j.ScalacOptionsResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class BuildTargetScalacOptionsRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, ScalacOptionsParams, ScalacOptionsResult?> {
    /**
     * Forwards both arguments unchanged; the inferred return type must fit the nullable
     * ScalacOptionsResult.
     */
    override fun invoke(cancelChecker: CancelChecker, params: ScalacOptionsParams) =
        receiver.buildTargetScalacOptions(cancelChecker, params)
}
