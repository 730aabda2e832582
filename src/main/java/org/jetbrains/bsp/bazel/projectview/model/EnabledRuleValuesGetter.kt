/*
 * Reads the non-null values list from a ProjectViewEnabledRulesSection, the section type that
 * EnabledRulesGetter returns from a ProjectView.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewEnabledRulesSection

internal object EnabledRuleValuesGetter : KProperty1<ProjectViewEnabledRulesSection, List<String>> by (ProjectViewEnabledRulesSection::values) {
  override fun get(receiver: ProjectViewEnabledRulesSection) = receiver.values
}
