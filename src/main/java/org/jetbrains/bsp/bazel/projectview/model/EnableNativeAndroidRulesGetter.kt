/*
 * Exposes enableNativeAndroidRules, which may be null, as a KProperty1; get is overridden, and the
 * other members forward to the reference.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.EnableNativeAndroidRulesSection

internal object EnableNativeAndroidRulesGetter :
  KProperty1<ProjectView, EnableNativeAndroidRulesSection?> by (ProjectView::enableNativeAndroidRules) {
  override fun get(receiver: ProjectView) = receiver.enableNativeAndroidRules
}
