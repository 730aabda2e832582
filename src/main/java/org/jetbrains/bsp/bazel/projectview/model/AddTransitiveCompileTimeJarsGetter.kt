/*
 * Wraps ProjectView::addTransitiveCompileTimeJars as a KProperty1 singleton: metadata members
 * forward to that reference, while get reads the nullable section directly.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ExperimentalAddTransitiveCompileTimeJarsSection

internal object AddTransitiveCompileTimeJarsGetter :
  KProperty1<ProjectView, ExperimentalAddTransitiveCompileTimeJarsSection?> by (ProjectView::addTransitiveCompileTimeJars) {
  override fun get(receiver: ProjectView) = receiver.addTransitiveCompileTimeJars
}
