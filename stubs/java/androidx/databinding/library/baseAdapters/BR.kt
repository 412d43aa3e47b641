// Stand-in for the data binding compiler's BR: the variable ids that the adapters pass to setVariable.
package androidx.databinding.library.baseAdapters

/**
 * Only two fixed ids; a generated BR also has _all (0) and every layout variable.
 */
object BR {
    const val listener = 7
    const val viewModel = 11
}
