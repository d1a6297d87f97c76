/*
 * Shows a full-screen view for a MoPub native ad, static or video, inside an engagement activity.
 * setupWindow sets the layout, calls renderStaticAd or renderVideoAd according to adType, then
 * styles the close button and wires the logo tap. Both render paths decode the cached icon with
 * loadIconBitmap, take a colour from it with Palette, and choose a dark or light scheme from that
 * colour's luminance, storing the choice in darkTheme. The close button reads darkTheme only after
 * rendering, so its colours follow the scheme taken from the icon rather than the field's initial
 * value.
 */
package ads.engagement.flat

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import com.greedygame.core.GreedyGameAds
import com.lorvivo.mathriddles.puzzles.R
import com.greedygame.core.mediation.GGRatingBar
import com.mopub.nativeads.MediaLayout
import com.mopub.nativeads.StaticNativeAd
import com.mopub.nativeads.VideoNativeAd
import common.ui.utils.PlaceholderIcons
import common.ui.utils.drawable.DrawableUtils
import ads.engagement.EngagementActivity
import ads.engagement.EngagementAdView

/**
 * The constructors accept either a video or a static native ad and pass all three arguments
 * straight to BaseEngagementWindow.
 */
class FlatEngagementWindow : BaseEngagementWindow {
    constructor(activity: EngagementActivity, adView: EngagementAdView<*>, ad: VideoNativeAd) : super(activity, adView, ad)
    constructor(activity: EngagementActivity, adView: EngagementAdView<*>, ad: StaticNativeAd) : super(activity, adView, ad)


