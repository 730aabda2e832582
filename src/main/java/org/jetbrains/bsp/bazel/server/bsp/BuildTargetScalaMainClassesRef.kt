/*
 * Wraps ProjectSyncService.buildTargetScalaMainClasses as a Function2 value that takes a
 * CancelChecker and ScalaMainClassesParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.ScalaMainClassesParams
import ch.epfl.scala.bsp4j.ScalaMainClassesResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class BuildTargetScalaMainClassesRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, ScalaMainClassesParams, ScalaMainClassesResult?> {
    /**
     * The return type is inferred from the service method and must be assignable to the nullable
     * ScalaMainClassesResult.
     */
    override fun invoke(cancelChecker: CancelChecker, params: ScalaMainClassesParams) =
        receiver.buildTargetScalaMainClasses(cancelChecker, params)
}
