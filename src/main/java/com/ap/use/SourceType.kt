/*
 * Enum with two values: apps and files.
 */
package com.ap.use

enum class SourceType { Apps, Files }
