/*
 * Reads values from a ProjectViewBuildFlagsSection rather than from a ProjectView, so it chains
 * after BuildFlagsGetter; the list type is non-null.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewBuildFlagsSection

internal object BuildFlagsValuesGetter : KProperty1<ProjectViewBuildFlagsSection, List<String>> by (ProjectViewBuildFlagsSection::values) {
  override fun get(receiver: ProjectViewBuildFlagsSection) = receiver.values
}
