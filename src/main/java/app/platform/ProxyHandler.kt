/*
 * One class plays many unrelated roles: the constructor fixes an integer kind and an untyped
 * delegate, and each interface or helper method casts that delegate to the type its role needs,
 * such as a media browser result, audio attributes builder, audio manager, swipe dismiss behavior,
 * menu presenter, binary messenger, profile install receiver, connectivity holder or Messenger.
 * Calling a method whose cast does not match the stored delegate throws ClassCastException, so
 * callers must pair each instance only with the methods of its role. The companion keeps a lazily
 * created shared instance of kind 18, backed by a HashMap, and static helpers for DTMF characters
 * and network transport names.
 */
package app.platform

import O.c0_2

import P.q_2

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.browse.MediaBrowser
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.os.SystemClock
import android.service.media.MediaBrowserService
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.media.AudioAttributesImpl
import androidx.media.AudioAttributesImplApi21
import androidx.profileinstaller.ProfileInstallReceiver

import com.google.android.material.behavior.SwipeDismissBehavior

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap

import k.J

import kotlin.coroutines.coroutineContext

import p.E_2
import p.j_2
import p.l
import p.n_2
import p.x_2

import p2.i_2

import q.I0_2
import q.Z_2
import q.k1_2

import x2.f_2
import io.flutter.plugin.common.MethodCall as o_2
import io.flutter.plugin.common.MethodChannel.MethodCallHandler as p_2

open class ProxyHandler: p_2, q_2, l1.a_2, m3.d_2<Any?>, t2.a_2, I0_2, f_2, x_2, j_2, Z_2, q0.c_2 {
    /**
     * Selects the role: toString reads kinds 1 and 20, constructor(kind) reads 18, and the lambda
     * constructor sets 15.
     */
    @JvmField
    val kind: Int

    /**
     * The object each method casts and works on; its runtime type must match the method being
     * called.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Sets only kind; delegate stays null until a caller assigns it.
     */
    constructor(kind: Int, suspend: Boolean) {
        this.kind = kind
    }

    // Suspending lambda constructor
    constructor(proxy: Function2<*, *, *>) {
        // Kind 15 holds a two-argument function that j later casts to a suspending block run on a
        // collector.
        this.kind = 15
        this.delegate = proxy
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 18 starts with an empty map used by setEntry and getInstance; every other kind gets
        // a fresh AudioAttributes.Builder for setUsage and buildAudioAttributes.
        when (kind) {
            18 -> delegate = HashMap<Any?, Any?>()
            else -> delegate = AudioAttributes.Builder()
        }
    }

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(delegate: TextView) {
        this.kind = 4
        this.delegate = d0.g_2(delegate)
    }

    constructor(delegate: EditText) {
        this.kind = 3
        this.delegate = V0.b_2(delegate)
    }

