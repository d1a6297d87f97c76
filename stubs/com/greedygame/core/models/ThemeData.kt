// Stand-in for GreedyGame's ThemeData: the theme of the SDK's own screens.
package com.greedygame.core.models

enum class ThemeData {
    DARK
}
