/*
 * Settings for UsageService; a null usageServiceOrg or the noauth flavor stops sending.
 */
package com.deque.networking.usageservice

data class UsageServiceConfig(
    val buildFlavor: String,
    val userId: String,
    val userEmail: String,
    val usageServiceOrg: String?
)
