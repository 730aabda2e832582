/*
 * KProperty1 singleton for androidMinSdkSection; every member except get forwards to the property
 * reference, and get reads the field.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.AndroidMinSdkSection

internal object AndroidMinSdkSectionGetter : KProperty1<ProjectView, AndroidMinSdkSection?> by (ProjectView::androidMinSdkSection) {
  override fun get(receiver: ProjectView) = receiver.androidMinSdkSection
}
