package com.quaritra.bingke_alfajar.ui.theme

// Other spellings of the colours in Color.kt, used by some screens (a file of their own, since the
// JVM getters of Amber600 and amber600 would clash in one).
val amber600 = Amber600
val slate300 = Slate300
val slate500 = Slate500
val slate900 = Slate900
val white = White
