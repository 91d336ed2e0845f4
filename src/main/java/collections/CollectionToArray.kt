/*
 * Copies a collection into an array and treats its size only as a first guess. The iterator
 * decides the real count, so the array grows by about half when more elements appear and is
 * trimmed when fewer do. toArray returns an Object array, or the shared EMPTY array. toArrayWith
 * reuses the caller's array when it fits, and otherwise keeps that array's component type.
 */
package collections

object CollectionToArray {
    @JvmField
    val EMPTY = arrayOfNulls<Any>(0)

    private const val RESULT_ARRAY_MAX_SIZE = Int.MAX_VALUE - 2

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) return EMPTY
        val i = collection.iterator()
        if (!i.hasNext()) return EMPTY
        var result = arrayOfNulls<Any>(size)
        var resultLength = 0
        do {
            result[resultLength++] = i.next()
            if (resultLength >= result.size) {
                if (!i.hasNext()) return result
                // grow result to a new size (> result length)
                var newSize = resultLength * 3 + 1 ushr 1
                // ushr binds looser than the arithmetic, so 4 filled slots give (13 ushr 1) = 6.
                // If overflow stops the new size from growing, the cap is used, and reaching the
                // cap throws.
                if (newSize <= resultLength) {
                    newSize = RESULT_ARRAY_MAX_SIZE
                    if (resultLength >= RESULT_ARRAY_MAX_SIZE) throw OutOfMemoryError()
                }
                result = result.copyOf(newSize)
            } else if (!i.hasNext()) {
                // trim residual size
                return result.copyOf(resultLength)
            }
        } while (true)
    }

    // Fills the given array when it is large enough, otherwise a new array of the same component type.
    @JvmStatic
    fun toArrayWith(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        val i = collection.iterator()
        if (!i.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        var result = if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        var resultLength = 0
        do {
            result[resultLength++] = i.next()
            if (resultLength >= result.size) {
                if (!i.hasNext()) return result
                // grow result to a new size (> result.size)
                var newSize = resultLength * 3 + 1 ushr 1
                if (newSize <= resultLength) {
                    newSize = RESULT_ARRAY_MAX_SIZE
                    if (resultLength >= RESULT_ARRAY_MAX_SIZE) throw OutOfMemoryError()
                }
                result = result.copyOf(newSize)
            } else if (!i.hasNext()) {
                // When the caller's array had room, a null after the last element marks the end. A
                // new array is trimmed instead.
                if (result === array) {
                    array[resultLength] = null
                    return array
                }
                return result.copyOf(resultLength)
            }
        } while (true)
    }
}
