/*
 * KProperty1 for the nullable ideJavaHomeOverride section; delegation provides reflective
 * metadata, while get reads the property directly.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewIdeJavaHomeOverrideSection

internal object IdeJavaHomeOverrideGetter : KProperty1<ProjectView, ProjectViewIdeJavaHomeOverrideSection?> by (ProjectView::ideJavaHomeOverride) {
  override fun get(receiver: ProjectView) = receiver.ideJavaHomeOverride
}
