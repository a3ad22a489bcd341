package com.ap.use.model

// The virus database's version and how many signatures it holds
data class VdbInfo(val version: Long, val signatureCount: Int)
