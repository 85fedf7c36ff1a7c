package com.galrevan.sync

import java.text.Normalizer

/**
 * Pure, dependency-free matching logic for free-text exercise search.
 */
object ExerciseSearch {

    private val diacritics = Regex("\\p{M}+")
    /**
     * Covers lowercase ASCII only, so text must go through normalize first, or capital letters
     * would act as separators.
     */
    private val notAlphanumeric = Regex("[^a-z0-9]+")

    /**
     * Normalize for search: NFD-decompose then drop combining marks (so `é/á/ö` match `e/a/o`),
     * lowercase, and fold the ligature/stroke characters NFD treats as atomic (`œ æ ß ø đ`) to their
     * ASCII equivalents.
     */
    fun normalize(text: String): String {
        val decomposed = Normalizer.normalize(text, Normalizer.Form.NFD)
        val stripped = decomposed.replace(diacritics, "").lowercase()
        // Folding runs after lowercasing, so only the lowercase forms need mapping: "Æ" becomes
        // "æ", then "ae".
        return stripped
            .replace("œ", "oe")
            .replace("æ", "ae")
            .replace("ß", "ss")
            .replace("ø", "o")
            .replace("đ", "d")
    }

    /** Tokenise a query: normalize, then split on any run of non-alphanumerics. */
    fun tokens(query: String): List<String> =
        normalize(query).split(notAlphanumeric).filter { it.isNotEmpty() }

    /**
     * True if every token is a substring of the concatenation of the (normalized) name and all its
     * non-blank translations. Multi-word queries are AND-tokens, so term order is irrelevant and a
     * match may span the name and any translation. An empty token list matches everything.
     */
    fun matches(tokens: List<String>, name: String, translations: Collection<String>): Boolean {
        if (tokens.isEmpty()) return true
        val haystack = (listOf(name) + translations)
            .filter { it.isNotBlank() }
            .joinToString(" ") { normalize(it) }
        // Tokens must already be normalized, as tokens() returns them; a raw "Squat" never matches
        // the lowercased haystack.
        return tokens.all { haystack.contains(it) }
    }
}
