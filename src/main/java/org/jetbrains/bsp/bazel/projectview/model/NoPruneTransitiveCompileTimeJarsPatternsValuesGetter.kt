/*
 * Reads the non-null list of strings held in values from an
 * ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection; reaching that list from a
 * ProjectView takes NoPruneTransitiveCompileTimeJarsPatternsGetter first, then this getter.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection

internal object NoPruneTransitiveCompileTimeJarsPatternsValuesGetter : KProperty1<ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection, List<String>> by (ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection::values) {
  override fun get(receiver: ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection) = receiver.values
}
