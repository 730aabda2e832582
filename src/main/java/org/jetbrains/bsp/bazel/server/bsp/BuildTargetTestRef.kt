/*
 * Wraps ExecuteService.test as a Function2 value that takes a CancelChecker and TestParams and
 * yields a nullable TestResult.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.TestParams
import ch.epfl.scala.bsp4j.TestResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService

internal class BuildTargetTestRef(private val receiver: ExecuteService) : Function2<CancelChecker, TestParams, TestResult?> {
    /**
     * Forwards both arguments unchanged and adds no logic.
     */
    override fun invoke(cancelChecker: CancelChecker, params: TestParams) =
        receiver.test(cancelChecker, params)
}
