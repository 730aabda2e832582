/*
 * KProperty1 for ProjectView's nullable buildFlags, with metadata taken from the delegated
 * reference and get overridden to read the field directly.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewBuildFlagsSection

internal object BuildFlagsGetter : KProperty1<ProjectView, ProjectViewBuildFlagsSection?> by (ProjectView::buildFlags) {
  override fun get(receiver: ProjectView) = receiver.buildFlags
}
