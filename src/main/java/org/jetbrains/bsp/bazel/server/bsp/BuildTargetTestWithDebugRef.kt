/*
 * Wraps ExecuteService.testWithDebug as a Function2 value that takes a CancelChecker and
 * TestWithDebugParams.
 */
package org.jetbrains.bsp.bazel.server.bsp

import ch.epfl.scala.bsp4j.TestResult
import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService
import org.jetbrains.bsp.protocol.TestWithDebugParams

internal class BuildTargetTestWithDebugRef(private val receiver: ExecuteService) : Function2<CancelChecker, TestWithDebugParams, TestResult?> {
    /**
     * Its result type is the plain TestResult, the same type the non-debug test wrapper declares.
     */
    override fun invoke(cancelChecker: CancelChecker, params: TestWithDebugParams) =
        receiver.testWithDebug(cancelChecker, params)
}
