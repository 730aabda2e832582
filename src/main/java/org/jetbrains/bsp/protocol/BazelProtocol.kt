/*
 * Data classes for the parameters and results of server methods that bsp4j does not define,
 * reusing bsp4j's BuildTargetIdentifier, RunParams, TestParams and StatusCode where needed.
 */
package org.jetbrains.bsp.protocol

import ch.epfl.scala.bsp4j.*

/** Protocol types that bsp4j lacks, with the fields that the server uses. */
data class WorkspaceBuildTargetsFirstPhaseParams(val originId: String?)

data class DirectoryItem(val uri: String)

/**
 * ServerTest expects the workspace root in the included list and its excluded subdirectory in the
 * other.
 */
data class WorkspaceDirectoriesResult(val includedDirectories: List<DirectoryItem>, val excludedDirectories: List<DirectoryItem>)

/**
 * The two maps chain: an apparent name gives a canonical name, which gives a path; SyncTest
 * expects extlib's path to lie under external/.
 */
data class WorkspaceBazelRepoMappingResult(
  val apparentRepoNameToCanonicalName: Map<String, String>,
  val canonicalRepoNameToPath: Map<String, String>,
)

data class JvmBinaryJarsParams(val targets: List<BuildTargetIdentifier>)

data class JvmBinaryJarsItem(val target: BuildTargetIdentifier, val jars: List<String>)

data class JvmBinaryJarsResult(val items: List<JvmBinaryJarsItem>)

/** The debugger that a run or test waits for. */
data class RemoteDebugData(val debugType: String, val port: Int)

data class RunWithDebugParams(val originId: String?, val runParams: RunParams, val debug: RemoteDebugData?)

data class TestWithDebugParams(val originId: String?, val testParams: TestParams, val debug: RemoteDebugData?)

/**
 * Sent by name; ExecuteTest expects COLD to reach Bazel as --start=cold.
 */
enum class MobileInstallStartType { NO, COLD, WARM, DEBUG }

data class MobileInstallParams(
  val target: BuildTargetIdentifier,
  val originId: String?,
  val targetDeviceSerialNumber: String,
  val startType: MobileInstallStartType,
)

data class MobileInstallResult(val statusCode: StatusCode, val originId: String?)

data class AnalysisDebugParams(val originId: String?, val port: Int, val targets: List<BuildTargetIdentifier>)

data class AnalysisDebugResult(val statusCode: StatusCode)

/**
 * SyncTest expects the result to map only the input paths the server can resolve, with the others
 * left out.
 */
data class BazelResolveLocalToRemoteParams(val originId: String?, val localPaths: List<String>)

data class BazelResolveLocalToRemoteResult(val resolvedPaths: Map<String, String>)

data class BazelResolveRemoteToLocalParams(val originId: String?, val remotePaths: List<String>, val goalLocalDirectory: String?)

data class BazelResolveRemoteToLocalResult(val resolvedPaths: Map<String, String>)
