/*
 * Wraps ProjectSyncService.buildTargetScalaTestClasses as a Function2 value that takes a
 * CancelChecker and ScalaTestClassesParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.ScalaTestClassesParams
import ch.epfl.scala.bsp4j.ScalaTestClassesResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class BuildTargetScalaTestClassesRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, ScalaTestClassesParams, ScalaTestClassesResult?> {
    /**
     * Passes the arguments through untouched; a null or an exception from the service reaches the
     * caller as is.
     */
    override fun invoke(cancelChecker: CancelChecker, params: ScalaTestClassesParams) =
        receiver.buildTargetScalaTestClasses(cancelChecker, params)
}
