/*
 * Exposes the nullable importDepth section as a KProperty1 that overrides only get; every other
 * member forwards to ProjectView::importDepth.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewImportDepthSection

internal object ImportDepthGetter : KProperty1<ProjectView, ProjectViewImportDepthSection?> by (ProjectView::importDepth) {
  override fun get(receiver: ProjectView) = receiver.importDepth
}
