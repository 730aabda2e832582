/*
 * Exposes the nullable bazelBinary section as a KProperty1 whose get reads the field instead of
 * calling through the reference.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewBazelBinarySection

internal object BazelBinaryGetter : KProperty1<ProjectView, ProjectViewBazelBinarySection?> by (ProjectView::bazelBinary) {
  override fun get(receiver: ProjectView) = receiver.bazelBinary
}
