/*
 * Joins the device's supported ABIs into one comma-separated string and flags devices whose list
 * contains both an x86 and an ARM ABI.
 */
package com.TelviTo.g6abc

import android.os.Build

object DeviceUtils {
    @JvmStatic
    fun getCpuInfo(): String {
        return Build.SUPPORTED_ABIS.joinToString(separator = ",")
    }
    @JvmStatic
    fun isEmulator(): Boolean {
        val cpu = getCpuInfo()
        val isX86 = cpu.contains("x86_64") || cpu.contains("x86")
        val isArm = cpu.contains("armeabi") || cpu.contains("armeabi-v7a") || cpu.contains("arm64-v8a")
        return if (cpu.isNotEmpty()) {
            // True only when both families appear, e.g. "x86_64,arm64-v8a"; a list of only
            // "arm64-v8a,armeabi-v7a" gives false.
            isX86 && isArm
        } else {
            false
        }
    }
}
