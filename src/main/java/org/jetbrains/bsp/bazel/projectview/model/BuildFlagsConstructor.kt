/*
 * Callable object whose invoke forwards a string list to the ProjectViewBuildFlagsSection
 * constructor.
 */
package org.jetbrains.bsp.bazel.projectview.model

import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewBuildFlagsSection

internal object BuildFlagsConstructor : (List<String>) -> ProjectViewBuildFlagsSection by (::ProjectViewBuildFlagsSection)
