/*
 * Orders arrays by element 1, largest first; e.g. [x, 9] comes before [y, 3].
 */
package lib.app.core.home

class IdleTimeComparator : Comparator<Array<Long>> {
    override fun compare(a: Array<Long>, b: Array<Long>): Int = b[1].compareTo(a[1])
}
