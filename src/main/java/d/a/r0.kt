package d.a

abstract class r0<J : n0>(
        @JvmField val h: J
) : p(), a0, j0 {
    override fun c() {
        val job = h as s0
        while (true) {
            val state = job.y()
            // Any state other than a single node means this node cannot be removed by swapping the
            // state.
            if (state !is r0<*>) {
                // the node already sits in a list: unlink it from there
                if (state is j0 && state.b() != null) m()
                return
            }
            // stop when another node is installed or this one was replaced by the empty state
            if (state !== this || s0.e.compareAndSet(job, state, t0.g)) return
        }
    }

    override fun a(): Boolean = true

    override fun b(): v0? = null
}
