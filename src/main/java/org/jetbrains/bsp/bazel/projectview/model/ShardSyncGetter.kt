/*
 * KProperty1 for the nullable shardSync section; get reads the field, and the other members come
 * from ProjectView::shardSync.
 */
package org.jetbrains.bsp.bazel.projectview.model

import kotlin.reflect.KProperty1
import org.jetbrains.bsp.bazel.projectview.model.sections.ShardSyncSection

internal object ShardSyncGetter : KProperty1<ProjectView, ShardSyncSection?> by (ProjectView::shardSync) {
  override fun get(receiver: ProjectView) = receiver.shardSync
}
