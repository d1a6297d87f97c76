// Stand-in for GreedyGame's GGRatingBar: the star rating bar of its native ad layouts.
package com.greedygame.core.mediation

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

class GGRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RatingBar(context, attrs)
