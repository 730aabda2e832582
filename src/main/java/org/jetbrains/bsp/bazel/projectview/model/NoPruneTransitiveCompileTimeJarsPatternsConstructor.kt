/*
 * Callable object forwarding a list of string patterns to the
 * ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection constructor through delegation; it
 * performs no checks of its own.
 */
package org.jetbrains.bsp.bazel.projectview.model

import org.jetbrains.bsp.bazel.projectview.model.sections.ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection

internal object NoPruneTransitiveCompileTimeJarsPatternsConstructor :
  (List<String>) -> ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection by (::ExperimentalNoPruneTransitiveCompileTimeJarsPatternsSection)
