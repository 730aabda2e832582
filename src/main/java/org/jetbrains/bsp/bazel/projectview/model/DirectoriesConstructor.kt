/*
 * Callable object that passes two path lists, in their given order, to the
 * ProjectViewDirectoriesSection constructor through delegation.
 */
package org.jetbrains.bsp.bazel.projectview.model

import java.nio.file.Path
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewDirectoriesSection

internal object DirectoriesConstructor :
  (List<Path>, List<Path>) -> ProjectViewDirectoriesSection by (::ProjectViewDirectoriesSection)
