/*
 * Wraps ProjectSyncService.buildTargetPythonOptions as a Function2 value that takes a
 * CancelChecker and PythonOptionsParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.PythonOptionsParams
import ch.epfl.scala.bsp4j.PythonOptionsResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ProjectSyncService

internal class BuildTargetPythonOptionsRef(private val receiver: ProjectSyncService) : Function2<CancelChecker, PythonOptionsParams, PythonOptionsResult?> {
    /**
     * The same CancelChecker is handed on, so cancellation stays the service method's concern; its
     * result is returned as is.
     */
    override fun invoke(cancelChecker: CancelChecker, params: PythonOptionsParams) =
        receiver.buildTargetPythonOptions(cancelChecker, params)
}
