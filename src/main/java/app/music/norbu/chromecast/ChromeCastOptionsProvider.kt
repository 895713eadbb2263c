package app.music.norbu.chromecast

import android.content.Context
import android.util.Log

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions

/**
 * The Cast framework creates this class by its name, so it must keep a public no-argument
 * constructor.
 */
class ChromeCastOptionsProvider : OptionsProvider {

    /* handle configuration of the ChromeCast service */
    override fun getCastOptions(context: Context): CastOptions {
        Log.d("CHROMECAST_PROTO", "get cast options")
        return CastOptions.Builder()
                // This ID for the demo ap, but you can also enter the ID
                // for your own cast ap.
                .setReceiverApplicationId("CC1AD845")
                .setCastMediaOptions(CastMediaOptions.Builder().build())
                .build()
    }
    /**
     * Returning null adds no session providers beyond Cast.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
