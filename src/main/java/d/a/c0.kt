/*
 * Keeps a use count and a growable ring buffer of tasks. t raises the count and q lowers it, s
 * enqueues a task, and v dequeues and runs at most one. u reports whether any unconfined use is
 * counted. When q drops the count to zero or below and g is set, the hook w runs.
 */
package d.a

import d.a.a.b

abstract class c0 : t() {
    // use counter; unconfined users are counted in the upper 32 bits
    @JvmField var f: Long = 0L
    @JvmField var g: Boolean = false
    // ring buffer of queued unconfined tasks
    @JvmField var h: b<y<*>>? = null

    fun q(z: Boolean) {
        f -= r(z)
        if (f > 0L) return
        if (g) w()
    }

    fun s(task: y<*>) {
        val queue = h ?: b<y<*>>().also { h = it }
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        // Masking with size-1 wraps the index, so the array length must stay a power of two. For
        // example, with size 16 a tail of 15 wraps to 0.
        queue.c = (elements.size - 1) and (tail + 1)
        val head = queue.b
        if (queue.c == head) {
            // buffer is full: double it, unrolling the contents from head
            val size = elements.size
            val grown = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(grown, startIndex = head)
            elements.copyInto(grown, destinationOffset = size - head, endIndex = head)
            queue.a = grown
            queue.b = 0
            queue.c = size
        }
    }

    fun t(z: Boolean) {
        f += r(z)
        if (!z) g = true
    }

    /**
     * True once f reaches 2^32, meaning the upper half holds at least one unconfined count.
     */
    fun u(): Boolean = f >= r(true)

    fun v(): Boolean {
        val queue = h ?: return false
        var task: y<*>? = null
        val head = queue.b
        if (head != queue.c) {
            val elements = queue.a
            val element = elements[head]
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
            task = element as y<*>
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }

    fun r(z: Boolean): Long = if (z) 1L shl 32 else 1L

    open fun w() {}
}
