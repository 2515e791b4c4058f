/*
 * Hosts a three-page ViewPager with a matching icon tab strip and relays bus events. Each scroll
 * callback posts an UpdateEvent, and a FragmentEvent of type 3 moves the pager to the chat page.
 * The pager and tabs are wired in onViewCreated, and selected and unselected tabs tint their icons
 * with different colors. The fragment is registered on the bus only between onStart and onStop, so
 * events posted while it is stopped never reach onFragmentEvent.
 */
package com.eltabex.fragments

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.eltabex.R
import com.eltabex.eventbus.BusConstant
import com.eltabex.eventbus.BusProvider
import com.eltabex.eventbus.FragmentEvent
import com.eltabex.eventbus.UpdateEvent
import com.eltabex.utils.CustomViewPager
import com.squareup.otto.Subscribe

class LauncherFragment : Fragment(), ViewPager.OnPageChangeListener {

    /* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
	 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {


        return inflater.inflate(R.layout.fragment_pager, container, false)

    }

    //    integer for tab icons
    var tabIcons = intArrayOf(R.drawable.ic_chat_tab,R.drawable.ic_analytics,R.drawable.ic_menu_tab)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paging by swipe is turned off, so pages change only through the tab strip or code such
        // as onFragmentEvent.
        val adapter = MainPager(childFragmentManager, 3)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).adapter = adapter
        requireView().findViewById<CustomViewPager>(R.id.pagerView).setPagingEnabled(false)
        // ViewPager keeps up to this many pages on each side of the current one, so all three
        // pages stay created.
        requireView().findViewById<CustomViewPager>(R.id.pagerView).setOffscreenPageLimit(3)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).addOnPageChangeListener(this)
        // setupWithViewPager builds the tabs from the adapter, so the icons have to be set after
        // this call; before it, getTabAt would find no tabs.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById(R.id.pagerView))
        // The safe call skips a missing tab instead of throwing.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.setIcon(tabIcons[0])
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.setIcon(tabIcons[1])
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.setIcon(tabIcons[2])
        // The super calls let ViewPagerOnTabSelectedListener move the pager to the chosen tab; the
        // overrides only add the icon tint.
        requireView().findViewById<TabLayout>(R.id.tabs)
                .addOnTabSelectedListener(object :
                        TabLayout.ViewPagerOnTabSelectedListener(requireView().findViewById(R.id.pagerView)) {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        super.onTabSelected(tab)
                         // SRC_IN replaces the icon's colors with the chosen color and keeps its
                         // shape; the !! throws if the fragment has no activity.
                         val color: Int = ContextCompat.getColor(activity?.applicationContext!!, R.color.tabSelectedIconColor)
                        tab.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        super.onTabUnselected(tab)
                        val color: Int = ContextCompat.getColor(activity?.applicationContext!!, R.color.tabUnselectedIconColor)
                        tab.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                        super.onTabReselected(tab)
                    }
                })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<CustomViewPager>(R.id.pagerView).removeOnPageChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Fires many times during a single scroll, each time posting 4 with the index of the
        // leftmost visible page.
        BusProvider.getInstance().post(UpdateEvent(4, position))
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregister in onStop.
        BusProvider.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        BusProvider.getInstance().unregister(this)
    }

    @Subscribe
    fun onFragmentEvent(event: FragmentEvent) {
        // Only type 3 is handled; any other fragment type is ignored.
        if (event.fragmentType == 3)
            requireView().findViewById<CustomViewPager>(R.id.pagerView).currentItem = BusConstant.PagerConst.CHAT

    }


    companion object {

        /**
         * Returns a fragment with no arguments bundle.
         */
        fun newInstance(): LauncherFragment {
            return LauncherFragment()
        }
    }
}
