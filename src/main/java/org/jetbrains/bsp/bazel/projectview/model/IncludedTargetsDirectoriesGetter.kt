/*
 * Returns the full non-null directories section with the same body as
 * ExcludedTargetsDirectoriesGetter; IncludedValuesGetter reads the included paths from it.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewDirectoriesSection

internal object IncludedTargetsDirectoriesGetter : KProperty1<ProjectView, ProjectViewDirectoriesSection> by (ProjectView::directories) {
  override fun get(receiver: ProjectView) = receiver.directories
}
