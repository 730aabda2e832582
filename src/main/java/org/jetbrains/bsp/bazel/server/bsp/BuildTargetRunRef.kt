/*
 * Wraps ExecuteService.run as a Function2 value that takes a CancelChecker and RunParams and
 * yields a nullable RunResult.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.RunParams
import ch.epfl.scala.bsp4j.RunResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService

internal class BuildTargetRunRef(private val receiver: ExecuteService) : Function2<CancelChecker, RunParams, RunResult?> {
    /**
     * Forwards both arguments in their original order.
     */
    override fun invoke(cancelChecker: CancelChecker, params: RunParams) =
        receiver.run(cancelChecker, params)
}
