// Stand-in for Anko Commons (org.jetbrains.anko), which is not served: doAsync runs a task on a
// background thread pool.
package org.jetbrains.anko

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** 后台任务的上下文，弱引用持有发起者 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** 在后台线程执行 task，异常打印后吞掉 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

internal object BackgroundExecutor {
    val executor: ExecutorService = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors()) { r ->
        Thread(r, "anko-async").apply { isDaemon = true }
    }
}
