/*
 * Immutable pair of a version number and a signature count.
 */
package com.ap.use.model

data class VdbInfo(val version: Long, val signatureCount: Int)
