/*
 * The app's shared Compose colours as ARGB constants, grouped by colour family. Screens import
 * them by name instead of writing hex values.
 */
package com.quaritra.bingke_alfajar.ui.theme

import androidx.compose.ui.graphics.Color

val Amber50 = Color(0xFFFFFBEB)
val Amber300 = Color(0xFFFCD34D)
val Amber600 = Color(0xFFD97706)
val Amber700 = Color(0xFFB45309)
val Slate50 = Color(0xFFF8FAFC)
val Slate100 = Color(0xFFF1F5F9)
val Slate200 = Color(0xFFE2E8F0)
val Slate300 = Color(0xFFCBD5E1)
val Slate500 = Color(0xFF64748B)
val Slate600 = Color(0xFF475569)
val Slate900 = Color(0xFF0F172A)
val Slate950 = Color(0xFF020617)
val White = Color(0xFFFFFFFF)
/**
 * Background and BingkeAlfajarErrorText are defined from Slate50 and Red700. Changing either
 * source constant changes them too.
 */
val Background = Slate50
val Red600 = Color(0xFFDC2626)
val Red700 = Color(0xFFB91C1C)
val GrayBorder = Color(0xFFE5E7EB)
val GrayText = Color(0xFF9CA3AF)
val GraySurface = Color(0xFFF3F4F6)
val BingkeAlfajarErrorBg = Color(0xFFFEF2F2)
val BingkeAlfajarErrorBorder = Color(0xFFFECACA)
val BingkeAlfajarErrorText = Red700
val InfoBlueLight = Color(0xFFEFF6FF)
val InfoBlueText = Color(0xFF1D4ED8)
val SuccessGreenLight = Color(0xFFDCFCE7)
val WarningOrangeLight = Color(0xFFFFEDD5)

