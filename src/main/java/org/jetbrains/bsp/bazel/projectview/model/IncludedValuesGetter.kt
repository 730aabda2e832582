/*
 * From a ProjectViewDirectoriesSection, returns values, the included path list, as opposed to the
 * excludedValues list that ExcludedValuesGetter reads.
 */
package org.jetbrains.bsp.bazel.projectview.model

import java.nio.file.Path
import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewDirectoriesSection

internal object IncludedValuesGetter : KProperty1<ProjectViewDirectoriesSection, List<Path>> by (ProjectViewDirectoriesSection::values) {
  override fun get(receiver: ProjectViewDirectoriesSection) = receiver.values
}
