/*
 * Supplies the view pager's pages, building a new fragment for each position and storing that
 * position in its arguments under "position". Positions BusConstant.PagerConst.CHAT and ANALYTICS,
 * and the literal 2, map to three fragments. Any other position leaves fragment null, and the !!
 * on return throws. The page count comes from the constructor, and pages have no titles.
 */
package com.eltabex.fragments

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.eltabex.eventbus.BusConstant

class MainPager(private val fm: FragmentManager, private val pageCount: Int) : FragmentStatePagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {

        val bundle = Bundle()
        val fragment: Fragment?
        when (position) {

          BusConstant.PagerConst.CHAT -> {
              fragment = HomePagerFragment.newInstance()
          }
          BusConstant.PagerConst.ANALYTICS -> {
              fragment = AnalyticsWebFragment.newInstance()

          }
          2 -> {
              fragment = ViewProfileFragment.newInstance()
          }
          else -> fragment = null
      }
        bundle.putInt("position", position)
        if (fragment != null) {
            fragment.arguments = bundle
        }
        return fragment!!
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return null
    }
}
