/*
 * Hosts a tabbed pager of two LoggerFragment pages that the adapter builds on demand, with tab
 * titles read from string resources in the same order as the pages.
 */
package com.eltabex.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.eltabex.R
import com.eltabex.fragments.LoggerFragment
import com.google.android.material.tabs.TabLayout
import java.io.File

/**
 * Two LoggerFragment pages: type 1 lists the log files, type 2 the stored (Paper) data.
 */
class DatabaseLogs : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_database_logs)
        // LoggerFragment lists filesDir/logs, which FileWriterTask only creates with the first log.
        File(filesDir, "logs").mkdirs()
        val titles = arrayOf(getString(R.string.log_files), getString(R.string.stored_data))
        val pager = findViewById<ViewPager>(R.id.logsPager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed and the
        // other page is held at started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size

            // Position 0 becomes type 1 and position 1 becomes type 2, so titles[0] must name the
            // log-file page and titles[1] the stored-data page.
            override fun getItem(position: Int) = LoggerFragment().apply { arguments = Bundle().apply { putInt("type", position + 1) } }

            override fun getPageTitle(position: Int) = titles[position]
        }
        // setupWithViewPager makes one tab per page and labels each tab from getPageTitle.
        findViewById<TabLayout>(R.id.logsTabs).setupWithViewPager(pager)
    }
}