    @Suppress("UNCHECKED_CAST")
    fun sendMediaResult(value: Any?) {
        // Accepts a list of parcels, a single parcel, or anything else; delegate must be a
        // MediaBrowserService.Result.
        val result = delegate as MediaBrowserService.Result<Any?>
        if (value is List<*>) {
            val items = ArrayList<MediaBrowser.MediaItem>(value.size)
            for (parcel in value as List<Parcel>) {
                // Each parcel is rewound to position 0 before reading and recycled afterwards, so
                // the parcels must not be used again by the caller.
                parcel.setDataPosition(0)
                items.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel))
                parcel.recycle()
            }
            result.sendResult(items)
            return
        }
        if (value is Parcel) {
            value.setDataPosition(0)
            result.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(value))
            value.recycle()
            return
        }
        // Any other value, including null, is reported as a null result.
        result.sendResult(null)
    }

    fun setUsage(usage: Int): ProxyHandler {
        // The assistant usage is passed on as navigation guidance
        val mappedUsage = if (usage == AudioAttributes.USAGE_ASSISTANT) AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE else usage
        (delegate as AudioAttributes.Builder).setUsage(mappedUsage)
        return this
    }

    fun setUsageCompat(usage: Int): ProxyHandler = setUsage(usage)

    fun setVolumeFraction(volume: Double, showDialog: Boolean, audioStream: AudioStream) {
        val audioManager = delegate as AudioManager
        // The stream maximum is scaled by the fraction and truncated, e.g. max 15 and volume 0.5
        // gives 7.5, which becomes 7.
        val maxVol = audioManager.getStreamMaxVolume(audioStream.streamType())
        audioManager.setStreamVolume(audioStream.streamType(), (maxVol * volume).toInt(), if (showDialog) AudioManager.FLAG_SHOW_UI else 0)
    }

    override fun a(child: View): Boolean {
        val behavior = delegate as SwipeDismissBehavior<*>

        // Only when behavior.r accepts the child is it hidden by shifting one full width sideways
        // and making it transparent.
        if (behavior.r(child)) {
            val isRtl = child.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // Swipe direction 0 moves left in RTL, swipe direction 1 moves left in LTR
            val direction = when (behavior.d) {
                0 -> isRtl
                1 -> !isRtl
                else -> false
            }

            // With width 300, a true direction shifts the child by -300 (left), otherwise by +300
            // (right).
            val outOfBoundsTranslation = if (direction) -child.width else child.width
            child.offsetLeftAndRight(outOfBoundsTranslation)
            child.alpha = 0F
            return true
        }

        return false
    }

    /**
     * For an E_2 menu, c(false) is first called on the result of menu.A.k(), then the close is
     * forwarded to the presenter's i callback if one is set.
     */
    override fun b(menu: l, allMenusAreClosing: Boolean) {
        if (menu is E_2) {
            menu.A.k().c(false)
        }
        val callback = (delegate as q.j_2).i
        callback?.b(menu, allMenusAreClosing)
    }

    /**
     * Same as i but with no reply callback.
     */
    override fun d(channel: String, message: ByteBuffer?) {
        (delegate as i_2).i(channel, message, null)
    }

    /**
     * Logs that the profile data is compressed.
     */
    override fun e() {
        Log.d(
            "ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }

    /**
     * Logs the install result and reports it as the receiver's result code.
     */
    override fun f(code: Int, data: Any?) {
        // Codes without a listed name, such as 0 or 9, log an empty message.
        val resultMessage = when (code) {
            2 -> "RESULT_ALREADY_INSTALLED"
            1 -> "RESULT_INSTALL_SUCCESS"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Codes 6, 7 and 8 are logged as errors with data as the cause; all others are debug logs,
        // and the result code is set in every case.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", resultMessage, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultMessage)
        }

        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Returns true when toolbar.N.a() reports handled or the J listener handles the item; with no
     * listener it returns false.
     */
    override fun g(menu: l, item: MenuItem): Boolean {
        val listener = (delegate as ActionMenuView).H
        if (listener != null) {
            val toolbar = (listener as k1_2).c
            val handled = if (toolbar.N.a()) {
                true
            } else {
                val clickListener = toolbar.P
                if (clickListener != null) (clickListener as J).c.b.onMenuItemSelected(0, item) else false
            }
            if (handled) {
                return true
            }
        }
        return false
    }

    override fun h(menu: l, item: MenuItem) {
        // Remove the callbacks and messages handled by this menu handler
        (delegate as p.f_2).j.removeCallbacksAndMessages(menu)
    }

    override fun i(channel: String, message: ByteBuffer?, callback: x2.e_2?) {
        (delegate as i_2).i(channel, message, callback)
    }

    // Runs the stored block against a safe collector and releases it afterwards
    override suspend fun j(collector: m3.e_2<Any?>) {
        // The collector is wrapped with the caller's coroutine context; releaseIntercepted runs in
        // finally so it also happens when the block throws or is cancelled.
        val safeCollector = n3.i_2(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            val block = delegate as suspend m3.e_2<Any?>.() -> Unit
            safeCollector.block()
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    override fun k(options: x2.m): b0.p_2 {
        // Pure forwarding to the i_2 delegate, as with d, i, m and n.
        return (delegate as i_2).k(options)
    }

    override fun l(position: Int) {
    }

    override fun m(channel: String, handler: x2.d_2?, taskQueue: b0.p_2?) {
        (delegate as i_2).m(channel, handler, taskQueue)
    }

    /**
     * Registers the handler with no task queue.
     */
    override fun n(channel: String, handler: x2.d_2?) {
        (delegate as i_2).m(channel, handler, null)
    }

    override fun o(menu: l) {
        val callback = (delegate as ActionMenuView).C
        callback?.o(menu)
    }

    /**
     * Only the "check" method is served; the delegate is another ProxyHandler whose own delegate
     * is the ConnectivityManager.
     */
    override fun onMethodCall(call: o_2, result: io.flutter.plugin.common.MethodChannel.Result) {
        if ("check" == call.method) {
            val connManager = (delegate as ProxyHandler).delegate as ConnectivityManager

            // if null, then there's no connection
            val activeNet = connManager.activeNetwork
            // With no active network the capabilities come back null, which getTransportNames
            // reports as "none".
            val capabilities = connManager.getNetworkCapabilities(activeNet)
            val netTypes = getTransportNames(capabilities)

            result.success(netTypes)
            return
        }
        result.notImplemented()
    }

    override fun p(state: Int) {
    }

    /**
     * Clears every pending callback on the owner's handler, finds the group whose menu matches,
     * and posts the next step 200 ms later.
     */
    override fun q(menu: l, item: n_2) {
        val owner = delegate as p.f_2
        val handler = owner.j
        handler.removeCallbacksAndMessages(null)
        val groups = owner.o
        var groupIndex = -1
        var i = 0
        val size = groups.size
        while (i < size) {
            // Identity comparison, so only the same menu object matches.
            if (menu === (groups[i] as p.e_2).b) {
                groupIndex = i
                break
            }
            i++
        }
        if (groupIndex == -1) {
            // Doesn't exist in current callback list; don't resubmit
            return
        }
        var nextGroup: p.e_2? = null
        if (groupIndex + 1 < groups.size) {
            nextGroup = groups[groupIndex + 1] as p.e_2
        }
        // The menu is the message token, letting h cancel exactly this posting by removing that
        // token.
        handler.postAtTime(c0_2(this, nextGroup, item, menu, 4), menu, SystemClock.uptimeMillis() + 200L)
    }

    /**
     * Returns false for the presenter's own root menu f; any other menu must be an E_2 with
     * non-null B, then the i callback decides, with false when there is none.
     */
    override fun r(menu: l): Boolean {
        val presenter = delegate as q.j_2

        if (menu === presenter.f) {
            return false
        }

        (menu as E_2).B!!

        val callback = presenter.i
        return callback != null && callback.r(menu)
    }

    fun buildAudioAttributes(): AudioAttributesImpl {
        // Builds a new AudioAttributes from the builder's current settings on each call.
        return AudioAttributesImplApi21((delegate as AudioAttributes.Builder).build(), 0)
    }

    override fun toString(): String {
        // Kind 1 shows the nullable Float delegate; kind 20 wraps a string, e.g. "abc" becomes
        // "<abc>".
        return when (kind) {
            1 -> StringBuilder("NotNullProperty(")
                .append(if ((delegate as Float?) != null) "value=" + (delegate as Float?) else "value not initialized yet")
                .append(')')
                .toString()
            20 -> "<" + (delegate as String?) + ">"
            else -> super.toString()
        }
    }

    /**
     * Throws until the delegate holds a Float, naming the property by its g field.
     */
    fun getValue(thisRef: Any?, property: f3.d_2<*>): Any {
        val value = delegate as Float?
        if (value == null) {
            throw IllegalStateException("Property " + (property as Z2.b_2).g + " should be initialized before get.")
        }
        return value
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(RemoteException::class)
    fun sendChildrenLoaded(parentId: String?, result: List<Parcelable>?, options: Bundle?, notifyChildrenChangedOptions: Bundle?) {
        // Packs the parent id and both option bundles, then sends request code 3 through the
        // Messenger.
        val data = Bundle()
        data.putString("data_media_item_id", parentId)
        data.putBundle("data_options", options)
        data.putBundle("data_notify_children_changed_options", notifyChildrenChangedOptions)
        if (result != null) {
            // putParcelableArrayList needs an ArrayList, so other list types are copied; a null
            // result leaves the list key absent.
            val parcelList = if (result is ArrayList<*>) result as ArrayList<Parcelable> else ArrayList(result)
            data.putParcelableArrayList("data_media_item_list", parcelList)
        }
        sendRequest(3, data)
    }

    @Suppress("UNCHECKED_CAST")
    fun setEntry(key: String, value: o2.b_2?) {
        // Passing null removes the key, so null acts as delete rather than a stored value.
        val entries = delegate as HashMap<String, o2.b_2>
        if (value != null) {
            entries[key] = value
            return
        }
        entries.remove(key)
    }

    @Throws(RemoteException::class)
    fun sendRequest(what: Int, data: Bundle?) {
        val msg = Message.obtain()
        msg.what = what
        // arg1 is 2 on every request; Messenger.send throws RemoteException when the receiving
        // side is gone.
        msg.arg1 = 2
        msg.data = data
        (delegate as Messenger).send(msg)
    }

    companion object {
        @JvmField
        var instance: ProxyHandler? = null

        @JvmStatic
        fun getInstance(): ProxyHandler {
            if (instance == null)
                instance = ProxyHandler(18)
            return instance!!
        }

        @JvmStatic
        fun isDtmfChar(c: Int): kotlin.Boolean {
            // Digits, '#' and '*'
            if (c !in '0'.code..'9'.code) {
                when (c) {
                    '#'.code, '*'.code -> return true
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun getTransportNames(capabilities: NetworkCapabilities?): ArrayList<String> {
            val types: ArrayList<String> = ArrayList<String>()

            // No connection
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                types.add("none")
                return types
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                types.add("wifi")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                types.add("ethernet")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                types.add("vpn")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                types.add("mobile")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
                types.add("bluetooth")

            // "other" covers an internet-capable network that matches none of the listed
            // transports.
            if (types.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                types.add("other")

            if (types.isEmpty())
                types.add("none")

            return types
        }
    }
}
