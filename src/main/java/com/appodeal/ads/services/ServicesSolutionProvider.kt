/*
 * Holds one lazily created ServicesSolutionImpl; solution, solutionAlias and getSolution all
 * return that same instance.
 */
package com.appodeal.ads.services

internal object ServicesSolutionProvider {

    private val implementation = lazy {
        ServicesSolutionImpl()
    }

    val solution = lazy {
        implementation.value
    }

    val solutionAlias = lazy {
        implementation.value
    }

    fun getSolution(): ServicesSolution {
        return solution.value
    }
}
