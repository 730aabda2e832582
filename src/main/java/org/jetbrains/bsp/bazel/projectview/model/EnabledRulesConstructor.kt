/*
 * Callable object forwarding a string list to the ProjectViewEnabledRulesSection constructor.
 */
package org.jetbrains.bsp.bazel.projectview.model

import org.jetbrains.bsp.bazel.projectview.model.sections.ProjectViewEnabledRulesSection

internal object EnabledRulesConstructor : (List<String>) -> ProjectViewEnabledRulesSection by (::ProjectViewEnabledRulesSection)
