package app.text

import app.collections.CollectionUtils

private inline fun List<String>.reindent(
    resultSizeEstimate: Int,
    indentAddFunction: (String) -> String,
    indentCutFunction: (String) -> String?
): String {
    // Only blank first and last lines are dropped. Inner blank lines are kept.
    val lastIndex = CollectionUtils.lastIndex(this)
    // blank first and last lines are dropped
    val result = mapIndexedNotNull { index, line ->
        if ((index == 0 || index == lastIndex) && StringUtils.isBlank(line))
            null
        else
            indentCutFunction(line)?.let(indentAddFunction) ?: line
    }
    // The size estimate only presizes the builder.
    return CollectionUtils.joinTo(result, StringBuilder(resultSizeEstimate), "\n").toString()
}

public fun String.replaceIndent(newIndent: String): String {
    val lines = TextUtils.lines(this)
    // Blank lines are ignored when finding the common indent. If every line is blank, the indent
    // is 0.
    val minCommonIndent = CollectionUtils.minOrNull(
        lines.filter { !StringUtils.isBlank(it) }.map { it.indentWidth() }
    ) ?: 0
    val indentAddFunction = newIndent.prefixFunction()

    // With "  a\n    b" and newIndent "", the result is "a\n  b".
    return lines.reindent(length + newIndent.length * lines.size, indentAddFunction) { line ->
        SubstringUtils.drop(line, minCommonIndent)
    }
}

private fun String.indentWidth(): Int =
    indexOfFirst { char -> !CalcKeyboard.isWhitespace(char) }.let { if (it == -1) length else it }

/**
 * An empty indent returns lines unchanged instead of concatenating.
 */
private fun String.prefixFunction(): (String) -> String =
    if (isEmpty()) {
        { line -> line }
    } else {
        { line -> this + line }
    }

public fun String.trimIndent(): String = replaceIndent("")
