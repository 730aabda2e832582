/*
 * KProperty1 for the nullable enabledRules section, with metadata from ProjectView::enabledRules
 * and a get that reads the field.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewEnabledRulesSection

internal object EnabledRulesGetter : KProperty1<ProjectView, ProjectViewEnabledRulesSection?> by (ProjectView::enabledRules) {
  override fun get(receiver: ProjectView) = receiver.enabledRules
}
