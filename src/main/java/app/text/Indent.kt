/*
 * Re-indents a multi-line string. It removes the smallest indentation shared by the non-blank
 * lines, prefixes each line with the new indent, drops a blank first or last line and joins the
 * lines with "\n". trimIndent is the same with an empty indent.
 */
package app.text

private inline fun List<String>.reindent(
    resultSizeEstimate: Int,
    indentAddFunction: (String) -> String,
    indentCutFunction: (String) -> String?
): String {
    // Only blank first and last lines are dropped. Inner blank lines are kept.
    // blank first and last lines are dropped
    val result = mapIndexedNotNull { index, line ->
        if ((index == 0 || index == lastIndex) && line.isBlank())
            null
        else
            indentCutFunction(line)?.let(indentAddFunction) ?: line
    }
    return result.joinTo(StringBuilder(resultSizeEstimate), "\n").toString()
}

public fun String.replaceIndent(newIndent: String): String {
    val lines = lines()
    // For the lines "  a", "    b" and "" the minimum is 2 and the result is "a\n  b". The blank
    // last line is excluded from the minimum and then dropped.
    val minCommonIndent = lines
        .filter { !it.isBlank() }.map { it.indentWidth() }
        .minOrNull() ?: 0
    val indentAddFunction = newIndent.prefixFunction()

    // Capacity estimate: the original length plus one indent per line.
    return lines.reindent(length + newIndent.length * lines.size, indentAddFunction) { line ->
        line.drop(minCommonIndent)
    }
}

/**
 * A line made only of whitespace counts its whole length as its indent.
 */
private fun String.indentWidth(): Int =
    indexOfFirst { char -> !char.isWhitespace() }.let { if (it == -1) length else it }

private fun String.prefixFunction(): (String) -> String =
    if (isEmpty()) {
        { line -> line }
    } else {
        { line -> this + line }
    }

public fun String.trimIndent(): String = replaceIndent("")
