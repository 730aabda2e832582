/*
 * Takes a ProjectViewDirectoriesSection and returns its excludedValues path list; it is the
 * counterpart of IncludedValuesGetter, which reads values from the same section.
 */
package org.jetbrains.bsp.bazel.projectview.model

import java.nio.file.Path
import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewDirectoriesSection

internal object ExcludedValuesGetter : KProperty1<ProjectViewDirectoriesSection, List<Path>> by (ProjectViewDirectoriesSection::excludedValues) {
  override fun get(receiver: ProjectViewDirectoriesSection) = receiver.excludedValues
}
