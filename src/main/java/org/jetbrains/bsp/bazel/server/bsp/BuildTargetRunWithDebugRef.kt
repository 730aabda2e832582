/*
 * Wraps ExecuteService.runWithDebug as a Function2 value that takes a CancelChecker and
 * RunWithDebugParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.RunResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService
import org.jetbrains.bsp.protocol.RunWithDebugParams

internal class BuildTargetRunWithDebugRef(private val receiver: ExecuteService) : Function2<CancelChecker, RunWithDebugParams, RunResult?> {
    /**
     * Its result type is the plain RunResult, the same type the non-debug run wrapper declares.
     */
    override fun invoke(cancelChecker: CancelChecker, params: RunWithDebugParams) =
        receiver.runWithDebug(cancelChecker, params)
}
