/*
 * Plain value holders, one per project view section. ProjectViewParser builds each from raw tokens
 * and then merges them across imports. A list section exists whenever some file names its key; a
 * single section exists only when a file gave a first value that reads as its type.
 */
package org.jetbrains.bsp.bazel.projectview.model.sections

import java.nio.file.Path

// The project view's sections: lists hold `values`, single ones a `value`.

/** `directories`: the included paths, and the excluded ones written with a leading `-`. */
internal data class ProjectViewDirectoriesSection(val values: List<Path>, val excludedValues: List<Path>)
internal data class ProjectViewBuildFlagsSection(val values: List<String>)
internal data class ProjectViewEnabledRulesSection(val values: List<String>)
internal data class ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection(val values: List<String>)
internal data class ProjectViewBazelBinarySection(val value: Path)
internal data class ProjectViewIdeJavaHomeOverrideSection(val value: Path)
/**
 * Holds whatever integer the file gave; no range is checked on the way in.
 */
internal data class ProjectViewImportDepthSection(val value: Int)
internal data class AndroidMinSdkSection(val value: Int)
/**
 * The parser builds each boolean section only from the exact lowercase text true or false; any
 * other spelling leaves it null.
 */
internal data class ProjectViewDeriveTargetsFromDirectoriesSection(val value: Boolean)
internal data class ProjectViewAllowManualTargetsSyncSection(val value: Boolean)
internal data class EnableNativeAndroidRulesSection(val value: Boolean)
internal data class ShardSyncSection(val value: Boolean)
internal data class ExperimentalAddTransitiveCompileTimeJarsSection(val value: Boolean)
