/*
 * KProperty1 for the nullable deriveTargetsFromDirectories section; the reference supplies name
 * and return type, and get reads the property directly.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewDeriveTargetsFromDirectoriesSection

internal object DeriveTargetsFromDirectoriesGetter :
  KProperty1<ProjectView, ProjectViewDeriveTargetsFromDirectoriesSection?> by (ProjectView::deriveTargetsFromDirectories) {
  override fun get(receiver: ProjectView) = receiver.deriveTargetsFromDirectories
}
