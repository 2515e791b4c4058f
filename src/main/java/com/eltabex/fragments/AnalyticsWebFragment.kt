/*
 * Shows a tabbed pager of analytics web pages whose count, titles and links all come from
 * analyticsListData in the application's user data. onViewCreated adjusts the header and tab
 * strip, attaches a SavedPager to a CustomViewPager and binds the tabs to it, so the tab labels
 * come from getPageTitle. Each page is a new AnalyticsWebViewFragment built from its index and
 * link, and that child decides when to load its URL. The page-change listener is registered, but
 * all of its callbacks are empty.
 */
package com.eltabex.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.utils.CustomViewPager
import com.eltabex.utils.SwitchButton

class AnalyticsWebFragment : Fragment(), ViewPager.OnPageChangeListener {



    companion object{
        fun newInstance() = AnalyticsWebFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The online switch is hidden, and the user-name text is reused as the screen title.
        requireView().findViewById<SwitchButton>(R.id.switchOnline).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvUserName2).text = "Analytics"
        requireView().findViewById<TabLayout>(R.id.tabs).tabGravity = TabLayout.GRAVITY_CENTER
        requireView().findViewById<TabLayout>(R.id.tabs).tabMode = TabLayout.MODE_SCROLLABLE
        val adapter = SavedPager(childFragmentManager)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).adapter = adapter
        // Up to four pages on each side of the current one stay alive, so nearby pages are not
        // rebuilt while swiping between tabs.
        requireView().findViewById<CustomViewPager>(R.id.pagerView).offscreenPageLimit = 4
        requireView().findViewById<CustomViewPager>(R.id.pagerView).setPagingEnabled(true)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).addOnPageChangeListener(this)
        // Builds one tab per page from the adapter's count and titles and keeps the selected tab
        // in step with the page.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.pagerView))
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * This FragmentStatePagerAdapter constructor takes no behavior flag, so each page receives
     * setUserVisibleHint calls. AnalyticsWebViewFragment depends on those calls to load its URL
     * the first time it is shown.
     */
    inner class SavedPager(private val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            // Each position gets a fresh fragment whose index and link travel only as arguments.
            val savedFragment = AnalyticsWebViewFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("url", HippoApplication.getInstance().userDataa.analyticsListData[position].link)
            savedFragment.arguments = bundle
            return savedFragment
        }



        override fun getPageTitle(position: Int): CharSequence? {
            return HippoApplication.getInstance().userDataa.analyticsListData[position].title
        }

        /**
         * Count, titles and links are read from the same list, so positions stay in range only
         * while that list does not change under the pager.
         */
        override fun getCount(): Int {
            return HippoApplication.getInstance().userDataa. analyticsListData.size
        }

    }
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }
}
