package com.eltabex.fragments

import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments.
 */
abstract class BaseFragment : Fragment() {

    /** True when an active network is connected; the fragment must be attached. */
    @Suppress("DEPRECATION")
    val isNetworkAvailable: Boolean
        get() = (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
