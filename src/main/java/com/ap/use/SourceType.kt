package com.ap.use

// Where the infos of a cloud scan come from; its ordinal is what the service receives
enum class SourceType { Apps, Files }
