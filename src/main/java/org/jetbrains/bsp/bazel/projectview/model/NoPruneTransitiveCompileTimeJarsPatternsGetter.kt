/*
 * KProperty1 for ProjectView's noPruneTransitiveCompileTimeJarsPatternsSection, which may be null;
 * name, return type and other metadata forward to the property reference, while get reads the
 * field directly.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection

internal object NoPruneTransitiveCompileTimeJarsPatternsGetter : KProperty1<ProjectView, ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection?> by (ProjectView::noPruneTransitiveCompileTimeJarsPatternsSection) {
  override fun get(receiver: ProjectView) = receiver.noPruneTransitiveCompileTimeJarsPatternsSection
}
