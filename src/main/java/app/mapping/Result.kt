/*
 * An operation's outcome: the value it gave, or the error it failed with.
 */
package app.mapping

class Result(val value: Any?, val error: Throwable? = null)

object ResultFormatter {

    /** "Success(value)" or "Failure(error)". */
    @JvmStatic
    fun format(result: Result): Any = result.error?.let { "Failure($it)" } ?: "Success(${result.value})"
}
