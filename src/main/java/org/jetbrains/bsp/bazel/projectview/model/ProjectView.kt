package org.jetbrains.bsp.bazel.projectview.model

import org.jetbrains.bsp.bazel.projectview.model.sections.*

/** Which part of the workspace to import, with which flags; a section no file sets is null. */
internal data class ProjectView(
  val directories: ProjectViewDirectoriesSection = ProjectViewDirectoriesSection(emptyList(), emptyList()),
  val buildFlags: ProjectViewBuildFlagsSection? = null,
  val enabledRules: ProjectViewEnabledRulesSection? = null,
  val noPruneTransitiveCompileTimeJarsPatternsSection: ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection? = null,
  val bazelBinary: ProjectViewBazelBinarySection? = null,
  val ideJavaHomeOverride: ProjectViewIdeJavaHomeOverrideSection? = null,
  val importDepth: ProjectViewImportDepthSection? = null,
  val androidMinSdkSection: AndroidMinSdkSection? = null,
  val deriveTargetsFromDirectories: ProjectViewDeriveTargetsFromDirectoriesSection? = null,
  val allowManualTargetsSync: ProjectViewAllowManualTargetsSyncSection? = null,
  val enableNativeAndroidRules: EnableNativeAndroidRulesSection? = null,
  val shardSync: ShardSyncSection? = null,
  val addTransitiveCompileTimeJars: ExperimentalAddTransitiveCompileTimeJarsSection? = null,
)