    /**
     * The layout must be set before any findViewById call below, and the window is stretched to
     * fill the screen in both dimensions.
     */
    override fun setupWindow() {
        activity.setContentView(R.layout.engagement_window_flat_mopub)
        activity.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Rendering runs before the close button is styled, because each render method may
        // overwrite darkTheme from the icon colour.
        when (adType) {
            AdType.VIDEO -> this.renderVideoAd()
            AdType.STATIC -> this.renderStaticAd()
        }
        val unifiedClose: TextView = activity.findViewById(R.id.unifiedClose)


        // The listener is read only when the button is tapped, not when the handler is attached.
        unifiedClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.get()!!.onClose()
            }
        })
        val drawable: Drawable = DrawableUtils.loadDrawable(this.activity.applicationContext, R.drawable.rounded_corner_background)
        // darkTheme is true when the icon colour is bright, so the close button then gets a white
        // background with the fixed parsed text colour; the light scheme swaps the two.
        if (this.darkTheme) {
            unifiedClose.setTextColor(Color.parseColor("#262626"))
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC)
        } else {
            unifiedClose.setTextColor(Color.WHITE)
            drawable.setColorFilter(Color.parseColor("#262626"), PorterDuff.Mode.SRC)
        }
        unifiedClose.background = drawable
        val ggLogo: ImageView = activity.findViewById(R.id.ggLogo)
        // Tapping the logo opens a fixed web page in whatever app handles ACTION_VIEW.
        ggLogo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val webpage: Uri = Uri.parse("https://adsdk.example/")
                val intent: Intent = Intent(Intent.ACTION_VIEW, webpage)
                // If no app can handle the intent, the tap is ignored instead of letting
                // startActivity throw ActivityNotFoundException.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                }
            }
        })

    }


    /**
     * Starts true, so a window whose icon cannot be decoded keeps the dark-theme close button;
     * each render method overwrites it only when it has an icon bitmap.
     */
    @JvmField
    var darkTheme: Boolean = true
    /**
     * Reads the icon from the SDK asset cache using the URL in settings.assets and returns null
     * when BitmapFactory cannot decode it. Each render calls it once for colour sampling and again
     * for display when the ad has an icon URL, so the file can be decoded twice.
     */
    fun loadIconBitmap(): Bitmap? {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        val iconUrl: String = settings.assets.iconUrl ?: ""
        // The cache lookup result is turned into a string with toString and passed to decodeFile
        // as a file path; decodeFile returns null rather than throwing when it finds nothing it
        // can decode there.
        return BitmapFactory.decodeFile(GreedyGameAds.INSTANCE?.appConfig?.assetCache?.getCachedUri(iconUrl).toString(), options)
    }
    /**
     * Fills the layout from the StaticNativeAd. The title, icon, call-to-action, rating and main
     * image are each set only when the ad supplies that field, and nothing is rendered when
     * staticAd is null.
     */
    override fun renderStaticAd() {

        val container: View = activity.findViewById(R.id.gg_container)
        val engagementNativeAd: StaticNativeAd? = this.staticAd
        if (engagementNativeAd != null) {
            // prepare receives the container before any of its child views are filled in.
            engagementNativeAd.prepare(container)
            ClickListeners.setOnClickListener(container, StaticAdClickListener(engagementNativeAd))
            // These defaults apply when no icon bitmap is available: a black call-to-action
            // background with white text, and a white headline and description.
            var mainBackground: Int = Color.BLACK
            var secondaryColor: Int = Color.WHITE
            val iconBitmap: Bitmap? = this.loadIconBitmap()
            var mainForeground: Int = Color.WHITE
            if (iconBitmap != null) {
                // The vibrant swatch, when present, overrides the dominant colour as the CTA
                // background.
                val palette: Palette = Palette.from(iconBitmap).generate()
                val vibrantSwatch = palette.vibrantSwatch
                // getDominantColor returns black when the icon yields no dominant swatch.
                mainBackground = palette.getDominantColor(Color.BLACK)
                if (vibrantSwatch != null) {
                    mainBackground = vibrantSwatch.rgb
                }
                val contentBackground: Int
                // For example, pure white has luminance 1.0, which gives the dark scheme: a dark
                // content background, white text, and black text on the bright call-to-action.
                // Pure black has luminance 0, which gives a white content background and black
                // text, while secondaryColor stays at its white default.
                if (ColorUtils.calculateLuminance(mainBackground) >= 0.5) {
                    darkTheme = true
                    contentBackground = Color.parseColor("#262625")
                    mainForeground = Color.WHITE
                    secondaryColor = Color.BLACK
                } else {
                    darkTheme = false
                    contentBackground = Color.WHITE
                    mainForeground = Color.BLACK
                }
                // The content and close-button areas are recoloured only when an icon was decoded;
                // otherwise they keep the colours the layout declares.
                activity.findViewById<View>(R.id.contentBg).setBackgroundColor(contentBackground)
                activity.findViewById<View>(R.id.closeButtonLayout).setBackgroundColor(contentBackground)

            }
            /*Set title*/
            engagementNativeAd.title?.let {
                val unifiedHeadline: TextView = activity.findViewById(R.id.unifiedHeadline)
                unifiedHeadline.text = it
                unifiedHeadline.setTextColor(mainForeground)
            }
            val unifiedIcon: ImageView = activity.findViewById(R.id.unifiedIcon)
            // The icon URL only decides whether an icon is shown. The bitmap itself comes from the
            // cache entry for settings.assets, and if decoding fails the image view is left as it
            // is.
            engagementNativeAd.iconImageUrl?.let {
                val image : ImageView = activity.findViewById(R.id.unifiedIcon)
                val bitmap: Bitmap? = this.loadIconBitmap()
                if (bitmap != null) {
                    image.setImageBitmap(bitmap)
                }

            } ?: run {
                // Without an icon URL, a generated placeholder built from the call-to-action text
                // is shown instead.
                val context: Context = unifiedIcon.context
                val placeholderText: String = this.staticAd?.callToAction ?: ""
                unifiedIcon.setImageBitmap(PlaceholderIcons.createPlaceholder(context, placeholderText))


            }



            engagementNativeAd.callToAction?.let {
                // The call-to-action is lower-cased before it is capitalized, so the ad's own casing
                // is never shown.
                val lowerCaseCallToAction: String = it.lowercase()
                // For example, "INSTALL NOW" becomes "Install now". The call-to-action background
                // uses the colour taken from the icon, while its text and arrow icon use
                // secondaryColor.
                val callToAction: String = lowerCaseCallToAction.capitalize()
                val unifiedCta: FrameLayout = activity.findViewById(R.id.unifiedCta)
                val ctaText: TextView = activity.findViewById(R.id.ctaText)
                val nextIcon: ImageView = activity.findViewById(R.id.nextIcon)
                nextIcon.setColorFilter(secondaryColor)
                ctaText.text = callToAction
                unifiedCta.setBackgroundColor(mainBackground)
                ctaText.setTextColor(secondaryColor)
            }
            /*Set sub text*/
            engagementNativeAd.text?.let {
                val unifiedDescription: TextView = activity.findViewById(R.id.unifiedDescription)
                unifiedDescription.text = it
                unifiedDescription.setTextColor(mainForeground)
            }
            val unifiedRatingAndStore: TextView = activity.findViewById(R.id.unifiedRatingAndStore)
            // The bar always has five stars, and one rating value feeds both the bar and the
            // bracketed label; a rating of 4.5 shows as "(4.5)".
            if (engagementNativeAd.starRating != null) {
                val unifiedRating: GGRatingBar = activity.findViewById(R.id.unifiedRating)
                unifiedRating.setNumStars(5)

                // If converting the rating text to a float throws, the bar is set to zero and the
                // bracketed label is left unchanged, because its text is assigned after the
                // conversion.
                try {
                    unifiedRating.rating = engagementNativeAd.starRating.toString().toFloat()
                    unifiedRatingAndStore.text = "(" + engagementNativeAd.starRating.toString() + ")"
                } catch (e: Exception) {
                    unifiedRating.rating = 0f
                }
                unifiedRatingAndStore.setTextColor(mainForeground)
                val ratedLabel: TextView = activity.findViewById(R.id.ratedLabel)
                ratedLabel.setTextColor(mainForeground)


            } else {
                // With no rating, only the rated label is hidden; the bar and the rating text keep
                // the visibility the layout gives them.
                val ratedLabel: View = activity.findViewById<View>(R.id.ratedLabel)
                ratedLabel.visibility = View.GONE
            }
            /*Add large image*/
            if (engagementNativeAd.mainImageUrl != null) {
                // The main image views are made visible whenever the ad has a main image URL, but
                // the bitmap is read from the cache entry for settings.assets.mainImageUrl. A
                // failed decode leaves both views visible with no bitmap set here.
                val largeImage: ImageView = activity.findViewById(R.id.unifiedBigImage)
                val largeImgContainer: View = activity.findViewById<View>(R.id.largeImgContainer)
                largeImgContainer.visibility = View.VISIBLE
                largeImage.visibility = View.VISIBLE
                val options: BitmapFactory.Options = BitmapFactory.Options()
                val largeImageUrl: String = settings.assets.mainImageUrl ?: ""
                val path: String? = GreedyGameAds.INSTANCE?.appConfig?.assetCache?.getCachedUri(largeImageUrl).toString()
                val bitmap: Bitmap? = BitmapFactory.decodeFile(path, options)
                if (bitmap != null) {
                    largeImage.setImageBitmap(bitmap)
                }
            }

        }

    }

    /**
     * Follows the same flow as renderStaticAd for a VideoNativeAd. A missing icon URL hides the
     * icon instead of drawing a placeholder, no rating is shown, and the main area holds a
     * MediaLayout that the ad renders into.
     */
    override fun renderVideoAd() {
        val container: View = activity.findViewById(R.id.gg_container)
        val engagementNativeAd: VideoNativeAd? = videoAd
        if (engagementNativeAd != null) {
            engagementNativeAd.prepare(container)
            ClickListeners.setOnClickListener(container, VideoAdClickListener(engagementNativeAd,this))
            // These defaults apply when no icon bitmap is available: a black call-to-action
            // background, white call-to-action text, and a white headline and description.
            var primaryColor: Int = Color.BLACK
            var secondaryColor: Int = Color.WHITE

            var mainForeground: Int = Color.WHITE
            val iconBitmap: Bitmap? = this.loadIconBitmap()
            if (iconBitmap != null) {
                val palette: Palette = Palette.from(iconBitmap).generate()
                val vibrantSwatch = palette.vibrantSwatch
                primaryColor = palette.getDominantColor(Color.BLACK)
                if (vibrantSwatch != null) {
                    primaryColor = vibrantSwatch.rgb
                }
                // The light branch keeps this white content background, and only the dark branch
                // replaces it.
                var contentBackground: Int = Color.WHITE

                if (ColorUtils.calculateLuminance(primaryColor) >= 0.5) {
                    darkTheme = true
                    secondaryColor = Color.BLACK
                    contentBackground = Color.parseColor("#262625")
                } else {
                    darkTheme = false
                    secondaryColor = Color.WHITE
                    mainForeground = Color.BLACK
                }
                activity.findViewById<View>(R.id.contentBg).setBackgroundColor(contentBackground)
                activity.findViewById<View>(R.id.closeButtonLayout).setBackgroundColor(contentBackground)
            }
            /*Set title*/
            engagementNativeAd.title?.let {
                val unifiedHeadline: TextView = activity.findViewById(R.id.unifiedHeadline)
                unifiedHeadline.text = it
                unifiedHeadline.setTextColor(mainForeground)
            }

            val unifiedIcon: ImageView = activity.findViewById(R.id.unifiedIcon)
            engagementNativeAd.iconImageUrl?.let {
                val image : ImageView = activity.findViewById(R.id.unifiedIcon)
                val bitmap: Bitmap? = this.loadIconBitmap()
                if (bitmap != null) {
                    image.setImageBitmap(bitmap)
                }

            } ?: run {
                // Without an icon URL, the icon view is removed from the layout instead of being
                // filled with a placeholder.
                unifiedIcon.visibility = View.GONE
            }



            engagementNativeAd.callToAction?.let {
                // The same casing rule as in the static path applies: the text is lower-cased,
                // then its first letter is capitalized.
                val lowerCaseCallToAction: String = it.lowercase()
                val callToAction: String = lowerCaseCallToAction.capitalize()
                val unifiedCta: FrameLayout = activity.findViewById(R.id.unifiedCta)
                val ctaText: TextView = activity.findViewById(R.id.ctaText)
                val nextIcon: ImageView = activity.findViewById(R.id.nextIcon)
                nextIcon.setColorFilter(secondaryColor)
                ctaText.text = callToAction
                unifiedCta.setBackgroundColor(primaryColor)
                ctaText.setTextColor(secondaryColor)
            }
            /*Set sub text*/
            engagementNativeAd.text?.let {
                val unifiedDescription: TextView = activity.findViewById(R.id.unifiedDescription)
                unifiedDescription.text = it
                unifiedDescription.setTextColor(mainForeground)
            }

            // A new MediaLayout is created, sized to fill the container and added to it on each
            // call, and the video ad then renders into it.
            val largeImage: FrameLayout = activity.findViewById(R.id.largeImgContainer)
            largeImage.visibility = View.VISIBLE
            val mediaLayout: MediaLayout = MediaLayout(activity)
            mediaLayout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            largeImage.addView(mediaLayout)
            engagementNativeAd.render(mediaLayout)

        }

    }
}
