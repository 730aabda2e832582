/*
 * Wraps ExecuteService.mobileInstall as a function value of type (CancelChecker,
 * MobileInstallParams) -> MobileInstallResult for use as a plain Kotlin function.
 */
package org.jetbrains.bsp.bazel.server.bsp

import org.eclipse.lsp4j.jsonrpc.CancelChecker
import org.jetbrains.bsp.bazel.server.sync.ExecuteService
import org.jetbrains.bsp.protocol.MobileInstallParams
import org.jetbrains.bsp.protocol.MobileInstallResult

internal class MobileInstallFunction(private val receiver: ExecuteService):
  (CancelChecker, MobileInstallParams) -> MobileInstallResult {
  /**
   * Forwards both arguments unchanged; any cancellation checks happen only inside the service.
   */
  override fun invoke(cancelChecker: CancelChecker, params: MobileInstallParams): MobileInstallResult
      = receiver.mobileInstall(cancelChecker, params)
}
