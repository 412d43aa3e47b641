// Stand-in for the maker's SDK event (obfuscated y6.f_2) posted when a hot-start splash is done.
package y6

class f_2(val done: Boolean)
