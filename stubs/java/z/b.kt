// Stand-in for the maker's SDK privacy-consent callback (obfuscated z.b).
package z

fun interface b {
    fun a()
}
