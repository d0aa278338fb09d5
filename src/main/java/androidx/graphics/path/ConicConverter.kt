/*
 * Splits one conic segment into quadratic curves with a native routine, then hands them out one at
 * a time. convertConic fills a reused float buffer and resets the read cursor. readNextQuad then
 * copies successive quads into a caller's array until quadCount is reached. Because the buffer and
 * cursor are shared, a new convertConic call discards any unread quads.
 */
package androidx.graphics.path

internal class ConicConverter {
    // Initial capacity; convertConic grows it when a conic needs more room
    private var quadBuffer = FloatArray(130)

    var quadCount = 0
        private set
    /**
     * Cursor counting quads already returned by readNextQuad; convertConic sets it back to 0.
     */
    var readIndex = 0

    private external fun internalConicToQuadratics(
        points: FloatArray,
        conicOffset: Int,
        buffer: FloatArray,
        tolerance: Float,
        weight: Float
    ): Int

    fun convertConic(points: FloatArray, tolerance: Float, weight: Float, conicOffset: Int = 0) {
        // If the first pass reports more quads than the buffer holds, the buffer is enlarged and
        // the conversion is run again.
        quadCount = internalConicToQuadratics(points, conicOffset, quadBuffer, tolerance, weight)

        // Adjacent quads share endpoints, so n quads need 1 + 2n points at two floats each; for
        // example, 3 quads need 14 floats.
        val requiredQuadPoints = (1 + 2 * quadCount) * 2
        if (requiredQuadPoints > quadBuffer.size) {
            // The buffer only grows; later, smaller conics reuse it.
            quadBuffer = FloatArray(requiredQuadPoints)
            quadCount = internalConicToQuadratics(
                points,
                conicOffset,
                quadBuffer,
                tolerance,
                weight
            )
        }
        readIndex = 0
    }

    /**
     * Writes six floats starting at offset, so points needs at least offset + 6 slots; returns
     * false and leaves points untouched once every quad has been read.
     */
    fun readNextQuad(
        points: FloatArray,
        offset: Int = 0
    ): Boolean {
        if (readIndex < quadCount) {
            // quadBuffer's storage format consists of each quad's points stored in order of:
            // [startPoint.x, startPoint.y, controlPoint.x, controlPoint.y, endPoint.x, endPoint.y]
            // Consecutive quads share an end/start point, so each quad begins 4 floats after the previous one.
            val quadBufferOffset = readIndex * 4
            points[offset] = quadBuffer[quadBufferOffset]
            points[offset + 1] = quadBuffer[quadBufferOffset + 1]
            points[offset + 2] = quadBuffer[quadBufferOffset + 2]
            points[offset + 3] = quadBuffer[quadBufferOffset + 3]
            points[offset + 4] = quadBuffer[quadBufferOffset + 4]
            points[offset + 5] = quadBuffer[quadBufferOffset + 5]
            readIndex++
            return true
        }
        return false
    }

}
