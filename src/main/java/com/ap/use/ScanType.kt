/*
 * Names the three kinds of scan that progress and finish statuses carry.
 */
package com.ap.use

enum class ScanType { ScanApps, ScanSD, ScanCloud }
