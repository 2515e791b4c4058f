package com.eltabex.fragments

import androidx.fragment.app.Fragment

/**
 * The page InfoPagerAdapter adds after its first two; ChannelInfoActivity asks for two pages, so
 * this page is never shown and has no view of its own.
 */
class BasicInfoFragment : Fragment()
