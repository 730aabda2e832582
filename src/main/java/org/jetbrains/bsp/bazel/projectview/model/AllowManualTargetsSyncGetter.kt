/*
 * The same kind of KProperty1 wrapper for allowManualTargetsSync: delegation supplies name and
 * type metadata, and get returns the section, which may be null.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewAllowManualTargetsSyncSection

internal object AllowManualTargetsSyncGetter :
  KProperty1<ProjectView, ProjectViewAllowManualTargetsSyncSection?> by (ProjectView::allowManualTargetsSync) {
  override fun get(receiver: ProjectView) = receiver.allowManualTargetsSync
}
