/*
 * Stateless string helpers that turn text into UTF-8 bytes and back, with java.util.Base64's
 * standard encoder and decoder handling the encode and decode pair.
 */
package com.TelviTo.g6abc

import java.util.Base64

object Base64Encoder {

    private val _keyStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="

    // Normalizes CRLF line endings to LF and round-trips the text through UTF-8
    fun base64_utf8_encode(input: String): String {
        val bytes = Regex("\\r\\n").replace(input, "\n").toByteArray(Charsets.UTF_8)
        return String(bytes, Charsets.UTF_8)
    }

    fun base64_encode( input:String): String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        val bs = Base64.getEncoder().encode(bytes)
        return String(bs, Charsets.UTF_8)
    }

    fun base64_decode ( input:String ):String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        // Throws IllegalArgumentException on input that is not valid standard Base64, and decoded
        // bytes that are not valid UTF-8 become replacement characters.
        val bs = Base64.getDecoder().decode(bytes)
        return String(bs, Charsets.UTF_8)
    }

    }
