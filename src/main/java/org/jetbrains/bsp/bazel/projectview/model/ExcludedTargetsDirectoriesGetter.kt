/*
 * Returns the whole non-null directories section, just as IncludedTargetsDirectoriesGetter does;
 * ExcludedValuesGetter then selects the excluded paths from it.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewDirectoriesSection

internal object ExcludedTargetsDirectoriesGetter : KProperty1<ProjectView, ProjectViewDirectoriesSection> by (ProjectView::directories) {
  override fun get(receiver: ProjectView) = receiver.directories
}
